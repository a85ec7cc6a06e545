/*
 * Robolectric tests that drive the class and group weibo screens from end to end against the local
 * server: each test logs in, opens a feed activity and asserts on the posts its ListView adapter
 * holds. The helpers find the parts of one post's row: row scrolls the list to the post first,
 * because a ListView only has child views for visible positions. The tests post, comment, forward
 * and view photos, then pull the feed down so that the server's new state is loaded before
 * checking it. The last test stops the server and checks how a comment, a feed and a refresh
 * behave without it.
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
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoro.app.mode.json.ObtainWeiboDataJson;
import com.melnoro.app.mode.json.WeiboTypeDataJson;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.WeiboContentView;
import com.melnoro.app.ui.WeiboOptionsView;
import com.melnoro.app.util.StorageUtil;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.trinea.android.common.service.impl.FileNameRuleImageUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The class and group weibo: feeds, posts, comments, forwards, photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeiboTest extends AppTestCase {

	/** 张伟 (parent in class 101, member of the group 一年级家长圈), paid, logs in; the app starts JytService. */
	private void login() {
		// The expiry handed to login is now plus 86400000 ms, a day ahead; the test fails unless
		// login lands on MainActivity.
		assertTrue(mDriver.login(mServer, "13800000003", System.currentTimeMillis() + 86400000L) instanceof MainActivity);
	}

	/** The class weibo as GroupView's weibo entry opens it. */
	private Activity openClassFeed() {
		login();
		// Login must come first: the feed's title is then the logged-in parent's name, as the
		// first test checks.
		return mDriver.start(new Intent(mDriver.app, WeiboMainActivity.class));
	}

	private static List<String> contents(Activity feed) {
		ListView list = (ListView) feed.findViewById(R.id.weibo_lv);
		List<String> out = new ArrayList<>();
		// Reads the adapter rather than the child views, so the list holds every loaded post,
		// including those scrolled out of sight, in adapter order with the newest first.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((ObtainWeiboDataJson) list.getAdapter().getItem(i)).getContent());
		}
		return out;
	}

	/** The shown row of the post with that text. */
	private View row(Activity feed, String content) {
		ListView list = (ListView) feed.findViewById(R.id.weibo_lv);
		// indexOf matches the exact post text, so callers pass the full content as the server
		// holds it.
		int position = contents(feed).indexOf(content);
		list.setSelection(position);
		// Settling lets the list lay out after setSelection, so that the selected row exists as a
		// child.
		mDriver.settle(300);
		// Children are only the visible rows, so the child index is relative: position 9 with
		// first visible position 7 gives child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** A finger pulls the feed down (newer posts) or, at its end, up (older posts). */
	private void pull(Activity feed, boolean down) {
		// true pulls newer posts at the top; false pulls older ones, which only works once the
		// list's end is shown.
		mDriver.pull((ListView) feed.findViewById(R.id.weibo_lv), feed.findViewById(R.id.main_pull_refresh_view), down);
	}

	private static String count(View row, boolean comments) {
		WeiboOptionsView options = (WeiboOptionsView) row.findViewById(R.id.weibo_options_view);
		// The checkbox text is the count as a string, for example "1" before a comment is added
		// and "2" after.
		return (comments ? options.mCommentsCb : options.mShareCb).getText().toString();
	}

	private static GridView photos(View row) {
		return ((WeiboContentView) row.findViewById(R.id.weibo_content_view)).mShowImageGv;
	}

	@Test
	public void classFeedShowsThePostsPullsNewerAndOlderAndRelatedToMe() {
		Activity feed = openClassFeed();
		assertEquals("张伟", ((TextView) feed.findViewById(R.id.title_message_tv)).getText().toString());
		List<String> shown = contents(feed);
		// The first load holds 10 posts, newest first, and the next three checks read the top two
		// and the last of them.
		assertEquals(10, shown.size());
		assertEquals(Arrays.asList("孩子们的运动会", "中秋节9月15日至17日放假。"), shown.subList(0, 2));
		assertEquals("小明今天学会了自己系鞋带。", shown.get(9));
		View row = row(feed, "大家注意时间。");
		assertEquals("@李建国：本周五下午开家长会，请准时参加。", ((TextView) row.findViewById(R.id.transmit_weibo_content_tv)).getText().toString());

		// a newer post on the server comes with a pull down, the older ones with a pull up at the end
		assertTrue(JytWebService.getInstance().sendWeibo("放学时间改到四点", "0", null, "1"));
		pull(feed, true);
		assertEquals("放学时间改到四点", contents(feed).get(0));
		pull(feed, false);
		shown = contents(feed);
		// 10 loaded, plus 1 from the pull down, plus 2 older ones from the pull up, gives 13, so
		// indices 11 and 12 are the oldest two.
		assertEquals(13, shown.size());
		assertEquals(Arrays.asList("开学第一周，孩子们表现都很棒[smile]", "欢迎各位家长加入一年级(1)班微博！"), shown.subList(11, 13));

		feed.findViewById(R.id.with_me_layout).performClick();
		mDriver.settle(1500);
		Activity mine = mDriver.current();
		assertEquals("与我相关", ((TextView) mine.findViewById(R.id.title_message_tv)).getText().toString());
		// The related-to-me screen hides its right title button, so no post can be started from
		// it.
		assertEquals(View.INVISIBLE, mine.findViewById(R.id.title_right_bt).getVisibility());
		// The post that the logged-in user sent above comes first among the three posts related to
		// them.
		assertEquals(Arrays.asList("放学时间改到四点", "周末带孩子去了科技馆[biggrin]", "小明今天学会了自己系鞋带。"), contents(mine));
	}

	/** The camera app writes a photo through the Uri it was handed and returns. */
	private void takePhoto(Activity editor, int color) throws Exception {
		editor.findViewById(R.id.btn_camera).performClick();
		mDriver.settle(200);
		// The driver records the intents sent out of the app; the newest one must be the camera
		// request.
		Intent camera = mDriver.external.get(mDriver.external.size() - 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A solid 64 by 48 picture, so that its colour can be recognised later in the fetched
		// thumbnail.
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		// Writes the JPEG through the Uri in EXTRA_OUTPUT, as a camera app would; the stream
		// closes before the result is delivered.
		try (OutputStream out = mDriver.app.getContentResolver().openOutputStream(
				(Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries no data intent, since the photo is already at the Uri the editor
		// chose.
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
		mDriver.settle(1000);
	}

	@Test
	public void aPostWithTextAnEmoticonAndTwoPhotosIsSentByTheServiceAndComesWithARefresh() throws Exception {
		Activity feed = openClassFeed();
		feed.findViewById(R.id.title_right_bt).performClick();
		Activity editor = mDriver.waitFor(WeiboCreateActivity.class, 3000);
		((EditText) editor.findViewById(R.id.edit_microblog_et)).setText("春游");
		editor.findViewById(R.id.edit_biaoqing).performClick();
		GridView expressions = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.biaoqing_gv);
		// Item 23 of the expression grid adds the [smile] tag to the text, which is why the post
		// later reads "春游[smile]".
		expressions.performItemClick(expressions.getChildAt(23), 23, 23);
		takePhoto(editor, Color.RED);
		takePhoto(editor, Color.BLUE);
		// Two photos taken out of a maximum of 9.
		assertEquals("图片数量：2/9", ((TextView) editor.findViewById(R.id.photo_size_tv)).getText().toString());
		assertEquals(2, ((GridView) editor.findViewById(R.id.photos_gv)).getChildCount());

		editor.findViewById(R.id.title_right_bt).performClick();
		mDriver.settle(3000);
		// The editor finishing shows that the send succeeded.
		assertTrue(editor.isFinishing());
		pull(feed, true);
		View row = row(feed, "春游[smile]");
		TextView text = (TextView) row.findViewById(R.id.weibo_content_tv);
		// A single ImageSpan means the [smile] tag is drawn as one emoticon image in the row.
		assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class).length);
		assertEquals(2, photos(row).getChildCount());
		// the uploaded pictures, whose thumbnails the row has fetched
		mDriver.settle(1000);
		ObtainWeiboDataJson post = (ObtainWeiboDataJson) ((ListView) feed.findViewById(R.id.weibo_lv)).getAdapter().getItem(0);
		for (WeiboTypeDataJson picture : post.getType_data()) {
			// Each picture was uploaded to the local server on port 8090.
			assertTrue(picture.getPicurl().startsWith("http://127.0.0.1:8090/upload/10003/"));
			// The file name follows FileNameRuleImageUrl, so a file at that name shows that the
			// thumbnail was fetched and kept in the image directory.
			assertTrue(new File(StorageUtil.getInstance().getJytImageDirectory(),
					new FileNameRuleImageUrl().getFileName(picture.getThumburl())).isFile());
		}
		// each thumbnail shows its own photo, the red one first
		GridView shown = photos(row(feed, "春游[smile]"));
		int[] colors = { Color.RED, Color.BLUE };
		for (int i = 0; i < colors.length; i++) {
			ImageView thumbnail = (ImageView) shown.getChildAt(i).findViewById(R.id.imgv_weibophoto);
			Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
			// The centre pixel is read to avoid the edges; JPEG compression and scaling shift
			// colours, so red and blue only need to lie within 40 of the expected values.
			int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
			assertTrue(Math.abs(Color.red(pixel) - Color.red(colors[i])) < 40
					&& Math.abs(Color.blue(pixel) - Color.blue(colors[i])) < 40);
		}
	}

	@Test
	public void aCommentIsSentAndListedAndThePostsCountGoesUp() {
		Activity feed = openClassFeed();
		View row = row(feed, "小明今天学会了自己系鞋带。");
		assertEquals("1", count(row, true));
		row.findViewById(R.id.comments_layout).performClick();
		Activity comment = mDriver.waitFor(CommentActivity.class, 3000);
		mDriver.settle(1000);
		// the list's first row is the input box, then the comments, newest first
		ListView list = (ListView) comment.findViewById(R.id.comment_lv);
		// One input row plus the one existing comment.
		assertEquals(1 + 1, list.getAdapter().getCount());
		assertTrue(mDriver.texts().containsAll(Arrays.asList("写评论", "刘芳", "真棒！[ok]")));

		((EditText) comment.findViewById(R.id.comment_content_et)).setText("加油[smile]");
		comment.findViewById(R.id.title_right_bt).performClick();
		mDriver.settle(1500);
		assertEquals("发送成功", mDriver.toast());
		// After the send, the input row plus two comments, with the new one above the existing
		// one.
		assertEquals(1 + 2, list.getAdapter().getCount());
		assertTrue(mDriver.texts().containsAll(Arrays.asList("张伟", "加油[smile]", "刘芳", "真棒！[ok]")));
		// A successful send clears the box.
		assertEquals("", ((EditText) comment.findViewById(R.id.comment_content_et)).getText().toString());

		comment.findViewById(R.id.title_left_bt).performClick();
		mDriver.settle(500);
		pull(feed, true);
		// The feed row only shows the new count, 1 to 2, after a refresh.
		assertEquals("2", count(row(feed, "小明今天学会了自己系鞋带。"), true));
	}

	@Test
	public void aForwardComesInTheFeedHoldingTheOriginal() {
		Activity feed = openClassFeed();
		row(feed, "今天的手工课作品[ok]").findViewById(R.id.share_layout).performClick();
		// Forwarding opens the same CommentActivity as commenting; its title tells the two modes
		// apart.
		Activity forward = mDriver.waitFor(CommentActivity.class, 3000);
		assertEquals("转发到我的微博", ((TextView) forward.findViewById(R.id.title_message_tv)).getText().toString());
		((EditText) forward.findViewById(R.id.comment_content_et)).setText("转给大家看看");
		forward.findViewById(R.id.title_right_bt).performClick();
		mDriver.settle(1500);
		assertEquals("发送成功", mDriver.toast());
		assertTrue(forward.isFinishing());

		pull(feed, true);
		assertEquals("转给大家看看", contents(feed).get(0));
		View row = row(feed, "转给大家看看");
		// The forwarded original is shown as "@author：text" under the forward's own text.
		assertEquals("@王丽：今天的手工课作品[ok]",
				((TextView) row.findViewById(R.id.transmit_weibo_content_tv)).getText().toString());
		// Counted through the adapter: the forward row shows the original's two photos.
		assertEquals(2, photos(row).getAdapter().getCount());
		// The original's share count goes up to "1".
		assertEquals("1", count(row(feed, "今天的手工课作品[ok]"), false));
	}

	@Test
	public void aPostsPhotosAreShownFullScreenOneAfterTheOther() {
		Activity feed = openClassFeed();
		GridView photos = photos(row(feed, "今天的手工课作品[ok]"));
		assertEquals(2, photos.getChildCount());
		photos.getChildAt(0).performClick();
		Activity viewer = mDriver.waitFor(ShowWeiboPhotosActivity.class, 3000);
		mDriver.settle(1500);
		TextView index = (TextView) viewer.findViewById(R.id.index_tv);
		assertEquals("1/2", index.getText().toString());
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.show_notice_vp);
		assertEquals(0, pager.getCurrentItem());
		// The viewer has kept both photos of the post as files in the image directory.
		assertTrue(new File(StorageUtil.getInstance().getJytImageDirectory(), "w6_0.png").isFile());
		assertTrue(new File(StorageUtil.getInstance().getJytImageDirectory(), "w6_1.png").isFile());

		// a swipe to the left shows the second
		long t = SystemClock.uptimeMillis();
		// A drag from x 280 to x 30 in five steps of 50 px, 10 ms apart: a fast leftward swipe
		// that moves the pager on by one page.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, 200, 0));
		for (int i = 1; i <= 5; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 280 - i * 50, 200, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 30, 200, 0));
		mDriver.settle(1000);
		assertEquals("2/2", index.getText().toString());
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void theGroupFeedShowsTheGroupsPostsAndTakesANewOne() {
		login();
		// as GroupView opens a group of the list
		Activity feed = mDriver.start(new Intent(mDriver.app, GroupMainActivity.class)
				.putExtra("title_name", "一年级家长圈").putExtra("group_id", "1"));
		assertEquals("一年级家长圈", ((TextView) feed.findViewById(R.id.title_message_tv)).getText().toString());
		// The group feed hides the related-to-me entry, which the class feed shows.
		assertEquals(View.GONE, feed.findViewById(R.id.with_me_layout).getVisibility());
		assertEquals(Arrays.asList("有没有一起拼车接送孩子的？", "家长圈开张啦，大家多多交流[handshake]"), contents(feed));
		assertEquals("1", count(row(feed, "家长圈开张啦，大家多多交流[handshake]"), true));

		feed.findViewById(R.id.title_right_bt).performClick();
		Activity editor = mDriver.waitFor(WeiboCreateActivity.class, 3000);
		// The editor opened from a group feed carries the group's name as its title.
		assertEquals("一年级家长圈", ((TextView) editor.findViewById(R.id.title_message_tv)).getText().toString());
		EditText text = (EditText) editor.findViewById(R.id.edit_microblog_et);
		assertEquals("说点什么吧...", text.getHint().toString());
		text.setText("周六一起去公园吧");
		editor.findViewById(R.id.title_right_bt).performClick();
		mDriver.settle(3000);
		pull(feed, true);
		assertEquals("周六一起去公园吧", contents(feed).get(0));
		// The two existing group posts plus the new one.
		assertEquals(3, contents(feed).size());
	}

	@Test
	public void aDraftKeepsItsTextAndPhotoWhenTheEditorIsRecreated() throws Exception {
		openClassFeed().findViewById(R.id.title_right_bt).performClick();
		Activity editor = mDriver.waitFor(WeiboCreateActivity.class, 3000);
		((EditText) editor.findViewById(R.id.edit_microblog_et)).setText("春游");
		takePhoto(editor, Color.RED);
		// The driver keeps a controller for each activity; the editor's own controller is
		// recreated, as on a configuration change, and the reference moves to the new instance.
		for (ActivityController<? extends Activity> c : mDriver.activities) {
			editor = c.get() == editor ? c.recreate().get() : editor;
		}
		mDriver.settle(1000);
		assertEquals("春游", ((EditText) editor.findViewById(R.id.edit_microblog_et)).getText().toString());
		// The recreated editor still counts the one photo taken before, out of 9.
		assertEquals("图片数量：1/9", ((TextView) editor.findViewById(R.id.photo_size_tv)).getText().toString());
	}

	@Test
	public void anEmptyPostAndAnEmptyCommentAreRefused() {
		Activity feed = openClassFeed();
		feed.findViewById(R.id.title_right_bt).performClick();
		Activity editor = mDriver.waitFor(WeiboCreateActivity.class, 3000);
		editor.findViewById(R.id.title_right_bt).performClick();
		mDriver.settle(1000);
		assertEquals("请输入内容", mDriver.toast());
		// An empty post is refused and the editor stays open.
		assertFalse(editor.isFinishing());

		editor.findViewById(R.id.title_left_bt).performClick();
		mDriver.settle(500);
		row(feed, "小明今天学会了自己系鞋带。").findViewById(R.id.comments_layout).performClick();
		Activity comment = mDriver.waitFor(CommentActivity.class, 3000);
		mDriver.settle(1000);
		comment.findViewById(R.id.title_right_bt).performClick();
		mDriver.settle(1000);
		assertEquals("请输入内容", mDriver.toast());
		// Still just the input row and the one existing comment.
		assertEquals(1 + 1, ((ListView) comment.findViewById(R.id.comment_lv)).getAdapter().getCount());
		pull(feed, true);
		// Nothing was added, so the feed still has its 10 posts.
		assertEquals(10, contents(feed).size());
	}

	@Test
	public void aTooLongCommentPutInTheBoxIsCutToTheLimit() {
		Activity feed = openClassFeed();
		row(feed, "小明今天学会了自己系鞋带。").findViewById(R.id.comments_layout).performClick();
		EditText box = (EditText) mDriver.waitFor(CommentActivity.class, 3000).findViewById(R.id.comment_content_et);
		box.setText("好".repeat(150));
		// The box keeps only the first 140 of the 150 characters.
		assertEquals("好".repeat(140), box.getText().toString());
	}

	@Test
	public void withoutTheBackEndTheFeedIsEmptyAndACommentFails() {
		Activity feed = openClassFeed();
		row(feed, "小明今天学会了自己系鞋带。").findViewById(R.id.comments_layout).performClick();
		Activity comment = mDriver.waitFor(CommentActivity.class, 3000);
		// From here on every request to the back end fails.
		mServer.stop();
		mServer = null;
		((EditText) comment.findViewById(R.id.comment_content_et)).setText("收到");
		comment.findViewById(R.id.title_right_bt).performClick();
		mDriver.settle(1500);
		assertEquals("发送失败", mDriver.toast());
		// After a failed send the text stays in the box.
		assertEquals("收到", ((EditText) comment.findViewById(R.id.comment_content_et)).getText().toString());

		Activity group = mDriver.start(new Intent(mDriver.app, GroupMainActivity.class)
				.putExtra("title_name", "一年级家长圈").putExtra("group_id", "1"));
		// With no back end the prompt message stays hidden and the list stays empty, even after a
		// pull down.
		assertEquals(View.GONE, group.findViewById(R.id.prompt_message_tv).getVisibility());
		assertEquals(0, contents(group).size());
		pull(group, true);
		assertEquals(0, contents(group).size());
	}
}
