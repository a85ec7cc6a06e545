/*
 * Drives the audio and video library and the classics screens (idioms, Tang poems and the
 * three-character classic) after a paid parent logs in and taps the matching home shortcut. The
 * helpers mostly wait. list waits until a ListView's adapter holds an exact row count and has laid
 * out children. title scrolls a position into view before reading it. downloaded turns the pager
 * to its second page and finds the page that holds content_lv. The stub back end mServer supplies
 * resources, idioms and poems. Some tests stop it part way to show what a screen keeps locally,
 * and poolThreads counts executor workers before and after a flow to show that none are left
 * running. The class runs on a tall 360×1000 dp screen, and one test narrows it.
 */
package com.melnoro.app;

import static com.melnoro.app.AppDriver.row;
import static com.melnoro.app.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.guoxueresource.ResouceChengActivity;
import com.melnoro.app.guoxueresource.ResouceChengSelectActivity;
import com.melnoro.app.guoxueresource.ResouceSanActivity;
import com.melnoro.app.guoxueresource.ResouceTangActivity;
import com.melnoro.app.guoxueresource.ResouceTangSelectActivity;
import com.melnoro.app.guoxueresource.ResourceMainActivity;
import com.melnoro.app.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The audio and video library and the Chinese classics, started as the home tab's
 * JytSystemMessageView starts them, after a paid login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ResourcesTest extends AppTestCase {

	/** A paid parent logs in on the login screen, then taps a shortcut of the home tab. */
	private Activity open(Class<? extends Activity> cls) {
		// Paid for one more day, so the login ends on MainActivity rather than payment.
		Activity main = mDriver.login(mServer, "13800000003", System.currentTimeMillis() + 86400000L);
		assertTrue(main instanceof MainActivity);
		// JytAudioActivity is reached through jyt_audio_layout; every other class passed in is
		// reached through jyt_guoxue_layout.
		main.findViewById(cls == JytAudioActivity.class ? R.id.jyt_audio_layout : R.id.jyt_guoxue_layout).performClick();
		mDriver.settle(1500);
		return mDriver.waitFor(cls, 3000);
	}

	private ListView list(Activity activity, int id, int rows) {
		// Searches from the decor view, so any view in the window can be found.
		return list(activity.getWindow().getDecorView(), id, rows);
	}

	/** The list, once it holds rows rows and shows them. */
	private ListView list(View parent, int id, int rows) {
		ListView list = (ListView) parent.findViewById(id);
		// Needs an adapter, the exact count and at least one laid-out child, so a list whose data
		// arrived but has not drawn yet keeps being waited for, up to 10 s.
		mDriver.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows
				&& list.getChildCount() > 0, 10000);
		mDriver.settle(200);
		return list;
	}

	private String title(ListView list, int position) {
		list.setSelection(position);
		mDriver.settle(200);
		// A ListView has children only for visible rows, so the child index is the position minus
		// the first visible one. For example, position 23 with first visible 17 is child 6.
		return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.audio_name))
				.getText().toString();
	}

	private void pull(Activity audio, boolean down) {
		// down true fetches newer items at the top; false loads older ones at the bottom.
		mDriver.pull((ListView) audio.findViewById(R.id.audio_resource_lv), audio.findViewById(R.id.main_pull_refresh_view), down);
	}

	/** The "已下载" tab's list (the second page), after a tap on its tab. */
	private ListView downloaded(Activity audio, int rows) {
		((ViewPager) audio.findViewById(R.id.resource_item_vp)).setCurrentItem(1);
		mDriver.settle(300);
		// The page is found by whether it holds content_lv rather than by child index.
		ViewGroup pager = (ViewGroup) audio.findViewById(R.id.resource_item_vp);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(R.id.content_lv) != null) {
				// With zero rows the list is returned without waiting, since list() also waits for
				// a laid-out child that an empty list never has.
				return rows == 0 ? (ListView) pager.getChildAt(i).findViewById(R.id.content_lv)
						: list(pager.getChildAt(i), R.id.content_lv, rows);
			}
		}
		throw new AssertionError("no downloaded tab");
	}

	/** Live workers of pools made through Executors: an idle one lives until its pool is shut down. */
	private static long poolThreads() {
		// A count taken before a flow and compared after it shows whether new idle workers were
		// left alive.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.isAlive() && t.getName().matches("pool-\\d+-thread-\\d+")).count();
	}

	/** The download button's state, as the row shows it. */
	private static String state(View row) {
		// The state is read from the tag rather than the visible text.
		return row.findViewById(R.id.download_tv).getTag().toString();
	}

	private static File resourceFile(String name) {
		return new File(StorageUtil.getInstance().getJytResourceDirectory(), name);
	}

	/** A file downloaded before (as the download leaves it). */
	private static File putDownloaded(String name) throws Exception {
		File file = resourceFile(name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Any file in the resource directory named after the resource and its extension counts
			// as downloaded; the 1024 zero bytes only make it non-empty.
			out.write(new byte[1024]);
		}
		return file;
	}

	@Test
	public void theListShowsTheNewestAndPullingDownFetchesNewerPullingUpOlder() {
		// Adds 20 lessons on top of the 4 items the stub already holds. The first load shows the
		// 20 newest, so the newest lesson is at the top.
		for (int i = 1; i <= 20; i++) {
			mServer.addResource("第" + i + "课", "mp3");
		}
		Activity audio = open(JytAudioActivity.class);
		assertTrue(mDriver.texts().containsAll(java.util.Arrays.asList("资源列表", "资源", "已下载")));
		ListView list = list(audio, R.id.audio_resource_lv, 20);
		assertEquals("第20课", title(list, 0));
		// The row's texts joined by bars: name, provider, size 100KB and hotness 0.
		assertEquals("第20课|提供者：教务处|大小：100KB|热度：0|", texts(row(list, "第20课")));

		// Pulling up appends the 4 older items: 20 + 4 = 24, with the oldest, 小燕子, last.
		pull(audio, false);
		assertEquals(24, list.getAdapter().getCount());
		assertEquals("小燕子", title(list, 23));

		// One new item and a pull down put it on top as item 25. A second pull down finds nothing
		// newer, so it toasts and the count stays 25.
		mServer.addResource("新课", "mp4");
		pull(audio, true);
		assertEquals(25, list.getAdapter().getCount());
		assertEquals("新课", title(list, 0));
		pull(audio, true);
		assertEquals("已是最新内容", mDriver.toast());
		assertEquals(25, list.getAdapter().getCount());
	}

	@Test
	public void aDownloadShowsItsProgressAndThenShowsUnderDownloadedAStoppedOneDoesNot() {
		Activity audio = open(JytAudioActivity.class);
		ListView list = list(audio, R.id.audio_resource_lv, 4);
		row(list, "两只老虎").findViewById(R.id.download_layout).performClick();
		mDriver.settle(300);
		// The tap sets the downloading state at once, and the row's hotness now reads 9.
		assertEquals("下载中", state(row(list, "两只老虎")));
		assertTrue(texts(row(list, "两只老虎")).contains("热度：9"));
		ProgressBar percent = (ProgressBar) row(list, "两只老虎").findViewById(R.id.percent_pb);
		mDriver.waitUntil(() -> percent.getVisibility() == View.VISIBLE && percent.getProgress() > 0, 3000);
		// one download at a time
		row(list, "小燕子").findViewById(R.id.download_layout).performClick();
		assertEquals("下载中，请稍后", mDriver.toast());
		mDriver.waitUntil(() -> "已下载".equals(state(row(list, "两只老虎"))), 5000);
		assertEquals(View.GONE, row(list, "两只老虎").findViewById(R.id.percent_pb).getVisibility());
		// The finished file is 100 × 1024 = 102400 bytes, matching the 100KB size in the list.
		assertEquals(100 * 1024, resourceFile("两只老虎.mp3").length());
		assertTrue(texts(row(downloaded(audio, 1), "两只老虎")).contains("提供者：音乐组"));

		// a second tap stops a download: nothing is kept
		((ViewPager) audio.findViewById(R.id.resource_item_vp)).setCurrentItem(0);
		// The first tap starts a download and the second stops it. The state goes back to 下载, no
		// file is left, and the downloaded tab still holds only the earlier item.
		row(list, "小燕子").findViewById(R.id.download_layout).performClick();
		mDriver.settle(300);
		row(list, "小燕子").findViewById(R.id.download_layout).performClick();
		mDriver.settle(1000);
		assertEquals("下载", state(row(list, "小燕子")));
		assertFalse(resourceFile("小燕子.mp3").exists());
		assertEquals(1, downloaded(audio, 1).getAdapter().getCount());
	}

	@Test
	public void aDownloadedAudioPlaysInPlaceAndAVideoInTheVideoScreen() throws Exception {
		File audioFile = putDownloaded("两只老虎.mp3");
		putDownloaded("认识拼音.mp4");
		// Gives the shadow player a 5000 ms duration for this exact path so it can prepare and
		// play the file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audioFile.getPath()),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
		Activity audio = open(JytAudioActivity.class);
		ListView list = downloaded(audio, 2);
		row(list, "两只老虎").findViewById(R.id.play_stop_tb).performClick();
		assertTrue(((ToggleButton) row(list, "两只老虎").findViewById(R.id.play_stop_tb)).isChecked());
		// The downloaded list's adapter holds the player, which must report playing.
		assertTrue(((JytAudioActivity) audio).getmMyDownloadView().getAdapter().mPlayUtil.isPlay());
		// at its end the row is no longer marked
		mDriver.waitUntil(() -> !((ToggleButton) row(list, "两只老虎").findViewById(R.id.play_stop_tb)).isChecked(), 3000);

		// A video does not play in the row; it opens VideoActivity with the file path, and its
		// title shows the file name.
		row(list, "认识拼音").findViewById(R.id.play_stop_tb).performClick();
		Activity video = mDriver.waitFor(VideoActivity.class, 2000);
		assertTrue(video instanceof VideoActivity);
		assertEquals(resourceFile("认识拼音.mp4").getPath(), video.getIntent().getStringExtra("video_path"));
		assertTrue(mDriver.texts().contains("认识拼音.mp4"));
	}

	@Test
	public void aDownloadedItemIsDeletedAfterALongPressAndCanBeDownloadedAgain() throws Exception {
		File file = putDownloaded("数字歌.mp4");
		Activity audio = open(JytAudioActivity.class);
		ListView resources = list(audio, R.id.audio_resource_lv, 4);
		assertEquals("已下载", state(row(resources, "数字歌")));
		ListView list = downloaded(audio, 1);
		// Calls the long-click listener directly for row 0, which opens the delete confirmation.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, "数字歌"), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除", shadowOf(dialog).getMessage().toString());
		// Confirming deletes the file, empties the downloaded tab and resets the row in the
		// resource list to 下载.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		mDriver.settle(500);
		assertFalse(file.exists());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("下载", state(row(resources, "数字歌")));
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp")
	public void idiomsAreListedByLetterWithTheSideBarSearchedAndShownInDetail() {
		open(ResourceMainActivity.class).findViewById(R.id.resouce_chengyu).performClick();
		Activity select = mDriver.waitFor(ResouceChengSelectActivity.class, 3000);
		// Eleven rows: each letter's first idiom row also shows the letter.
		ListView list = list(select, R.id.list, 11);
		assertEquals("A|爱不释手|", texts(list.getChildAt(0)));
		assertEquals("B|百发百中|", texts(list.getChildAt(1)));
		assertEquals("半途而废|", texts(list.getChildAt(2)));

		// a finger on the side bar's C shows C and brings the C idioms to the top
		View bar = select.findViewById(R.id.sideBar);
		long t = SystemClock.uptimeMillis();
		// The side bar is split into 26 equal letter bands, and 2.5/26 of its height is the middle
		// of the third band, C. For example, a 260 px bar puts y at 25, inside 20–30.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, bar.getHeight() * 2.5f / 26, 0));
		mDriver.settle(200);
		// C's first idiom is row 3, after A's row and B's two rows.
		assertEquals(3, list.getFirstVisiblePosition());
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, bar.getHeight() * 2.5f / 26, 0));

		((EditText) select.findViewById(R.id.search_chenyu_et)).setText("btef");
		// btef gives one match by pinyin initials, and the full list view is hidden while results
		// show.
		select.findViewById(R.id.search_chenyu_btn).performClick();
		ListView found = list(select, R.id.search_chenyu_lv, 1);
		assertEquals(View.GONE, select.findViewById(R.id.mlistview).getVisibility());
		found.getChildAt(0).performClick();
		Activity detail = mDriver.waitFor(ResouceChengActivity.class, 2000);
		// The detail's pinyin arrives after the screen opens, so it is waited for before the other
		// texts are read.
		mDriver.waitUntil(() -> mDriver.texts().contains("bàn tú ér fèi"), 3000);
		assertTrue(mDriver.texts().contains("半途而废"));
		assertTrue(mDriver.texts().contains("学习要坚持，不能半途而废。"));
		assertEquals("半途而废", ((TextView) detail.findViewById(R.id.res_chengyu)).getText().toString());
	}

	@Test
	public void tangPoemsComeAtRandomAndByGenreByAuthorOrSearch() {
		open(ResourceMainActivity.class).findViewById(R.id.resouce_tangshi).performClick();
		Activity tang = mDriver.waitFor(ResouceTangActivity.class, 3000);
		TextView title = (TextView) tang.findViewById(R.id.tang_title);
		// The first poem loads at random; tapping tangshi_other must bring a different title.
		mDriver.waitUntil(() -> title.getText().length() > 0, 3000);
		String first = title.getText().toString();
		tang.findViewById(R.id.tangshi_other).performClick();
		mDriver.waitUntil(() -> !title.getText().toString().equals(first), 3000);

		tang.findViewById(R.id.title_right_bt).performClick();
		Activity select = mDriver.waitFor(ResouceTangSelectActivity.class, 2000);
		// Three genres, with the first genre's four poems shown by default.
		ListView menu = list(select, R.id.select_menu, 3);
		ListView child = list(select, R.id.select_child, 4);
		assertEquals("《静夜思》|《春晓》|《登鹳雀楼》|《相思》|", texts(child));
		row(menu, "七言绝句").performClick();
		mDriver.waitUntil(() -> texts(child).equals("《望庐山瀑布》|《黄鹤楼送孟浩然之广陵》|"), 3000);
		// The title's right button switches the menu to five authors, and the child list shows the
		// first author's three poems.
		select.findViewById(R.id.title_right_bt).performClick();
		list(select, R.id.select_menu, 5);
		assertEquals("李白|孟浩然|王之涣|王维|杜甫|", texts(menu));
		mDriver.waitUntil(() -> texts(child).equals("《静夜思》|《望庐山瀑布》|《黄鹤楼送孟浩然之广陵》|"), 3000);

		EditText input = (EditText) select.findViewById(R.id.tang_research_input);
		input.setText("spring");
		// A query without Chinese characters is refused with a toast before any search.
		select.findViewById(R.id.tang_research).performClick();
		assertEquals("请输入合法的查询条件，仅限汉字！", mDriver.toast());
		input.setText("春");
		select.findViewById(R.id.tang_research).performClick();
		ListView found = list(select, R.id.rearch_list, 3);
		assertEquals("《春晓》|《相思》|《春望》|", texts(found));
		// Tapping a result finishes the chooser. Its result, handed to the poem screen by hand,
		// brings up that poem with its author and text.
		row(found, "《春望》").performClick();
		mDriver.settle(300);
		assertTrue(select.isFinishing());
		shadowOf(tang).receiveResult(select.getIntent(), shadowOf(select).getResultCode(),
				shadowOf(select).getResultIntent());
		mDriver.waitUntil(() -> title.getText().toString().equals("春望"), 3000);
		assertEquals("杜甫", ((TextView) tang.findViewById(R.id.tang_author)).getText().toString());
		assertTrue(((TextView) tang.findViewById(R.id.tang_content)).getText().toString().startsWith("国破山河在"));
	}

	@Test
	public void theThreeCharacterClassicShowsEachLineWithItsPinyin() {
		open(ResourceMainActivity.class).findViewById(R.id.resouce_sanzijing).performClick();
		mDriver.waitFor(ResouceSanActivity.class, 2000);
		// The whole screen text in order: back, title, then each line's pinyin above its
		// characters.
		assertEquals(java.util.Arrays.asList("返回", "三字经", "rén zhī chū", "人之初", "xìng běn shàn", "性本善",
				"xìng xiāng jìn", "性相近", "xí xiāng yuǎn", "习相远"), mDriver.texts());
	}

	@Test
	public void downloadsAreFoundAgainOnTheNextVisitButNotAFileRemovedMeanwhile() throws Exception {
		putDownloaded("两只老虎.mp3");
		File video = putDownloaded("数字歌.mp4");
		Activity audio = open(JytAudioActivity.class);
		list(audio, R.id.audio_resource_lv, 4);
		downloaded(audio, 2);
		// The second visit starts the screen directly, since the login from the first visit is
		// kept.
		audio.finish();
		// A file removed between visits must no longer count as downloaded.
		assertTrue(video.delete());
		audio = mDriver.start(new Intent(audio, JytAudioActivity.class));
		ListView resources = list(audio, R.id.audio_resource_lv, 4);
		assertEquals("已下载", state(row(resources, "两只老虎")));
		assertEquals("下载", state(row(resources, "数字歌")));
		// the details kept from the last visit's list
		assertEquals("两只老虎|提供者：音乐组|时长：01:05|", texts(downloaded(audio, 1).getChildAt(0)).replace("播放|", ""));
	}

	@Test
	public void theIdiomListIsKeptForTheNextVisitAndASearchWithoutTheServerFindsNothing() {
		open(ResourceMainActivity.class).findViewById(R.id.resouce_chengyu).performClick();
		Activity select = mDriver.waitFor(ResouceChengSelectActivity.class, 3000);
		list(select, R.id.list, 11);
		// Waits until all 11 idioms are saved in the local database, which the second visit lists
		// from once the server is stopped.
		mDriver.waitUntil(() -> JytSQListeOpenHelper.getInstance().getChengyuData().size() == 11, 3000);
		select.finish();
		mServer.stop();
		mServer = null;
		select = mDriver.start(new Intent(select, ResouceChengSelectActivity.class));
		ListView list = list(select, R.id.list, 11);
		assertTrue(texts(list).startsWith("A|爱不释手|B|百发百中|半途而废|C|车水马龙|"));
		((EditText) select.findViewById(R.id.search_chenyu_et)).setText("半途");
		select.findViewById(R.id.search_chenyu_btn).performClick();
		// Without the server the search finds nothing: it toasts, and the full list stays visible.
		mDriver.settle(1500);
		assertEquals("未找到结果", mDriver.toast());
		assertEquals(View.VISIBLE, select.findViewById(R.id.mlistview).getVisibility());
	}

	@Test
	public void aTangSearchThatFindsNothingSaysSoAndWithoutTheServerThePoemStays() {
		open(ResourceMainActivity.class).findViewById(R.id.resouce_tangshi).performClick();
		Activity tang = mDriver.waitFor(ResouceTangActivity.class, 3000);
		TextView title = (TextView) tang.findViewById(R.id.tang_title);
		mDriver.waitUntil(() -> title.getText().length() > 0, 3000);
		String shown = title.getText().toString();
		tang.findViewById(R.id.title_right_bt).performClick();
		Activity select = mDriver.waitFor(ResouceTangSelectActivity.class, 2000);
		list(select, R.id.select_child, 4);
		((EditText) select.findViewById(R.id.tang_research_input)).setText("秋");
		select.findViewById(R.id.tang_research).performClick();
		mDriver.settle(1000);
		// An empty search shows its message inside the chooser's window rather than as a toast.
		assertTrue(texts(select.getWindow().getDecorView()).contains("抱歉，没有找到匹配的唐诗!"));
		select.finish();
		mServer.stop();
		mServer = null;
		// Without the server, tapping tangshi_other must keep the current poem.
		tang.findViewById(R.id.tangshi_other).performClick();
		mDriver.settle(2000);
		assertEquals(shown, title.getText().toString());
	}

	@Test
	public void leavingTheIdiomScreensLeavesNoLetterOverlayNorThreadBehind() {
		open(ResourceMainActivity.class).findViewById(R.id.resouce_chengyu).performClick();
		Activity select = mDriver.waitFor(ResouceChengSelectActivity.class, 3000);
		ListView list = list(select, R.id.list, 11);
		// Counted once the list has loaded, so only workers started by the detail screen and by
		// leaving would change the count.
		long threads = poolThreads();
		list.getChildAt(0).performClick();
		Activity detail = mDriver.waitFor(ResouceChengActivity.class, 2000);
		mDriver.waitUntil(() -> ((TextView) detail.findViewById(R.id.res_chengyu)).getText().length() > 0, 3000);
		detail.finish();
		select.finish();
		mDriver.settle(300);
		// the letter overlay is the one window that is a bare TextView
		assertFalse(WindowManagerGlobal.getInstance().getWindowViews().stream().anyMatch(v -> v.getClass() == TextView.class));
		// Leaving both screens must not add any pool worker.
		assertEquals(threads, poolThreads());
	}

	@Test
	public void theTangListsLoadsTapsAndSearchesLeaveNoThreadBehind() {
		open(ResourceMainActivity.class).findViewById(R.id.resouce_tangshi).performClick();
		Activity tang = mDriver.waitFor(ResouceTangActivity.class, 3000);
		mDriver.waitUntil(() -> ((TextView) tang.findViewById(R.id.tang_title)).getText().length() > 0, 3000);
		// Counted after the first poem loads, so the chooser's loads, taps and search must leave
		// the count unchanged.
		long threads = poolThreads();
		tang.findViewById(R.id.title_right_bt).performClick();
		Activity select = mDriver.waitFor(ResouceTangSelectActivity.class, 2000);
		ListView menu = list(select, R.id.select_menu, 3);
		ListView child = list(select, R.id.select_child, 4);
		row(menu, "七言绝句").performClick();
		mDriver.waitUntil(() -> texts(child).startsWith("《望庐山瀑布》"), 3000);
		select.findViewById(R.id.title_right_bt).performClick();
		list(select, R.id.select_menu, 5);
		((EditText) select.findViewById(R.id.tang_research_input)).setText("春");
		select.findViewById(R.id.tang_research).performClick();
		list(select, R.id.rearch_list, 3);
		assertEquals(threads, poolThreads());
	}
}
