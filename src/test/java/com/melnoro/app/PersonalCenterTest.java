/*
 * Exercises the personal centre reached from the main screen after a paid login: the profile and
 * renewal, the avatar, the password change, role switching, third-party binding and the class
 * timetable. Every test calls login first and then personalCenter, which taps the home title of
 * each live MainActivity and waits for the back end's data. open and returnTo then move between
 * screens and carry results back. Native graphics mode gives bitmaps real pixels, which centre
 * reads to tell which photo a view shows.
 */
package com.melnoro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.HomeCommView;

import java.io.OutputStream;
import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The personal centre and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalCenterTest extends AppTestCase {
	private static final long DAY = 86400000L;

	/** A paid account logs in on the login screen and reaches the main screen. */
	private void login(String name) {
		// Paid until just under ten days from now: 10 × 86400000 − 60000 = 863940000 ms. The
		// centre is expected to show this as 剩余10天.
		assertTrue(mDriver.login(mServer, name, System.currentTimeMillis() + 10 * DAY - 60000) instanceof MainActivity);
	}

	/** A tap on the home tab's title opens it; once the back end's data shows. */
	private Activity personalCenter() {
		// Every controller the driver made is checked. Only a MainActivity that is not finishing
		// gets the tap, so a main screen left behind by an earlier login or role switch is
		// skipped.
		for (ActivityController<? extends Activity> c : mDriver.activities) {
			if (c.get() instanceof MainActivity && !c.get().isFinishing()) {
				((HomeCommView) c.get().findViewById(R.id.home_comm)).getTitleView().getTitleTextView().performClick();
			}
		}
		mDriver.settle(300);
		Activity center = mDriver.waitFor(PersonalCenterActivity.class, 3000);
		// The renew label gains a bracket with the remaining days only when the expiry data has
		// arrived, so the '(' is the marker being waited for.
		mDriver.waitUntil(() -> ((Button) center.findViewById(R.id.renew_bt)).getText().toString().contains("("));
		return center;
	}

	/**
	 * Taps the view and waits up to 3 s for the screen of the given class.
	 */
	private Activity open(Activity from, int id, Class<? extends Activity> cls) {
		from.findViewById(id).performClick();
		return mDriver.waitFor(cls, 3000);
	}

	/** The host hands a finished screen's result to the screen that started it. */
	private void returnTo(Activity caller, Activity callee) {
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
		mDriver.settle(1500);
	}

	private static int centre(View image) {
		// Casts the drawable to BitmapDrawable, so a view still showing a drawable of another kind
		// throws ClassCastException instead of returning a colour.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void personalCentreShowsTheUserAndTheExpiryAndRenewOpensPayment() {
		login("13800000003");
		Activity center = personalCenter();
		assertTrue(mDriver.texts().containsAll(Arrays.asList("张伟", "13800000003", "阳光实验小学",
				"一年级(1)班", "续费    (剩余10天)")));
		assertTrue(open(center, R.id.renew_bt, PaymentActivity.class) instanceof PaymentActivity);
	}

	@Test
	public void renewFollowsItsFlags() {
		login("13800000003");
		JytPreferences flags = JytPreferences.getInstance();
		// With all four pay methods off, a renew tap shows a dialog instead of opening payment,
		// and the user stays on the personal centre.
		flags.setIsShowAlipay(false);
		flags.setIsShowYibao(false);
		flags.setIsShowLiAn(false);
		flags.setIsShowBank(false);
		personalCenter().findViewById(R.id.renew_bt).performClick();
		mDriver.settle(300);
		assertEquals("支付功能已关闭", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(mDriver.current() instanceof PersonalCenterActivity);

		// Turning renew off is checked on a freshly opened centre, where the button is GONE.
		flags.setIsShowRenew(false);
		assertEquals(View.GONE, personalCenter().findViewById(R.id.renew_bt).getVisibility());
	}

	@Test
	public void aPickedPhotoBecomesTheAvatar() throws Exception {
		login("13800000003");
		Activity center = personalCenter();
		Activity picker = open(center, R.id.head_portrait_iv, SelectPicPopupWindow.class);
		picker.findViewById(R.id.btn_take_photo).performClick();
		mDriver.settle(200);
		// The camera's EXTRA_OUTPUT is written through the content resolver, and the red JPEG
		// stands for the captured photo.
		Intent camera = mDriver.external.get(mDriver.external.size() - 1);
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		try (OutputStream out = mDriver.app.getContentResolver().openOutputStream(
				(Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera result goes to the picker first; returnTo then hands the picker's own result
		// to the centre, which uploads it and toasts on success.
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
		mDriver.settle(1500);
		returnTo(center, picker);
		mDriver.waitUntil(() -> "修改成功".equals(mDriver.toast()));
		// JPEG is lossy, so the red channel is compared against a threshold rather than checked
		// for an exact 255.
		assertTrue(Color.red(centre(center.findViewById(R.id.head_portrait_iv))) > 200);

		// the back end keeps it: a personal centre opened afresh shows it
		center.finish();
		Activity again = personalCenter();
		assertTrue(Color.red(centre(again.findViewById(R.id.head_portrait_iv))) > 200);
		assertTrue(Color.blue(centre(again.findViewById(R.id.head_portrait_iv))) < 60);
	}

	/**
	 * Fills old, new and repeated passwords, taps the title's right button and returns the toast
	 * it leads to.
	 */
	private String changePwd(Activity screen, String old, String pwd, String repeat) {
		((EditText) screen.findViewById(R.id.old_pwd_et)).setText(old);
		((EditText) screen.findViewById(R.id.new_pwd_et)).setText(pwd);
		((EditText) screen.findViewById(R.id.repeat_new_pwd_et)).setText(repeat);
		screen.findViewById(R.id.title_right_bt).performClick();
		mDriver.settle(1500);
		return mDriver.toast();
	}

	@Test
	public void changingThePasswordChangesWhatTheBackEndsLoginTakes() throws Exception {
		login("13800000003");
		Activity screen = open(personalCenter(), R.id.change_pwd_bt, ChangePwdActivity.class);
		// The order matters: the wrong old password and the mismatched repeat must each leave the
		// screen open for the next call, and only the valid change finishes it.
		assertEquals("原密码输入错误", changePwd(screen, "12345", "654321", "654321"));
		assertEquals("两次输入新密码不相同", changePwd(screen, "123456", "654321", "654320"));
		assertEquals("修改成功", changePwd(screen, "123456", "654321", "654321"));
		assertTrue(screen.isFinishing());
		assertEquals("654321", UserInfoPerferences.getInstance().getLoginPwd());
		// The back end now answers the old password with error 2 and the new one with info 1.
		assertEquals("2", JytWebService.getInstance().login("13800000003", "123456").getError());
		assertEquals("1", JytWebService.getInstance().login("13800000003", "654321").getInfo());
	}

	@Test
	public void theBackEndRefusesAChangeFromAStalePassword() {
		login("13800000003");
		// The stored password now differs from the back end's. The screen's own old-password check
		// passes with 111111, but the back end refuses, so the screen stays open.
		UserInfoPerferences.getInstance().setLoginPwd("111111");
		Activity screen = open(personalCenter(), R.id.change_pwd_bt, ChangePwdActivity.class);
		assertEquals("修改失败", changePwd(screen, "111111", "654321", "654321"));
		assertFalse(screen.isFinishing());
	}

	/** Picks the role of the given class on the default account screen and switches to it. */
	private void switchRole(String className) {
		Activity accounts = open(personalCenter(), R.id.user_id_layout, DefaultAccountActivity.class);
		ListView list = (ListView) accounts.findViewById(R.id.account_lv);
		// The account has exactly two roles. The switch button stays disabled until a row is
		// picked.
		mDriver.waitUntil(() -> list.getChildCount() == 2);
		TextView switchBt = (TextView) accounts.findViewById(R.id.title_right_bt);
		assertFalse(switchBt.isEnabled());
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows are matched by their account_ct text containing the class name, and the
			// matching row gets the item click.
			if (((TextView) list.getChildAt(i).findViewById(R.id.account_ct)).getText().toString().contains(className)) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		mDriver.waitUntil(switchBt::isEnabled);
		switchBt.performClick();
		// A switch goes back through the login screen, where the back end's expiry check runs
		// again.
		mDriver.waitFor(LoginActivity.class, 3000);
	}

	@Test
	public void switchingRoleLogsInAgainAsThatRoleAndMeetsTheExpiryCheck() {
		login("13800000006");
		assertEquals("101", UserInfoPerferences.getInstance().getClassId());
		switchRole("一年级(2)班家长");
		assertTrue(mDriver.waitFor(MainActivity.class, 5000) instanceof MainActivity);
		assertEquals("102", UserInfoPerferences.getInstance().getClassId());

		// Marks the account as paid only until yesterday. The next switch must then end on payment
		// with the arrears toast, though the class id still follows the chosen role.
		mServer.markPaid("13800000006", System.currentTimeMillis() - DAY);
		switchRole("一年级(1)班家长");
		assertTrue(mDriver.waitFor(PaymentActivity.class, 5000) instanceof PaymentActivity);
		assertEquals("您已欠费，请充值", mDriver.toast());
		assertEquals("101", UserInfoPerferences.getInstance().getClassId());
	}

	@Test
	public void qqAndWeiboAnswerAndNothingIsBound() {
		login("13800000003");
		Activity screen = open(personalCenter(), R.id.binding_account, ThirdPartyLogin.class);
		// The qq and sina taps lead to nothing that is checked later. The tencent tap starts
		// TecentAuthorize, the last screen the driver created.
		screen.findViewById(R.id.binding_qq_btn).performClick();
		screen.findViewById(R.id.binding_sina_btn).performClick();
		screen.findViewById(R.id.tencent_binding_btn).performClick();
		mDriver.settle(300);
		Activity tencent = mDriver.activities.get(mDriver.activities.size() - 1).get();
		assertTrue(tencent instanceof TecentAuthorize && tencent.isFinishing());
		// Its result goes back to the binding screen; no dialog may appear, and all three bound
		// marks stay invisible.
		returnTo(screen, tencent);
		assertTrue(mDriver.current() instanceof ThirdPartyLogin);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		for (int id : new int[] { R.id.qq_isright_iv, R.id.tencent_isright_iv, R.id.sina_isright_iv }) {
			assertEquals(View.INVISIBLE, screen.findViewById(id).getVisibility());
		}
	}

	@Test
	public void timetableShowsTheClassesLessonsWithTodayMarked() {
		login("13800000006");
		Activity lessons = open(personalCenter(), R.id.class_lesson, MyLessonsActivity.class);
		ListView list = (ListView) lessons.findViewById(R.id.listview);
		mDriver.waitUntil(() -> list.getChildCount() > 2);
		assertTrue(mDriver.texts().contains("一年级(1)班课程表"));
		// The timetable holds eight rows. The second row's Tuesday cell is empty, so an empty
		// lesson shows as an empty string.
		assertEquals(8, list.getAdapter().getCount());
		int[] cells = { R.id.test1, R.id.test2, R.id.test3, R.id.test4, R.id.test5 };
		int[] heads = { R.id.weekOne, R.id.weekTwo, R.id.weekThree, R.id.weekFour, R.id.weekFive };
		assertEquals("语文", ((TextView) list.getChildAt(0).findViewById(cells[0])).getText());
		assertEquals("数学", ((TextView) list.getChildAt(1).findViewById(cells[0])).getText());
		assertEquals("", ((TextView) list.getChildAt(1).findViewById(cells[1])).getText());
		// getValue numbers Monday 1 to Sunday 7. Only the column equal to today has a background
		// on its header and on the first row's cell; on Saturday (6) or Sunday (7) no column is
		// marked.
		int today = LocalDate.now().getDayOfWeek().getValue();
		for (int d = 1; d <= 5; d++) {
			assertEquals(d == today, lessons.findViewById(heads[d - 1]).getBackground() != null);
			assertEquals(d == today, list.getChildAt(0).findViewById(cells[d - 1]).getBackground() != null);
		}
	}
}
