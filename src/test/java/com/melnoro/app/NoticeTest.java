/*
 * Robolectric tests, run with native graphics, for notices. They cover category lists, opening
 * web, picture and menu notices, deleting, sending class notices with photos, resending failed
 * drafts, the home page tab and signing. Most tests log an account in and wait until the server's
 * notices are stored in JytSQListeOpenHelper. They then open NoticeListActivity with one boolean
 * category extra and read the list's laid-out children. Picture checks wait until every pager page
 * holds a bitmap wider than 200 px, then compare page texts and rounded middle-pixel colours.
 * Sending drives the camera and picker screens by hand: a JPEG is written to the camera's output
 * URI, and each result is passed back up the chain.
 */
package com.melnoro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.ui.ImageViewLayout;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.NoticeBean;
import com.melnoro.app.util.StorageUtil;

import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jytserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Notice lists, reading and sending notices, the home page tab, signing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeTest extends AppTestCase {

	/** A paid account logs in on the login screen (the launcher's, or the one a log-out left). */
	private Activity login(String name) {
		// The expiry one day ahead gives the account paid time, so login must land on
		// MainActivity.
		Activity main = mDriver.login(mServer, name, System.currentTimeMillis() + 86400000L);
		assertTrue(main instanceof MainActivity);
		return main;
	}

	/** The stored notices of a type, once JytService has fetched them. */
	private int notices(int type) {
		// The tests pair these types with categories: 1 with jyt_inform, 3 with class_inform, 4
		// with food_list and 6 with teach_content_list.
		return JytSQListeOpenHelper.getInstance().getAllNotices(type).size();
	}

	/** A notice list as JytSystemMessageView opens it. */
	private ListView noticeList(String extra) {
		// The extra's name selects the category, and its value is always true.
		return (ListView) mDriver.start(new Intent(mDriver.app, NoticeListActivity.class).putExtra(extra, true))
				.findViewById(R.id.inform_lv);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The shown rows' titles (or the shown texts of a home page row), each followed by "|". */
	private static String titles(ListView list, int id) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View title = list.getChildAt(i).findViewById(id);
			// A row whose view is missing or not shown adds nothing. So two shown titles A and B,
			// with a hidden third, give "A|B|".
			out.append(title == null || !title.isShown() ? "" : ((TextView) title).getText() + "|");
		}
		return out.toString();
	}

	private static String titles(ListView list) {
		return titles(list, R.id.inform_tv);
	}

	private static View row(ListView list, int id, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Rows without the view are skipped, and the first exact text match wins. If nothing
			// matches, the test fails.
			if (row.findViewById(id) != null && text(row, id).equals(title)) {
				return row;
			}
		}
		throw new AssertionError("no row " + title);
	}

	private void open(ListView list, int id, String title) {
		View row = row(list, id, title);
		// getPositionForView gives the position counted with headers, which is what
		// performItemClick expects.
		list.performItemClick(row, list.getPositionForView(row), 0);
		mDriver.settle(1500);
	}

	/** Long press on a row, then 删除本条 (0), 删除已读 (1) or 删除全部 (2). */
	private void delete(ListView list, String title, int which) {
		View row = row(list, R.id.inform_tv, title);
		// The long-click listener is called directly. Then the item of the most recent AlertDialog
		// is picked by its index.
		list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		mDriver.settle(1500);
	}

	private ActivityController<? extends Activity> controller(Activity activity) {
		// Finds the controller mDriver kept for an activity, so a test can drive that activity's
		// lifecycle by hand.
		for (ActivityController<? extends Activity> c : mDriver.activities) {
			if (c.get() == activity) {
				return c;
			}
		}
		throw new AssertionError(activity + " not started");
	}

	private boolean shows(String... texts) {
		// True when every given text is among the texts mDriver finds on screen, in any order.
		return mDriver.texts().containsAll(Arrays.asList(texts));
	}

	/** The picture on a page of the pager (a child), or null. */
	private static Bitmap picture(ViewPager pager, int child) {
		// Each page is an ImageViewLayout whose first child is the ImageView. A drawable that is
		// not a bitmap counts as no picture.
		Drawable drawable = ((ImageView) ((ImageViewLayout) pager.getChildAt(child)).getChildAt(0)).getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	/** Every page of the pager shows its downloaded picture (not the small "failed" one). */
	private static boolean picturesShown(ViewPager pager) {
		// Every adapter page must exist as a child, and each bitmap must be wider than 200 px,
		// which excludes the small placeholder.
		boolean shown = pager.getChildCount() == pager.getAdapter().getCount();
		for (int i = 0; i < pager.getChildCount(); i++) {
			shown &= picture(pager, i) != null && picture(pager, i).getWidth() > 200;
		}
		return shown;
	}

	/** A notice of two picture pages: each page's picture and text; the pictures' middle pixels. */
	private Set<Integer> pagesShow(String first, String second) {
		ViewPager pager = (ViewPager) mDriver.current().findViewById(R.id.show_notice_vp);
		mDriver.waitUntil(() -> picturesShown(pager));
		// The counter reads page/total next to the first page's text, and moving to page index 1
		// must switch both.
		assertTrue(shows("1/2", first));
		pager.setCurrentItem(1);
		assertTrue(shows("2/2", second));
		Set<Integer> middles = new HashSet<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Each channel becomes 0 or 255 by integer division: values 0–127 give 0 and 128–255
			// give 255. So a compressed red pixel of (254, 1, 0) still counts as pure red.
			int pixel = picture(pager, i).getPixel(picture(pager, i).getWidth() / 2, picture(pager, i).getHeight() / 2);
			// the JPEG's colours, rounded
			middles.add(Color.rgb(Color.red(pixel) / 128 * 255, Color.green(pixel) / 128 * 255, Color.blue(pixel) / 128 * 255));
		}
		// A set ignores page order, and two pages of the same colour collapse into one entry.
		return middles;
	}

	/** On the new notice screen: a photo from the camera, through the picker. */
	private void addPhoto(Activity create, int color) throws Exception {
		create.findViewById(R.id.add_image_bt).performClick();
		// The add button opens SelectPicPopupWindow. Its take-photo button sends a camera intent,
		// which mDriver records in external.
		Activity picker = mDriver.waitFor(SelectPicPopupWindow.class, 3000);
		picker.findViewById(R.id.btn_take_photo).performClick();
		mDriver.settle(200);
		// The last recorded external intent is the camera request. Its EXTRA_OUTPUT URI is where
		// the photo is written.
		Intent camera = mDriver.external.get(mDriver.external.size() - 1);
		// A solid 640×480 image, compressed as JPEG at quality 90, is written as the photo.
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		try (OutputStream out = mDriver.app.getContentResolver().openOutputStream(
				(Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera result goes to the picker first. After that settles, the picker's own result
		// code and intent go to the create screen, keyed by the intent that started the picker.
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
		mDriver.settle(1000);
		shadowOf(create).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		mDriver.settle(500);
	}

	/** The list's new-notice button; the new notice screen with a title and a text typed in. */
	private Activity newNotice(Activity list, String title, String content) {
		// The title bar's right button opens the new-notice screen. The first test finds it hidden
		// for the parent account.
		list.findViewById(R.id.title_right_bt).performClick();
		Activity create = mDriver.waitFor(CreateNoticeActivity.class, 3000);
		((EditText) create.findViewById(R.id.notice_title_et)).setText(title);
		((EditText) create.findViewById(R.id.notice_content_et)).setText(content);
		return create;
	}

	@Test
	public void eachCategoryListsItsNoticesNewestFirstAndTheyAreDeleted() {
		login("13800000003");
		// Waits until both class notices from the server are stored before any list is read.
		mDriver.waitUntil(() -> notices(3) == 2);
		assertEquals("欢迎使用家园通|", titles(noticeList("jyt_inform")));
		assertEquals("开学典礼通知|", titles(noticeList("group_inform")));
		assertEquals("本周食谱|", titles(noticeList("food_list")));
		assertEquals("语文：认识拼音|", titles(noticeList("teach_content_list")));
		// class 102's notice does not reach a parent of class 101, who has no new-notice button
		ListView list = noticeList("class_inform");
		// Class notices are listed newest first.
		assertEquals("运动会精彩瞬间|一年级(1)班家长会|", titles(list));
		assertFalse(mDriver.current().findViewById(R.id.title_right_bt).isShown());

		open(list, R.id.inform_tv, "运动会精彩瞬间");
		mDriver.current().finish();
		mDriver.settle(500);
		// Opening the first notice marked it read, so item 1, which deletes read notices, removes
		// only that one, even though the press is on the other row.
		delete(list, "一年级(1)班家长会", 1);
		assertEquals("一年级(1)班家长会|", titles(list));
		// Item 0 deletes the pressed row, which leaves the empty-list text.
		delete(list, "一年级(1)班家长会", 0);
		assertEquals("", titles(list));
		assertTrue(shows("暂无通知"));
		// Item 2 clears the whole category in the database, which is checked through type 6.
		delete(noticeList("teach_content_list"), "语文：认识拼音", 2);
		assertEquals(0, notices(6));
	}

	@Test
	public void aNoticeAlreadyStoredIsNotStoredAgain() {
		login("13800000003");
		mDriver.waitUntil(() -> notices(3) == 2);
		// the same notice downloaded once more
		NoticeBean stored = JytSQListeOpenHelper.getInstance().getAllNotices(3).get(0);
		// insertNotices returns false for a notice that is already stored, and the count stays at
		// two.
		assertFalse(JytSQListeOpenHelper.getInstance().insertNotices(stored));
		assertEquals(2, notices(3));
	}

	@Test
	public void aNoticeOpensItsWebPageItsPicturePagesOrItsDishesAndIsThenRead() {
		login("13800000003");
		mDriver.waitUntil(() -> notices(3) == 2);
		JytSQListeOpenHelper db = JytSQListeOpenHelper.getInstance();
		// One system notice is unread before it is opened, and none are after.
		assertEquals(1, db.getAllUnreadNotices(1));
		open(noticeList("jyt_inform"), R.id.inform_tv, "欢迎使用家园通");
		NoticeDetailActivity web = (NoticeDetailActivity) mDriver.current();
		// The web notice loads the server's page on port 8090.
		assertEquals("http://127.0.0.1:8090/web/home", shadowOf(web.mWebView).getLastLoadedUrl());
		assertEquals(0, db.getAllUnreadNotices(1));
		// the web notice's own process (":web") ends as it closes
		assertEquals(0, mDriver.exitStatus(() -> controller(web).pause().stop().destroy()));

		open(noticeList("class_inform"), R.id.inform_tv, "运动会精彩瞬间");
		assertTrue(mDriver.current() instanceof NoticesDetailsActivity);
		assertTrue(shows("运动会精彩瞬间", "发布人：王丽", "发布时间：2024-09-10 17:00"));
		pagesShow("接力赛跑，我们班得了第一名。", "跳绳比赛，大家都很努力。");
		// One of the two class notices is still unread, because only the opened one was marked
		// read.
		assertEquals(1, db.getAllUnreadNotices(3));
		// its save button keeps the shown picture, under its name
		mDriver.current().findViewById(R.id.title_right_bt).performClick();
		mDriver.settle(1000);
		assertTrue(new File(StorageUtil.getInstance().getJytDownloadDirectory(), "rope.png").isFile());

		open(noticeList("food_list"), R.id.inform_tv, "本周食谱");
		// Food notices open a menu screen that lists each day with its meals.
		assertTrue(mDriver.current() instanceof FoodListDetailsActivity);
		assertTrue(mDriver.texts().toString(), shows("本周食谱", "发布人：李建国", "2024/09/02(一)", "早餐", "牛奶、鸡蛋、小馒头",
				"午餐", "米饭、番茄炒蛋、青菜豆腐汤", "2024/09/03(二)", "米饭、红烧鸡块、紫菜蛋汤"));
		assertEquals(0, db.getAllUnreadNotices(4));
	}

	@Test
	public void aTeacherSendsAClassNoticeWithTwoPicturesAndTheParentsOfTheClassGetIt() throws Exception {
		// The account sends from the class list as a teacher. After a log-out, parent 13800000004
		// must receive the notice.
		Activity main = login("13800000001");
		noticeList("class_inform");
		Activity create = newNotice(mDriver.current(), "秋游照片", "植物园秋游，孩子们玩得很开心。");
		addPhoto(create, Color.RED);
		addPhoto(create, Color.BLUE);
		// The counter reads two photos out of four.
		assertEquals("图片数量：2/4", text(create.getWindow().getDecorView(), R.id.photo_size_tv));
		create.findViewById(R.id.issue_bt).performClick();
		mDriver.settle(2000);
		assertEquals("班级通知发布成功", mDriver.toast());
		assertTrue(create.isFinishing());

		// The exit button logs out, and the next login() starts from the login screen this leaves.
		main.findViewById(R.id.exit_bt).performClick();
		mDriver.settle(1500);
		login("13800000004");
		// A third stored class notice means the new one was fetched.
		mDriver.waitUntil(() -> notices(3) == 3);
		open(noticeList("class_inform"), R.id.inform_tv, "秋游照片");
		assertTrue(mDriver.current() instanceof NoticesDetailsActivity);
		assertTrue(shows("秋游照片", "发布人：王丽"));
		// Both pages carry the single text, and their middle pixels are one red and one blue.
		assertEquals(new HashSet<>(Arrays.asList(Color.RED, Color.BLUE)),
				pagesShow("植物园秋游，孩子们玩得很开心。", "植物园秋游，孩子们玩得很开心。"));
	}

	@Test
	public void aNoticeSentWithTheBackEndDownStaysAsAFailedDraftAndIsSentAgain() {
		login("13800000001");
		ListView list = noticeList("class_inform");
		// The list screen underneath is paused and stopped while the create screen is used, then
		// restarted, so the list shows the result of the send.
		ActivityController<? extends Activity> below = controller(mDriver.current());
		Activity create = newNotice(mDriver.current(), "家长开放日", "周五上午欢迎家长来校听课。");
		below.pause().stop();
		// With the server stopped, sending fails. The notice then appears in the list with the
		// fail label and a red title.
		mServer.stop();
		create.findViewById(R.id.issue_bt).performClick();
		mDriver.settle(1500);
		assertEquals("班级通知发布失败", mDriver.toast());
		below.restart().resume();
		mDriver.settle(1000);
		View draft = row(list, R.id.inform_tv, "家长开放日");
		assertTrue(draft.findViewById(R.id.send_fail_tv).isShown());
		assertEquals(Color.RED, ((TextView) draft.findViewById(R.id.inform_tv)).getCurrentTextColor());

		// A new StubServer on port 8090 replaces the stopped one. Tapping the draft reopens the
		// create screen with its saved text.
		mServer = StubServer.start(8090);
		open(list, R.id.inform_tv, "家长开放日");
		create = mDriver.current();
		assertEquals("周五上午欢迎家长来校听课。", text(create.getWindow().getDecorView(), R.id.notice_content_et));
		below.pause().stop();
		create.findViewById(R.id.issue_bt).performClick();
		mDriver.settle(1500);
		assertEquals("班级通知发布成功", mDriver.toast());
		below.restart().resume();
		mDriver.settle(1000);
		// After a successful resend, the draft row is gone and only the earlier two notices show
		// until a fetch runs.
		assertEquals("运动会精彩瞬间|一年级(1)班家长会|", titles(list));
		// the ping alarm brings the sent notice back from the back end
		JytUtil.getInstance().getObtainNotice();
		mDriver.waitUntil(() -> titles(list).startsWith("家长开放日|运动会精彩瞬间|"));
		// The fetched notice is listed first and carries no fail label.
		assertFalse(row(list, R.id.inform_tv, "家长开放日").findViewById(R.id.send_fail_tv).isShown());
	}

	@Test
	public void aNoticeWithoutTitleOrTextIsRefused() {
		// The create screen is started directly with notice type 3 and its title name, so no login
		// is needed for these checks.
		Activity create = mDriver.start(new Intent(mDriver.app, CreateNoticeActivity.class)
				.putExtra("notice_type", "3").putExtra("title_name", "班级通知"));
		((EditText) create.findViewById(R.id.notice_content_et)).setText("明天放假。");
		create.findViewById(R.id.issue_bt).performClick();
		assertEquals("请输入标题、内容", mDriver.toast());
		((EditText) create.findViewById(R.id.notice_title_et)).setText("放假");
		((EditText) create.findViewById(R.id.notice_content_et)).setText("  ");
		create.findViewById(R.id.issue_bt).performClick();
		mDriver.settle(500);
		assertEquals("请输入标题、内容", mDriver.toast());
		assertFalse(create.isFinishing());
	}

	@Test
	public void theHomePageTabShowsTheWallpaperAndTheHomeNoticesAndOpensOne() {
		Activity main = login("13800000003");
		mDriver.settle(1500);
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag("home_page");
		ListView list = (ListView) main.findViewById(R.id.notice_lv);
		// Waits for the adapter to report six entries, while titles() lists five shown titles and
		// four shown dates, because it skips rows whose view is missing or hidden.
		mDriver.waitUntil(() -> list.getAdapter().getCount() == 6);
		assertEquals("运动会精彩瞬间|一年级(1)班家长会|语文：认识拼音|开学典礼通知|欢迎使用家园通|",
				titles(list, R.id.notice_title_tv));
		assertEquals("09月10日|09月05日|09月03日|09月01日|", titles(list, R.id.date_tv));
		ImageView wallpaper = (ImageView) main.findViewById(R.id.wallpaper_iv);
		// The wallpaper counts as loaded once its bitmap is wider than 160 px.
		mDriver.waitUntil(() -> ((BitmapDrawable) wallpaper.getDrawable()).getBitmap().getWidth() > 160);

		open(list, R.id.notice_title_tv, "运动会精彩瞬间");
		assertTrue(mDriver.current() instanceof HomePageNoticesDetailsActivity);
		assertTrue(shows("班级通知", "运动会精彩瞬间", "发布人：王丽"));
		pagesShow("接力赛跑，我们班得了第一名。", "跳绳比赛，大家都很努力。");
	}

	@Test
	public void signingListsTheClassByInitialAndSelectsAllOrSome() {
		login("13800000001");
		mDriver.waitUntil(() -> JytPreferences.getInstance().getIsObtainContactSuccess());
		Activity signing = mDriver.start(new Intent(mDriver.app, SigningActivity.class));
		ListView list = (ListView) signing.findViewById(R.id.appraise_list);
		// Three students are listed, but only two initials show: each letter heads just the first
		// row of its group, so Z appears once for two names.
		mDriver.waitUntil(() -> list.getChildCount() == 3);
		assertEquals("刘芳|张伟|赵强|", titles(list, R.id.username));
		assertEquals("L|Z|", titles(list, R.id.stuentlistdiv));
		View send = signing.findViewById(R.id.title_right_bt);
		// The send button is disabled with nothing selected. Select-all enables it, sending
		// disables it, and tapping one name enables it again.
		assertFalse(send.isEnabled());
		signing.findViewById(R.id.check_all_cv).performClick();
		assertTrue(send.isEnabled());
		send.performClick();
		assertFalse(send.isEnabled());
		open(list, R.id.username, "张伟");
		assertTrue(send.isEnabled());

		Activity records = mDriver.start(new Intent(mDriver.app, SigningListActivity.class));
		// The signing records screen shows its waiting view.
		assertTrue(records.findViewById(R.id.wait_list_view).isShown());
	}
}
