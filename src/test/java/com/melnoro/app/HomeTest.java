/*
 * Robolectric tests for the home tab of the main screen. Each test logs an account in through
 * mDriver against mServer, then drives the HomeCommView and checks what it shows or opens. Other
 * users are played by real Smack XMPP clients kept in mPeers, one per uid. Each client is created
 * on its first send and disconnected after the test. Rows are read by asking the home list's
 * adapter for every view and reading the JytMessageBean in its tag. The screen-opening helpers
 * wait for the target activity, finish it and wait until MainActivity is current again, so calls
 * can be chained.
 */
package com.melnoro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.guoxueresource.ResourceMainActivity;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.ui.HomeCommView;
import com.melnoro.app.util.AlarmManagerUtil;
import com.melnoro.app.util.JytMessageBean;
import com.melnoro.app.xmppmanager.XmppTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** The home tab, its shortcuts, and the badges and refreshes that the service fires. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HomeTest extends AppTestCase {
	/**
	 * Smack connections keyed by uid. send() fills this map on first use, so each uid logs in once
	 * and its later messages reuse the same session.
	 */
	private final Map<String, XMPPConnection> mPeers = new HashMap<>();

	/**
	 * Disconnects every peer opened during the test, so no XMPP session outlives it. JUnit makes a
	 * fresh instance, and so a fresh map, for each test.
	 */
	@After
	public void tearDown() {
		for (XMPPConnection peer : mPeers.values()) {
			peer.disconnect();
		}
	}

	/** A paid account logs in; its home tab once the XMPP session is up. */
	private HomeCommView login(String name) {
		// The third argument is an expiry one day (86,400,000 ms) after now, which gives the
		// account paid time for the whole test.
		Activity main = mDriver.login(mServer, name, System.currentTimeMillis() + 86400000L);
		// Tests wait here until XmppTool reports a live connection, so that the chats sent next
		// can reach this session.
		mDriver.waitUntil(() -> XmppTool.getInstance().isConnection());
		return (HomeCommView) main.findViewById(R.id.home_comm);
	}

	/** Another user's Smack client sends 10003 a chat text, or an extra body in the given language. */
	private void send(String uid, String lang, String body) throws Exception {
		// The first message from a uid opens its connection. The XMPP password is "xmpp" plus the
		// uid (10004 logs in with xmpp10004), and the resource is JYT.
		if (!mPeers.containsKey(uid)) {
			ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "127.0.0.1");
			// Security mode is disabled, so the client talks to the local server on port 5222
			// without TLS.
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			XMPPConnection peer = new XMPPConnection(config);
			peer.connect();
			peer.login(uid, "xmpp" + uid, "JYT");
			mPeers.put(uid, peer);
		}
		Message message = new Message("10003@127.0.0.1", Message.Type.chat);
		// A null language sets the plain body. Otherwise the body is added under that language.
		// The tests pass "Subscribe" with "0" to produce a friend-request row (msgType 1), and
		// with "1" to produce an accepted-request notification.
		if (lang == null) {
			message.setBody(body);
		} else {
			message.addBody(lang, body);
		}
		mPeers.get(uid).sendPacket(message);
	}

	/** The home list's rows (beans) in their order, with the row views that show them. */
	private List<View> rows(HomeCommView home) {
		ListView list = (ListView) home.findViewById(R.id.message_lv);
		List<View> rows = new ArrayList<>();
		// Each row view is built by the adapter with no convert view, so these views are not the
		// on-screen children, and every adapter row is covered. The tag of each view holds its
		// bean.
		for (int i = 0; i < home.mAdapter.getCount(); i++) {
			rows.add(home.mAdapter.getView(i, null, list));
		}
		return rows;
	}

	/**
	 * Returns the position of the first row whose jid starts with uid plus "@" and whose msgType
	 * matches, or -1 if there is none. The "@" keeps uid 1000 from matching 10004. In these tests,
	 * chats are msgType 0 and requests are msgType 1.
	 */
	private int indexOf(HomeCommView home, String uid, int msgType) {
		List<View> rows = rows(home);
		for (int i = 0; i < rows.size(); i++) {
			JytMessageBean bean = (JytMessageBean) rows.get(i).getTag();
			if (bean.getJid().startsWith(uid + "@") && bean.getMsgType() == msgType) {
				return i;
			}
		}
		return -1;
	}

	/** A tap on a home row opens a screen; back returns to the main screen. */
	private Activity open(HomeCommView home, int index, Class<? extends Activity> cls) {
		ListView list = (ListView) home.findViewById(R.id.message_lv);
		// The click position adds the header count because ListView positions include headers,
		// while the adapter index does not.
		list.performItemClick(rows(home).get(index), index + list.getHeaderViewsCount(), 0);
		Activity opened = mDriver.waitFor(cls, 3000);
		// Fails unless waitFor returned an activity of the expected class within 3000 ms.
		assertTrue(cls.isInstance(opened));
		// Finishing the screen and waiting for MainActivity puts the home tab back in front for
		// the next step.
		opened.finish();
		mDriver.waitFor(MainActivity.class, 3000);
		return opened;
	}

	private Activity tap(HomeCommView home, int id, Class<? extends Activity> cls) {
		home.findViewById(id).performClick();
		Activity opened = mDriver.waitFor(cls, 3000);
		// The class name is the failure message, so a shortcut that opens the wrong screen is
		// named in the report.
		assertTrue(cls.getSimpleName(), cls.isInstance(opened));
		opened.finish();
		mDriver.waitFor(MainActivity.class, 3000);
		return opened;
	}

	/**
	 * Returns the scheduled alarm whose saved PendingIntent carries the PING_OPENFIRE action, or
	 * null while none is armed.
	 */
	private static ShadowAlarmManager.ScheduledAlarm ping(AlarmManager am) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			if (AlarmManagerUtil.PING_OPENFIRE.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}

	private static String badge(Activity main, int id) {
		TextView badge = (TextView) main.findViewById(id);
		// A hidden badge reads as the empty string, whatever text it still holds.
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	@Test
	public void homeTabListsRequestsAndUnreadChatsNewestFirstAndOpensThem() throws Exception {
		// Chats arrive from 10004, then 10005, then a request from 10006. Each send waits for its
		// row, which fixes the arrival order; the list must then show them newest first.
		HomeCommView home = login("13800000003");
		send("10004", null, "你好");
		mDriver.waitUntil(() -> indexOf(home, "10004", 0) >= 0);
		send("10005", null, "在吗");
		mDriver.waitUntil(() -> indexOf(home, "10005", 0) >= 0);
		send("10006", "Subscribe", "0");
		mDriver.waitUntil(() -> indexOf(home, "10006", 1) >= 0);
		assertTrue(indexOf(home, "10006", 1) < indexOf(home, "10005", 0));
		assertTrue(indexOf(home, "10005", 0) < indexOf(home, "10004", 0));
		// The title of a single unread chat ends with a count of 1.
		assertTrue(((TextView) rows(home).get(indexOf(home, "10004", 0)).findViewById(R.id.inform_title_tv))
				.getText().toString().endsWith("的1条未读消息"));

		open(home, indexOf(home, "10006", 1), FriendRequestActivity.class);
		Activity chat = open(home, indexOf(home, "10005", 0), ContactChatActivity.class);
		// The chat screen receives the sender's full jid, for example 10005@..., as its friend_id
		// extra.
		assertTrue(chat.getIntent().getStringExtra("friend_id").startsWith("10005@"));

		// a friend accepted: the system-notification row shows and opens the notification texts
		send("10004", "Subscribe", "1");
		mDriver.waitUntil(home::notificationInfoIsShow);
		Activity texts = tap(home, R.id.notifincation_info_layout, ShowNotificationInfoAcitivity.class);
		assertTrue(texts.getIntent().getStringArrayExtra("notification_items")[0].endsWith("同意添加您为好友"));
	}

	@Test
	public void shortcutsOpenTheirScreensAsFlagsAndRoleAllow() {
		// With the food-list flag turned off before login, that shortcut is gone. Signing is also
		// hidden for this account, unlike for the account in the next test.
		JytPreferences.getInstance().setIsShowFoodList(false);
		HomeCommView home = login("13800000003");
		assertEquals(View.GONE, home.findViewById(R.id.food_message_layout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.signing_layout).getVisibility());
		Activity notices = tap(home, R.id.class_message_layout, NoticeListActivity.class);
		// The class shortcut opens the notice list with the class_inform flag set.
		assertTrue(notices.getIntent().getBooleanExtra("class_inform", false));
		tap(home, R.id.student_message_layout, StudentAppraiseListActivity.class);
		tap(home, R.id.jyt_audio_layout, JytAudioActivity.class);
		tap(home, R.id.jyt_guoxue_layout, ResourceMainActivity.class);
	}

	@Test
	public void aTeacherGetsSigningAndTheTeachersAppraisal() {
		// For 13800000001, the signing shortcuts are present, and the appraisal shortcut opens
		// TeacherAppraiseListActivity instead of the student list.
		HomeCommView home = login("13800000001");
		tap(home, R.id.signing_layout, SigningActivity.class);
		tap(home, R.id.signing_list_layout, SigningListActivity.class);
		tap(home, R.id.student_message_layout, TeacherAppraiseListActivity.class);
	}

	@Test
	public void aNewChatOrNoticeRaisesTheBadgesWhileTheHomeTabIsOpen() throws Exception {
		HomeCommView home = login("13800000003");
		Activity main = mDriver.current();
		// There are no unread chats right after login, so the message badge starts hidden.
		assertEquals("", badge(main, R.id.message_size_tv));
		send("10004", null, "放学了");
		mDriver.waitUntil(() -> "1".equals(badge(main, R.id.message_size_tv)));
		assertTrue(indexOf(home, "10004", 0) >= 0);

		// the session is set up (its notices fetched) once the ping alarm is armed
		AlarmManager am = (AlarmManager) mDriver.app.getSystemService(Context.ALARM_SERVICE);
		mDriver.waitUntil(() -> ping(am) != null);
		// Baselines are read after setup, so the added notice is the only change that follows. The
		// class badge text may be empty.
		int notices = JytSQListeOpenHelper.getInstance().getAllUnreadNoticesSize();
		String classNotices = ((TextView) home.findViewById(R.id.class_message_size_tv)).getText().toString();
		// Adds a type-3 notice on the stub server. Firing the ping alarm by hand makes the app
		// fetch it, and then both badges must rise by exactly one.
		mServer.addNotice(3, "明天春游");
		shadowOf(am).fireAlarm(ping(am));
		mDriver.waitUntil(() -> String.valueOf(notices + 1).equals(badge(main, R.id.system_msg_size_tv)));
		// Prefixing "0" lets an empty badge parse as 0, while "2" becomes "02", which still parses
		// as 2.
		assertEquals(String.valueOf(Integer.parseInt("0" + classNotices) + 1),
				((TextView) home.findViewById(R.id.class_message_size_tv)).getText().toString());
	}
}
