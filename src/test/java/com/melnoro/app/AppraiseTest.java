/*
 * Drives the appraisal screens through the app driver, against the back end on port 8090. Teachers
 * open the class list, tick students, and send stars and a common comment from the items screen.
 * Parents open their list and a single appraisal, and delete entries by long press. Each test
 * first logs in a seeded phone number through login, then opens its screen with an explicit
 * intent. It then waits in list until the adapter has enough rows and children are laid out. Rows
 * are found by their visible text with AppDriver.row and read back with texts, which joins them
 * with "|".
 */
package com.melnoro.app;

import static com.melnoro.app.AppDriver.row;
import static com.melnoro.app.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.preferences.UserInfoPerferences;

import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Teachers appraise their class's students, parents read the appraisals. */
@RunWith(RobolectricTestRunner.class)
public class AppraiseTest extends AppTestCase {
	/** the server's date (school time) */
	private static final String TODAY = LocalDate.now(ZoneId.of("Asia/Shanghai")).toString();

	/** A paid account logs in on the login screen and reaches the main screen. */
	private void login(String name) {
		// The expiry passed is one day (86400000 ms) ahead of now, so the account counts as paid.
		// The instanceof check fails the test if login lands anywhere but the main screen.
		assertTrue(mDriver.login(mServer, name, System.currentTimeMillis() + 86400000L) instanceof MainActivity);
		// JytService fetches the contacts after its XMPP login, which may take a while or fail
		mDriver.waitUntil(JytPreferences.getInstance()::getIsObtainContactSuccess, 30000);
	}

	/** The list of the current screen, once it holds at least rows rows and shows them. */
	private ListView list(int id, int rows) {
		// The view is looked up once and the lambda polls that same object, so the caller must
		// already be on the screen that holds the list.
		ListView list = (ListView) mDriver.current().findViewById(id);
		// All three checks are needed. The adapter may be set before its data arrives, and a count
		// alone does not mean rows are laid out as children for getChildAt and row to find.
		mDriver.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows && list.getChildCount() > 0);
		// A short settle lets layout and bindings that are still pending finish after the
		// condition first holds.
		mDriver.settle(100);
		return list;
	}

	/** As JytSystemMessageView starts it for a teacher; the list once the class's students show. */
	private ListView teacherList() {
		// The class seeded for this teacher has three students, so the method waits for three
		// rows.
		mDriver.start(new Intent(mDriver.app, TeacherAppraiseListActivity.class).putExtra("title_name", "学生点评"));
		return list(R.id.appraise_list, 3);
	}

	/** As JytSystemMessageView starts it for a parent. */
	private ListView parentList(int rows) {
		// The parent's own uid and name, read from saved user info, decide whose appraisals are
		// listed; rows is the count to wait for.
		mDriver.start(new Intent(mDriver.app, StudentAppraiseListActivity.class)
				.putExtra("user_id", UserInfoPerferences.getInstance().getUid())
				.putExtra("user_name", UserInfoPerferences.getInstance().getUname()));
		return list(R.id.appraise_list, rows);
	}

	private float stars(View row) {
		// Reads the star count of one list row, which is 0 for a student still marked 未评价.
		return ((RatingBar) row.findViewById(R.id.appraiseValue)).getRating();
	}

	/**
	 * On the items screen: stars on the first item, a common comment on the second, then 评价.
	 * The list screen below is stopped meanwhile and restarted after, as the host does.
	 */
	private void appraise(Activity teacherList, int stars) {
		// Scans every controller the driver tracks and keeps the one whose activity is the teacher
		// list. That controller is needed to stop the screen by hand and later bring it back.
		ActivityController<? extends Activity> below = null;
		for (ActivityController<? extends Activity> controller : mDriver.activities) {
			below = controller.get() == teacherList ? controller : below;
		}
		teacherList.findViewById(R.id.title_right_bt).performClick();
		// The send button opens the items screen; waitFor blocks for up to three seconds until it
		// is current.
		mDriver.waitFor(TeacherAppraiseItemsActivity.class, 3000);
		below.pause().stop();
		// The method waits for four item rows before getChildAt(0) and getChildAt(1) are touched.
		ListView items = list(R.id.inform_lv, 4);
		((RatingBar) items.getChildAt(0).findViewById(R.id.level_rb)).setRating(stars);
		items.getChildAt(1).findViewById(R.id.common_appraise_content_ib).performClick();
		// Picking entry 0 of the common-comment dialog fills the second row's text field, which
		// the next line checks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("上课积极举手发言", ((EditText) items.getChildAt(1).findViewById(R.id.appraise_content_et)).getText().toString());
		mDriver.current().findViewById(R.id.title_right_bt).performClick();
		mDriver.settle(1500);
		// The success toast is checked before the list is brought back, so a failed send fails
		// here and not later on list contents.
		assertEquals("点评成功", mDriver.toast());
		// Restarting and resuming puts the teacher list back in the foreground, where the caller's
		// checks wait for it to show the new appraisal.
		below.restart().resume();
	}

	@Test
	public void teacherSeesTheClassWithEachNewestAppraisalOrNotYet() {
		login("13800000001");
		ListView list = teacherList();

		// texts joins pinyin section letters and row texts with "|". Each student shows either the
		// date of their newest appraisal or 未评价.
		assertEquals("L|刘洋|未评价|Z|张小明|2024-09-20|赵一|未评价|", texts(list));
		assertEquals(5f, stars(row(list, "张小明")), 0);
		assertEquals(0f, stars(row(list, "刘洋")), 0);
	}

	@Test
	public void teacherAppraisesTwoStudentsAndTheListShowsTheNewAppraisal() {
		login("13800000001");
		ListView list = teacherList();
		row(list, "刘洋").findViewById(R.id.multiple_cb).performClick();
		row(list, "赵一").findViewById(R.id.multiple_cb).performClick();

		appraise(mDriver.current(), 4);

		assertTrue(mDriver.current() instanceof TeacherAppraiseListActivity);
		// The list updates only after it is resumed, so the test waits until no row says 未评价,
		// meaning both ticked students now carry an appraisal.
		mDriver.waitUntil(() -> !texts(list).contains("未评价"));
		// TODAY is taken in the Asia/Shanghai zone to match the date the server stamps.
		assertTrue(texts(row(list, "刘洋")).contains(TODAY));
		assertTrue(texts(row(list, "赵一")).contains(TODAY));
		assertEquals(4f, stars(row(list, "赵一")), 0);
		// a second appraisal of the same student, seconds later, is the newest
		row(list, "刘洋").findViewById(R.id.multiple_cb).performClick();
		appraise(mDriver.current(), 2);
		// Two stars replacing four proves that each row shows only the student's newest appraisal.
		mDriver.waitUntil(() -> stars(row(list, "刘洋")) == 2f);
	}

	@Test
	public void parentReadsTheAppraisalListAndOneAppraisal() {
		login("13800000003");
		ListView list = parentList(2);

		// Rows run newest first, each as date then appraiser.
		assertEquals("2024-09-20|李建国|2024-09-13|王丽|", texts(list));

		View newest = row(list, "2024-09-20");
		// Clicking the row at its own position opens the details screen for that appraisal.
		list.performItemClick(newest, list.getPositionForView(newest), 0);
		mDriver.waitFor(StudentAppraiseDetailsActivity.class, 3000);
		// Waits until at least five detail rows show, then reads the texts of all of them.
		ListView details = list(R.id.appraise_lv, 5);
		String shown = texts(details);
		assertTrue(shown, shown.contains("张伟同学的评价内容|评价人：李建国|评价时间：2024-09-20|"));
		assertTrue(shown, shown.contains("课堂表现|上课积极举手发言|"));
		assertEquals(5f, ((RatingBar) row(details, "课堂表现").findViewById(R.id.level_rb)).getRating(), 0);
	}

	@Test
	public void appraisingWithNoStudentChosenIsRefused() {
		login("13800000001");
		ListView list = teacherList();
		Activity teacher = mDriver.current();
		View send = teacher.findViewById(R.id.title_right_bt);
		// The send button stays disabled until a student is ticked, and turns off again when the
		// last tick is cleared.
		assertFalse(send.isEnabled());
		row(list, "刘洋").findViewById(R.id.multiple_cb).performClick();
		assertTrue(send.isEnabled());
		row(list, "刘洋").findViewById(R.id.multiple_cb).performClick();
		assertFalse(send.isEnabled());

		// "select all" of a class whose students could not be had leaves nobody chosen
		mServer.stop();
		// Setting the field to null keeps closeApp from stopping the server a second time.
		mServer = null;
		mDriver.start(new Intent(mDriver.app, TeacherAppraiseListActivity.class));
		teacher = mDriver.current();
		// With the server down no students load, so the wait is on the select-all box being shown
		// rather than on any rows.
		mDriver.waitUntil(teacher.findViewById(R.id.check_all_cv)::isShown);
		teacher.findViewById(R.id.check_all_cv).performClick();
		teacher.findViewById(R.id.title_right_bt).performClick();
		mDriver.settle(500);
		// Select all over an empty class selects nobody, so sending gives this toast and the
		// screen stays on the list.
		assertEquals("请选择要评价的学生", mDriver.toast());
		assertTrue(mDriver.current() instanceof TeacherAppraiseListActivity);
	}

	@Test
	public void parentListHoldsEachAppraisalOnceAndALocalDeleteStays() {
		login("13800000003");
		// Opening the list twice checks that a second load does not add each appraisal again.
		parentList(2);
		mDriver.current().finish();
		ListView list = parentList(2);
		mDriver.settle(500);
		// The extra settle lets any late load finish before the count is checked.
		assertEquals(2, list.getAdapter().getCount());

		View oldest = row(list, "2024-09-13");
		// The long-press listener is called directly with the row and its position; dialog item 0
		// then deletes only that appraisal.
		list.getOnItemLongClickListener().onItemLongClick(list, oldest, list.getPositionForView(oldest), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		mDriver.waitUntil(() -> list.getAdapter().getCount() == 1);
		mDriver.settle(500);
		// The count is checked again after a settle, so a reload that brought the deleted row back
		// would fail the test.
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(texts(list).contains("2024-09-20"));
	}

	@Test
	public void deletingAllAppraisalsEmptiesTheListAndSaysSo() {
		login("13800000003");
		ListView list = parentList(2);
		View newest = row(list, "2024-09-20");
		list.getOnItemLongClickListener().onItemLongClick(list, newest, list.getPositionForView(newest), 0);
		// Dialog item 1 deletes every appraisal, after which the list is empty and a prompt text
		// shows in its place.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		TextView prompt = (TextView) mDriver.current().findViewById(R.id.prompt_message_tv);
		mDriver.waitUntil(() -> list.getAdapter().getCount() == 0 && prompt.isShown());
		assertEquals("暂无点评内容", prompt.getText().toString());
	}

	@Test
	public void sendingNeedsStarsOrACommentAndAFailedSendSaysSo() {
		login("13800000001");
		ListView list = teacherList();
		row(list, "刘洋").findViewById(R.id.multiple_cb).performClick();
		mDriver.current().findViewById(R.id.title_right_bt).performClick();
		Activity items = mDriver.waitFor(TeacherAppraiseItemsActivity.class, 3000);
		list(R.id.inform_lv, 4);
		View send = items.findViewById(R.id.title_right_bt);

		send.performClick();
		// Sending with neither stars nor a comment is refused with this toast.
		assertEquals("请输入点评内容", mDriver.toast());
		((EditText) ((ListView) items.findViewById(R.id.inform_lv)).getChildAt(0)
				.findViewById(R.id.appraise_content_et)).setText("作业认真");
		// The server is stopped only after a comment is entered, so the checks pass and the send
		// request itself fails.
		mServer.stop();
		mServer = null;
		send.performClick();
		mDriver.settle(1500);
		assertTrue(mDriver.current() == items);
		// The failure is reported as the first item of a dialog, and the current screen is still
		// the items screen.
		assertEquals("评价失败，请重新操作", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0]);
	}
}
