package com.melnoro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.melnoro.app.db.JytSQListeOpenHelper;
import com.google.gson.JsonParser;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.UserInfoView;
import com.melnoro.app.util.JytMessageBean;
import com.melnoro.app.util.StorageUtil;
import com.melnoro.app.xmppmanager.XmppTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.util.EntityUtils;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The address-book and group tabs, chat, friends and groups, between the app logged in
 * as one seeded user and another seeded user on a plain Smack client.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupTest extends AppTestCase {
	/**
	 * The peer's own XMPP link, opened in login and closed in tearDown.
	 */
	private XMPPConnection mPeer;
	/**
	 * Smack's listener thread fills this queue and the test thread drains it, so it must be safe
	 * across threads.
	 */
	private final LinkedBlockingQueue<Message> mInbox = new LinkedBlockingQueue<>();

	@After
	public void tearDown() {
		// Null when a test fails or ends before login has created the peer.
		if (mPeer != null) {
			mPeer.disconnect();
		}
	}

	/** The seeded user 1380000000n (uid 1000n), paid, logs in with the peer uid on Smack. */
	private MainActivity login(int n, int peer) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "127.0.0.1");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		mPeer = new XMPPConnection(config);
		mPeer.connect();
		// The peer logs in with its uid as the user name, the same uid with an xmpp prefix as the
		// password, and resource "test"; for example, peer 5 logs in as 10005 with xmpp10005.
		mPeer.login("1000" + peer, "xmpp1000" + peer, "test");
		// The listener is registered before the app logs in, so no message the app sends can be
		// missed.
		mPeer.addPacketListener(packet -> mInbox.add((Message) packet), new PacketTypeFilter(Message.class));
		// n picks the phone number (3 gives 13800000003), and an expiry one day ahead makes the
		// account paid.
		MainActivity main = (MainActivity) mDriver.login(mServer, "1380000000" + n, System.currentTimeMillis() + 86400000L);
		// The app's XMPP link comes up after the main screen shows, so this wait keeps later sends
		// and receives from failing.
		mDriver.waitUntil(() -> XmppTool.getInstance().isConnection());
		mDriver.settle(1000);
		return main;
	}

	/** The body in that language of the next message with one that reaches the peer. */
	private String received(String lang) throws Exception {
		return receivedMessage(lang).getBody(lang);
	}

	private Message receivedMessage(String lang) throws Exception {
		// 50 rounds of a 100 ms settle plus a 100 ms poll give roughly ten seconds. Messages
		// without a body in lang are taken off the queue and dropped, so a later call never sees
		// them.
		for (int i = 0; i < 50; i++) {
			mDriver.settle(100);
			Message message = mInbox.poll(100, TimeUnit.MILLISECONDS);
			if (message != null && message.getBody(lang) != null) {
				return message;
			}
		}
		throw new AssertionError("no message with " + lang);
	}

	/** The group message's type, state, id and name, as "type/state/gid/name". */
	private String groupMessage() throws Exception {
		// A GroupType body marks a group control message; the other three bodies come from the
		// same message.
		Message m = receivedMessage("GroupType");
		return String.join("/", m.getBody("GroupType"), m.getBody("GroupState"), m.getBody("GroupId"),
				m.getBody("GroupName"));
	}

	private void sendGroup(int to, String type, String state) {
		// Every group message here names group 1 and its seeded name; only type and state vary.
		send(to, "GroupType", type, "GroupState", state, "GroupId", "1", "GroupName", "一年级家长圈");
	}

	private String membersOf(String gid) throws Exception {
		// Returns the back end's raw member list for gid, which the tests check with contains or
		// compare to "[]".
		try (InputStream in = new URL("http://127.0.0.1:8090/getGroupMemberList?gid=" + gid).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The peer sends bodies (language, text, ...; "" the default body) to the app's user. */
	private void send(int to, String... bodies) {
		Message message = new Message("1000" + to + "@127.0.0.1", Message.Type.chat);
		for (int i = 0; i < bodies.length; i += 2) {
			// An empty language sets the default body, which received("") reads back. Any other
			// language becomes an extra body of that name.
			if (bodies[i].isEmpty()) {
				message.setBody(bodies[i + 1]);
			} else {
				message.addBody(bodies[i], bodies[i + 1]);
			}
		}
		mPeer.sendPacket(message);
	}

	/** The visible texts of each row that the list's adapter makes, joined by "|". */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		// Each row is built by getView with no view to recycle, so rows off screen are read too
		// and match what the adapter holds.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StringBuilder row = new StringBuilder();
			texts(list.getAdapter().getView(i, null, list), row);
			out.add(row.toString());
		}
		return out;
	}

	private static void texts(View v, StringBuilder out) {
		// Invisible or gone views are skipped along with their whole subtree, so hidden parts of a
		// row add no text.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			// Empty texts are skipped and "|" goes only between texts, so a section header
			// followed by a name gives a string like "C|name".
			out.append(out.length() > 0 ? "|" : "").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Taps the list row whose texts contain text. */
	private void tap(ListView list, String text, boolean longPress) {
		// Uses the first row whose joined text contains text, and passes its position as both
		// position and id.
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				View row = list.getAdapter().getView(i, null, list);
				if (longPress) {
					// The long-press listener is called directly instead of simulating a touch on
					// the view.
					list.getOnItemLongClickListener().onItemLongClick(list, row, i, i);
				} else {
					list.performItemClick(row, i, i);
				}
				// The settle gives the screen or dialog that opens time to appear before the
				// caller looks for it.
				mDriver.settle(1500);
				return;
			}
		}
		// The failure message lists every row's text to show what was there.
		throw new AssertionError(text + " not in " + rows);
	}

	private ListView tab(MainActivity main, String tag, int list) {
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag(tag);
		mDriver.settle(1500);
		return (ListView) main.findViewById(list);
	}

	/** Long-presses the group's row and chooses info (0) or, confirmed, quit / dissolve (1). */
	private void groupMenu(ListView list, String group, int item) {
		tap(list, group, true);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		mDriver.settle(1500);
		// Quit or dissolve asks for confirmation, so the positive button is pressed, and a longer
		// settle lets the server call and the list update finish.
		if (item == 1) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			mDriver.settle(2500);
		}
	}

	/** The back end's contact list of uid, as the other user's app fetches it. */
	private String contactsOf(String uid) throws Exception {
		// Fetched straight over HTTP, so the other user's side can be checked without a second
		// app.
		try (InputStream in = new URL("http://127.0.0.1:8090/getContactList?ver=0&uid=" + uid).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The request still waiting in the app (as the home tab lists it) from uid. */
	private JytMessageBean pending(String uid) {
		// A one-element array lets the lambda hand back what it found.
		final JytMessageBean[] found = new JytMessageBean[1];
		mDriver.waitUntil(() -> {
			// Each poll scans the unread messages the app has stored; a bean whose JID starts with
			// uid@ is the request, and the last match wins.
			for (JytMessageBean bean : JytSQListeOpenHelper.getInstance().queryJytUnreadMessage()) {
				if (bean.getJid().startsWith(uid + "@")) {
					found[0] = bean;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void contactsAreGroupedByPinyinInitialAndFilteredLocally() throws Exception {
		// 张伟: teachers and parents of class 101, and his friend 陈静
		ListView list = tab(login(3, 5), "address_book", R.id.addresslist);
		// Class teachers and classmates come first under their own section labels, followed by
		// friends under pinyin letters. A label is joined to the first row of its section.
		assertEquals(List.of("本班老师|李建国", "王丽", "本班同学|刘芳", "赵强", "C|陈静"), rows(list));

		((EditText) mDriver.current().findViewById(R.id.search_et)).setText("liu");
		mDriver.settle(1000);
		assertEquals(List.of("刘芳"), rows(list));
		((EditText) mDriver.current().findViewById(R.id.search_et)).setText("");
		mDriver.settle(1000);
		assertEquals(5, rows(list).size());
	}

	/** The title bar's right button of the address book or group tab opens a search; types and searches. */
	private ListView search(String text) {
		Activity search = mDriver.waitFor(SearchActivity.class, 3000);
		((EditText) search.findViewById(R.id.search_et)).setText(text);
		// The search screen's title button starts the search, and the two-second settle covers the
		// server reply.
		search.findViewById(R.id.title_right_bt).performClick();
		mDriver.settle(2000);
		return (ListView) search.findViewById(R.id.search_content_lv);
	}

	@Test
	public void aSearchedUserGetsAFriendRequest() throws Exception {
		// 刘芳 (class 101) asks 陈静 (class 102)
		MainActivity main = login(4, 5);
		tab(main, "address_book", R.id.addresslist);
		// The address-book page has its own title bar, so its button is looked up inside that
		// page.
		main.findViewById(R.id.address_book).findViewById(R.id.title_right_bt).performClick();
		tap(search("13800000005"), "陈静", false);
		Activity profile = mDriver.waitFor(ContactAddActivity.class, 3000);
		assertTrue(mDriver.texts().containsAll(List.of("陈静", "女", "13800000005", "一年级(2)班  学生")));
		profile.findViewById(R.id.add_address_bt).performClick();
		// The request reaches the peer as a Subscribe body of 0, and the toast confirms it was
		// sent.
		assertEquals("0", received("Subscribe"));
		assertEquals("发送请求成功，等待确认", mDriver.toast());
	}

	@Test
	public void theAskedUserRefusesOrAcceptsAndBothListsShowEachOther() throws Exception {
		login(5, 4);
		// Runs the request twice with a fresh request screen each time: first pressing the refuse
		// button, which answers 2, then the add button, which answers 1.
		for (int button : new int[] { R.id.refues_bt, R.id.add_address_bt }) {
			send(5, "Subscribe", "0");
			Activity request = mDriver.start(new Intent(mDriver.app, FriendRequestActivity.class)
					.putExtra("jyt_message_bean", pending("10004")));
			request.findViewById(button).performClick();
			mDriver.settle(1500);
			assertEquals(button == R.id.refues_bt ? "2" : "1", received("Subscribe"));
		}
		// After the accept, each side's contact list on the back end holds the other.
		assertTrue(contactsOf("10004").contains("陈静"));
		assertTrue(contactsOf("10005").contains("刘芳"));
		// Accepting returns to the main screen, whose address book then lists the new friend under
		// a pinyin letter.
		ListView list = tab((MainActivity) mDriver.waitFor(MainActivity.class, 1000), "address_book", R.id.addresslist);
		assertTrue(rows(list).contains("L|刘芳"));
	}

	@Test
	public void anUnknownGroupAndALostChatLinkAreTold() throws Exception {
		login(5, 4);
		// A group id the back end does not know is reported by toast as soon as the join screen
		// opens.
		mDriver.start(new Intent(mDriver.app, GroupJoinActivity.class).putExtra("group_id", "99"));
		assertEquals("圈子不存在", mDriver.toast());

		send(5, "Subscribe", "0");
		JytMessageBean bean = pending("10004");
		// The app's XMPP link is closed after the request is stored, so the accept fails to send.
		// The wait dialog must still be dismissed.
		XmppTool.getInstance().closeConnection();
		Activity request = mDriver.start(new Intent(mDriver.app, FriendRequestActivity.class).putExtra("jyt_message_bean", bean));
		request.findViewById(R.id.add_address_bt).performClick();
		mDriver.settle(1000);
		assertEquals("发送失败", mDriver.toast());
		assertTrue(!((UserInfoView) request.findViewById(R.id.user_info_view)).getWaitDialog().isShowing());
	}

	@Test
	public void aFriendIsDeletedFromTheChatProfile() throws Exception {
		ListView list = tab(login(3, 5), "address_book", R.id.addresslist);
		tap(list, "陈静", false);
		// The chat's title button opens the friend's profile, where removal is confirmed through
		// the dialog's positive button.
		mDriver.waitFor(ContactChatActivity.class, 3000).findViewById(R.id.title_right_bt).performClick();
		mDriver.settle(1500);
		mDriver.waitFor(ContactAddActivity.class, 3000).findViewById(R.id.remove_friend_bt).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The peer is told with a Subscribe body of 3, and the friendship is gone from the other
		// user's list on the back end as well.
		assertEquals("3", received("Subscribe"));
		assertTrue(!contactsOf("10005").contains("张伟"));
		mDriver.settle(1500);
		// After a settle the address book no longer lists the removed friend.
		assertTrue(!String.join(",", rows(list)).contains("陈静"));
	}

	@Test
	public void theClassAndGroupMicroblogsOpenFromTheGroupTab() throws Exception {
		ListView list = tab(login(3, 4), "group_view", R.id.my_group_lv);
		mDriver.current().findViewById(R.id.class_group_bt_layout).performClick();
		Activity feed = mDriver.waitFor(GroupMainActivity.class, 3000);
		// The class button opens the feed for an id made of the user's uid and class; a group row
		// opens the feed for the group's own id.
		assertEquals("1001-101", feed.getIntent().getStringExtra("group_id"));
		feed.finish();
		mDriver.settle(500);
		tap(list, "一年级家长圈", false);
		assertEquals("1", mDriver.waitFor(GroupMainActivity.class, 3000).getIntent().getStringExtra("group_id"));
		mDriver.current().finish();
		mDriver.settle(500);
		mDriver.current().findViewById(R.id.weibo_bt_layout).performClick();
		assertTrue(mDriver.waitFor(WeiboMainActivity.class, 3000) instanceof WeiboMainActivity);
	}

	@Test
	public void aNamelessGroupAndAnUnknownUserAreRefused() throws Exception {
		MainActivity main = login(3, 4);
		tab(main, "group_view", R.id.my_group_lv);
		main.findViewById(R.id.new_group_bt_layout).performClick();
		Activity create = mDriver.waitFor(GroupCreateActivity.class, 3000);
		((EditText) create.findViewById(R.id.group_name_et)).setText("  ");
		create.findViewById(R.id.group_create_bt).performClick();
		assertEquals("请输入圈子名", mDriver.toast());
		create.finish();
		mDriver.settle(500);
		tab(main, "address_book", R.id.addresslist);
		main.findViewById(R.id.address_book).findViewById(R.id.title_right_bt).performClick();
		// An unknown phone number gives an empty result list and a toast.
		assertEquals(0, search("13899999999").getAdapter().getCount());
		assertEquals("用户不存在", mDriver.toast());
	}

	/** 张伟 (with the peer 刘芳) makes a group of that name from the group tab; the tab's list. */
	private ListView createGroup(String name) throws Exception {
		MainActivity main = login(3, 4);
		ListView list = tab(main, "group_view", R.id.my_group_lv);
		main.findViewById(R.id.new_group_bt_layout).performClick();
		Activity create = mDriver.waitFor(GroupCreateActivity.class, 3000);
		((EditText) create.findViewById(R.id.group_name_et)).setText(name);
		create.findViewById(R.id.group_create_bt).performClick();
		// The longer settle covers the create request and the update of the group tab.
		mDriver.settle(2500);
		return list;
	}

	@Test
	public void theCreatorMakesInvitesRemovesAndDissolves() throws Exception {
		// 张伟 created 一年级家长圈 (刘芳, 陈静, 赵强 in it)
		ListView list = createGroup("读书会");
		// Row 0 is left out of the comparison; the new group comes after the seeded one.
		assertEquals(List.of("一年级家长圈", "读书会"), rows(list).subList(1, 3));

		groupMenu(list, "读书会", 0);
		mDriver.waitFor(GroupInfoActivity.class, 3000).findViewById(R.id.invite_others_bt).performClick();
		tap((ListView) mDriver.waitFor(InviteOthersActivity.class, 3000).findViewById(R.id.addresslist), "刘芳", false);
		mDriver.current().findViewById(R.id.title_right_bt).performClick();
		// The invite reaches the peer with type 0, state 0 and id 2, which is the id the back end
		// gave the new group.
		assertEquals("0/0/2/读书会", groupMessage());
		mDriver.current().finish();

		groupMenu(list, "一年级家长圈", 0);
		// The info screen's texts are joined so that the spaced-out creator label can be matched
		// as one string.
		assertTrue(String.join(",", mDriver.texts()).contains("创  建  者：张伟"));
		mDriver.current().findViewById(R.id.all_mambers_bt).performClick();
		ListView members = (ListView) mDriver.waitFor(GroupMembersActivity.class, 3000).findViewById(R.id.group_members_lv);
		assertEquals(List.of("张伟", "刘芳", "陈静", "赵强"), rows(members));
		tap(members, "刘芳", false);
		mDriver.waitFor(GroupMemberInfoActivity.class, 3000).findViewById(R.id.remove_member_bt).performClick();
		// Removing a member sends that member type 3 and drops them from the back end's list.
		assertEquals("3/0/1/一年级家长圈", groupMessage());
		assertTrue(!membersOf("1").contains("刘芳"));

		groupMenu(list, "读书会", 1);
		// Dissolving empties group 2 on the back end and takes it off the tab, which leaves two
		// rows.
		assertEquals("[]", membersOf("2"));
		assertEquals(2, rows(list).size());
	}

	@Test
	public void aGroupDissolvedByItsOnlyMemberLeavesNoPostsOnThePhone() throws Exception {
		// The post is made by the group's only member; reopening the feed must keep it on the
		// phone, and dissolving must delete it.
		ListView list = createGroup("读书会");
		tap(list, "读书会", false);
		mDriver.waitFor(GroupMainActivity.class, 3000).findViewById(R.id.title_right_bt).performClick();
		Activity editor = mDriver.waitFor(WeiboCreateActivity.class, 3000);
		((EditText) editor.findViewById(R.id.edit_microblog_et)).setText("这周读《小王子》");
		editor.findViewById(R.id.title_right_bt).performClick();
		mDriver.settle(3000);
		mDriver.waitFor(GroupMainActivity.class, 3000).finish();
		// opened again, the feed keeps the group's post on the phone
		tap(list, "读书会", false);
		mDriver.waitFor(GroupMainActivity.class, 3000).finish();
		mDriver.settle(500);
		// getGroupDataList reads the phone's database, not the server, so it shows what stays on
		// the device.
		assertEquals(1, JytSQListeOpenHelper.getInstance().getGroupDataList("2").size());
		groupMenu(list, "读书会", 1);
		assertEquals(0, JytSQListeOpenHelper.getInstance().getGroupDataList("2").size());
	}

	@Test
	public void theCreatorRefusesOrAcceptsAnApplicant() throws Exception {
		// Here the peer is the applicant and sends type 1, state 0. Refusing answers with state 2
		// and agreeing with state 1.
		login(3, 1);
		for (int button : new int[] { R.id.refues_bt, R.id.agree_bt }) {
			sendGroup(3, "1", "0");
			Activity request = mDriver.start(new Intent(mDriver.app, GroupRequestAddActivity.class)
					.putExtra("jyt_message_bean", pending("10001")));
			request.findViewById(button).performClick();
			assertEquals(button == R.id.refues_bt ? "1/2/1/一年级家长圈" : "1/1/1/一年级家长圈", groupMessage());
		}
		// Only the agreed request adds the applicant to group 1.
		assertTrue(membersOf("1").contains("王丽"));
	}

	@Test
	public void anApplicantAsksAnInviteeRefusesThenJoinsAndQuits() throws Exception {
		// 王丽 is in no group; 张伟 created 一年级家长圈
		MainActivity main = login(1, 3);
		ListView list = tab(main, "group_view", R.id.my_group_lv);
		main.findViewById(R.id.search_group_bt_layout).performClick();
		tap(search("家长"), "一年级家长圈", false);
		mDriver.waitFor(GroupJoinActivity.class, 3000).findViewById(R.id.ok_bt).performClick();
		// Applying to join sends type 1, state 0 to the creator.
		assertEquals("1/0/1/一年级家长圈", groupMessage());

		for (int button : new int[] { R.id.cancel_bt, R.id.ok_bt }) {
			// The creator invites with type 0. The join screen, opened with yaoqing set and the
			// stored invite, answers with state 2 on cancel and state 1 on ok.
			sendGroup(1, "0", "0");
			Activity invite = mDriver.start(new Intent(mDriver.app, GroupJoinActivity.class).putExtra("group_id", "1")
					.putExtra("yaoqing", true).putExtra("jyt_message_bean", pending("10003")));
			invite.findViewById(button).performClick();
			assertEquals(button == R.id.cancel_bt ? "0/2/1/一年级家长圈" : "0/1/1/一年级家长圈", groupMessage());
		}
		assertTrue(membersOf("1").contains("王丽"));
		mDriver.settle(1500);
		// The settle before this lets the tab pick up the group just joined; quitting from its
		// menu sends type 3 and removes the member on the back end.
		groupMenu(list, "一年级家长圈", 1);
		assertEquals("3/0/1/一年级家长圈", groupMessage());
		assertTrue(!membersOf("1").contains("王丽"));
	}

	/** The peer uploads a clip as its own app would and returns the name the back end gives it. */
	private String uploadVoice(String uid, File clip) throws Exception {
		HttpPost post = new HttpPost("http://127.0.0.1:8090/uploadWeiXinVoice");
		post.setEntity(MultipartEntityBuilder.create().addTextBody("uid", uid)
				.addBinaryBody("voice", clip, ContentType.create("audio/wav"), clip.getName()).build());
		// The upload goes through the app's own HTTP client, and the stored name is read from the
		// voice field of the JSON reply.
		String answer = EntityUtils.toString(JytWebService.getInstance().getDefaultHttpClient().execute(post).getEntity());
		return JsonParser.parseString(answer).getAsJsonObject().get("voice").getAsString();
	}

	/** The chat row (a fresh view of it) whose texts contain text; "" the last row. */
	private View chatRow(ListView list, String text) {
		List<String> rows = rows(list);
		// Rows are searched from the end, so the newest matching row is returned; an empty text
		// matches the last row.
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (rows.get(i).contains(text)) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError(text + " not in " + rows);
	}

	/** The chat's picker hands back what was picked (its own screens are PhotoLocationImageTest's). */
	private void pick(Activity chat, Intent picked) {
		chat.findViewById(R.id.add_photo_ib).performClick();
		Activity picker = mDriver.waitFor(SelectPicPopupWindow.class, 3000);
		picker.finish();
		// The picker is finished without using its own screens, and its result goes straight to
		// the chat with request code 1.
		shadowOf(chat).receiveResult(picker.getIntent(), 1, picked);
	}

	@Test
	public void chatTextEmoticonsPictureVoiceLocationAndHistory() throws Exception {
		ListView contacts = tab(login(3, 5), "address_book", R.id.addresslist);
		tap(contacts, "陈静", false);
		ContactChatActivity chat = (ContactChatActivity) mDriver.waitFor(ContactChatActivity.class, 3000);
		ListView list = (ListView) chat.findViewById(R.id.chat_lv);
		// text with an emoticon from the face panel, both ways
		((EditText) chat.findViewById(R.id.chat_content_et)).setText("你好");
		GridView faces = (GridView) chat.findViewById(R.id.face_view).findViewById(R.id.gridview);
		// Item 1 of the face grid adds an emoticon code to the text, and the peer receives text
		// and code together in the default body.
		faces.performItemClick(null, 1, 1);
		chat.findViewById(R.id.chat_send_bt).performClick();
		assertEquals("你好[beer]", received(""));
		send(3, "", "收到[cake]");
		mDriver.settle(1500);
		// The peer's reply shows as the last chat row.
		assertTrue(rows(list).get(rows(list).size() - 1).endsWith("收到[cake]"));

		// a picture, as the picker hands it back
		File photo = new File(StorageUtil.getInstance().getJytImageDirectory(), "p.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Writes a 64 by 48 JPEG into the app's image folder for the picker result to point
			// at.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		pick(chat, new Intent().putExtra("image_path", photo.getPath()));
		Message picture = receivedMessage("Original");
		// The picture message names a thumbnail ending in X128.jpg and an original file. The
		// original must then be downloadable from the upload folder of uid 10003.
		assertTrue(picture.getBody("Breviary").endsWith("X128.jpg"));
		// openStream throws if the file is missing, which fails the test; the stream itself is not
		// read.
		new URL("http://127.0.0.1:8090/upload/10003/" + picture.getBody("Original")).openStream().close();

		// a voice clip: hold the button over a second, let go
		View recorder = chat.findViewById(R.id.recorder_bt);
		long t = SystemClock.uptimeMillis();
		recorder.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The settle between down and up lets 1800 ms of app time pass while the button is held.
		mDriver.settle(1800);
		recorder.dispatchTouchEvent(MotionEvent.obtain(t, t + 1800, MotionEvent.ACTION_UP, 10, 10, 0));
		recorder.performClick();
		String clip = received("VoiceUrl");
		new URL("http://127.0.0.1:8090/upload/10003/" + clip).openStream().close();
		// 陈静 answers with a clip; tapping it plays the downloaded file
		File recorded = new File(StorageUtil.getInstance().getAudioDirectory()).listFiles()[0];
		String answer = uploadVoice("10005", recorded);
		send(3, "VoiceUrl", answer);
		mDriver.settle(1500);
		// Builds the last row once and settles before the tap, so the row exists and any fetch it
		// starts can finish.
		chatRow(list, "");
		mDriver.settle(1500);
		String path = StorageUtil.getInstance().getAudioDirectory() + "/" + answer;
		// Robolectric's media player needs info registered for the data source path before it can
		// prepare it. The create listener captures the player that the tap creates.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		chatRow(list, "").findViewById(R.id.message_layout).performClick();
		// STARTED shows that the tap prepared and started playback of the downloaded file.
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

		// a location from the location screen, and one from 陈静 shown on the map screen
		pick(chat, new Intent().putExtra("location_X", 36.6512).putExtra("location_Y", 117.1201).putExtra("location_adress", "济南"));
		// The outgoing body puts address, X and Y behind the markers 1:, 2: and 3:, so 济南, 36.6512
		// and 117.1201 give "1:济南2:36.65123:117.1201".
		assertEquals("1:济南2:36.65123:117.1201", received("location"));
		send(3, "location", "1:泉城广场2:36.66123:117.02");
		mDriver.settle(1500);
		// A location from the peer in the same format has a map area that opens the map screen
		// showing its address.
		chatRow(list, "泉城广场").findViewById(R.id.chat_map).performClick();
		mDriver.settle(1500);
		assertTrue(mDriver.waitFor(MyLocationShowActivity.class, 3000) instanceof MyLocationShowActivity);
		assertTrue(mDriver.texts().contains("泉城广场"));
		mDriver.current().finish();
		chat.finish();
		mDriver.settle(500);

		// opened again: the newest five, and older ones by pulling down
		tap(contacts, "陈静", false);
		chat = (ContactChatActivity) mDriver.waitFor(ContactChatActivity.class, 3000);
		list = (ListView) chat.findViewById(R.id.chat_lv);
		// The reopened chat shows only the newest messages, so the current count is kept for
		// comparison after the pull.
		int shown = list.getAdapter().getCount();
		list.setSelection(0);
		mDriver.settle(300);
		t = SystemClock.uptimeMillis();
		// Down, a 190-pixel move downward and up, with the list at its top, make a pull-down that
		// loads older messages.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
		mDriver.settle(1500);
		// Two more messages appear, and the first text sent is now at index 1.
		assertEquals(shown + 2, list.getAdapter().getCount());
		assertTrue(rows(list).get(1).endsWith("你好[beer]"));
	}

	@Test
	public void aLocationWithoutItsMarkersShowsItsTextAndOpensTheMap() throws Exception {
		tap(tab(login(3, 5), "address_book", R.id.addresslist), "陈静", false);
		ListView list = (ListView) mDriver.waitFor(ContactChatActivity.class, 3000).findViewById(R.id.chat_lv);
		// A location body without the 1:, 2: and 3: markers still shows as text and still opens
		// the map.
		send(3, "location", "泉城广场");
		mDriver.settle(1500);
		chatRow(list, "泉城广场").findViewById(R.id.chat_map).performClick();
		assertTrue(mDriver.waitFor(MyLocationShowActivity.class, 3000) instanceof MyLocationShowActivity);
	}

	@Test
	public void aProfileThatCannotBeFetchedSaysSoAndDropsItsWaitDialog() throws Exception {
		login(3, 5);
		mServer.stop();
		mServer = null;
		Activity profile = mDriver.start(new Intent(mDriver.app, ContactAddActivity.class)
				.putExtra("user_id", "10005@127.0.0.1/JYT"));
		mDriver.settle(1500);
		assertTrue(mDriver.texts().contains("获取失败"));
		assertFalse(((UserInfoView) profile.findViewById(R.id.user_info_view)).getWaitDialog().isShowing());
	}

	@Test
	public void noRequestToOneselfOrAContactAndNoChatWithoutTheServer() throws Exception {
		MainActivity main = login(3, 5);
		ListView contacts = tab(main, "address_book", R.id.addresslist);
		// Each case holds the number to search, the name to tap and the toast expected: first
		// oneself, then an existing friend.
		String[][] cases = { { "13800000003", "张伟", "不能将自己添加为好友" }, { "13800000004", "刘芳", "刘芳已是您好友" } };
		for (String[] c : cases) {
			main.findViewById(R.id.address_book).findViewById(R.id.title_right_bt).performClick();
			tap(search(c[0]), c[1], false);
			mDriver.waitFor(ContactAddActivity.class, 3000).findViewById(R.id.add_address_bt).performClick();
			mDriver.settle(1500);
			assertEquals(c[2], mDriver.toast());
			// Two finishes close the profile and the search screen, returning to the main screen.
			mDriver.current().finish();
			mDriver.current().finish();
			mDriver.settle(500);
		}
		// With the XMPP link closed, tapping a contact gives a toast and the chat screen does not
		// open.
		XmppTool.getInstance().closeConnection();
		tap(contacts, "陈静", false);
		assertEquals("服务器未连接，请稍后", mDriver.toast());
		assertTrue(mDriver.current() instanceof MainActivity);
	}
}
