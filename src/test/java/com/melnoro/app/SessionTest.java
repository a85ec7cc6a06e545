/*
 * Robolectric tests that drive the app from its launcher through a real login to the main screen,
 * then act on the session from outside. A second Smack connection, signed in as 10004, sends chat
 * messages. The shadow ConnectivityManager changes the network and rebroadcasts
 * CONNECTIVITY_ACTION, and the shadow AlarmManager fires the app's alarms by their action. Each
 * test then waits on what the app stores or shows: unread rows in JytSQListeOpenHelper, flags in
 * JytPreferences, toasts, dialogs, the notification under UNREAD_MESSAGES_ID, or log lines. setUp
 * marks the account paid and connects the peer before every test, and tearDown disconnects it.
 */
package com.melnoro.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.preferences.JytSettingsPreferences;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.service.JytService;
import com.melnoro.app.service.NetworkErrorService;
import com.melnoro.app.util.AlarmManagerUtil;
import com.melnoro.app.util.ChatMessageBean;
import com.melnoro.app.util.HardwareControl;
import com.melnoro.app.util.JytNotificationUtil;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.xmppmanager.XmppTool;

import java.lang.reflect.Field;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowVibrator;

/**
 * The XMPP session that JytService keeps after login (against prosody, stubs/xmpp), its
 * network watch, alarms, the prompt when the network is back after an offline start, a login
 * elsewhere, and the notifications. 13800000003 (uid 10003) logs in; 10004 chats with it from
 * a plain Smack client.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends AppTestCase {
	/**
	 * Key that unread() passes to queryUnreadMessages when it looks for messages from 10004.
	 */
	private static final String PEER_JID = "10004@127.0.0.1/JYT";
	private XMPPConnection mPeer;

	@Before
	public void setUp() throws Exception {
		// The paid period runs one day (86400000 ms) past the moment the test starts.
		mServer.markPaid("13800000003", System.currentTimeMillis() + 86400000L);
		// The peer is online before the app logs in, so a message it sends ahead of login() waits
		// on the server until the app's session picks it up.
		mPeer = connect("10004", "test");
	}

	/** A plain Smack client logged in as the seeded user uid. */
	private static XMPPConnection connect(String uid, String resource) throws Exception {
		// Plain TCP to the local server on port 5222 with security mode disabled.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "127.0.0.1");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		// Passwords follow the seeded scheme "xmpp" + uid, so uid 10004 logs in with xmpp10004.
		connection.login(uid, "xmpp" + uid, resource);
		return connection;
	}

	@After
	public void tearDown() {
		// Tests that open their own second connection close it themselves in a finally block; only
		// the peer is closed here.
		mPeer.disconnect();
	}

	private void launch() {
		// Starts the activity the launcher would start for this package, as a user tapping the
		// app's icon does.
		mDriver.start(mDriver.app.getPackageManager().getLaunchIntentForPackage(mDriver.app.getPackageName()));
	}

	/**
	 * Logs 13800000003 in through the login screen and returns only when the XMPP session is
	 * connected and its ping alarm is set, the state every test after it relies on.
	 */
	private void login() {
		// the system's sticky connectivity broadcast, which a receiver gets when it registers
		mDriver.app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		launch();
		// 3 s for the login screen, then 5 s for the main screen, because the click on login_bt
		// starts a network login.
		Activity login = mDriver.waitFor(LoginActivity.class, 3000);
		((EditText) login.findViewById(R.id.user_id_et)).setText("13800000003");
		((EditText) login.findViewById(R.id.user_pwd_et)).setText("123456");
		login.findViewById(R.id.login_bt).performClick();
		mDriver.waitFor(MainActivity.class, 5000);
		// the session is set up: arming the ping alarm is its last step
		mDriver.waitUntil(() -> XmppTool.getInstance().isConnection() && alarm(AlarmManagerUtil.PING_OPENFIRE) != null);
	}

	/** 10004 sends the text, made unique, to 10003; returns what it sent. */
	private String send(String text) {
		// The nanoTime suffix makes each text distinct, so unread() cannot match an earlier
		// message with the same words.
		text += " " + System.nanoTime();
		// Sent to the bare JID, with no resource, so the server chooses which of 10003's resources
		// gets it.
		Message message = new Message("10003@127.0.0.1", Message.Type.chat);
		message.setBody(text);
		mPeer.sendPacket(message);
		return text;
	}

	/** The device loses its network or gets Wi-Fi, and the system broadcasts it. */
	private void network(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) mDriver.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (up) {
			NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
			shadowOf(cm).setActiveNetworkInfo(wifi);
		} else {
			shadowOf(cm).setActiveNetworkInfo(null);
			for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
				shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
						type, 0, true, NetworkInfo.State.DISCONNECTED));
			}
		}
		// A plain broadcast reaches only receivers registered now, unlike the sticky one that
		// login() sends first.
		mDriver.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** AlarmManagerUtil's alarm with this action, as the system holds it; null when none is set. */
	private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
		AlarmManager am = (AlarmManager) mDriver.app.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}

	/** The system fires the alarm when it is due. */
	private void fire(String action) {
		AlarmManager am = (AlarmManager) mDriver.app.getSystemService(Context.ALARM_SERVICE);
		// alarm(action) must already be set when this runs; the 500 ms settle lets the receiver
		// and whatever it starts run.
		shadowOf(am).fireAlarm(alarm(action));
		mDriver.settle(500);
	}

	private Notification notification() {
		NotificationManager nm = (NotificationManager) mDriver.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The running icon and the unread reminder are both read under this id, so the one posted
		// last is what this returns.
		return shadowOf(nm).getNotification(JytNotificationUtil.UNREAD_MESSAGES_ID);
	}

	/**
	 * Matches only a message equal to the text; a log line with more words does not count.
	 */
	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (text.equals(item.msg)) {
				return true;
			}
		}
		return false;
	}

	/** Waits until the text from 10004 is stored as an unread chat message. */
	private ChatMessageBean unread(String text) {
		// A one-element array, because the lambda cannot assign a local variable; if several rows
		// match, the last one in the query is kept.
		final ChatMessageBean[] found = new ChatMessageBean[1];
		mDriver.waitUntil(() -> {
			for (ChatMessageBean bean : JytSQListeOpenHelper.getInstance().queryUnreadMessages(PEER_JID)) {
				if (text.equals(bean.getMessage())) {
					found[0] = bean;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void sessionStoresContactsAndTakesMessagesFromWhileAwayThenLiveOnes() {
		// Sent before the app logs in, so it is one of the messages taken from while the app was
		// away.
		String away = send("放学后见");
		login();
		// The sender's name comes from the contact list stored at login, where 10004 is 刘芳.
		assertEquals("刘芳", unread(away).getChatWithName());
		assertEquals("刘芳", JytSQListeOpenHelper.getInstance().queryContactInfo("10004").getName());

		// sent to the bare JID: prosody delivers it live only after the app's presence
		String live = send("明天带作业本");
		ChatMessageBean bean = unread(live);
		assertEquals(8, bean.getMessageType());
		// At least two, because both the away message and the live message are unread by now.
		assertTrue(JytSQListeOpenHelper.getInstance().getAllUnreadMessagesSize() >= 2);
		NotificationManager nm = (NotificationManager) mDriver.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The ticker joins the contact's name and the body as "name: text".
		assertEquals("刘芳: " + live, shadowOf(nm).getNotification(JytNotificationUtil.UNREAD_MESSAGES_ID).tickerText);
	}

	@Test
	public void networkLossSetsTheOfflineStateAndItsReturnReconnectsTheSession() {
		login();
		// the service has taken the network state from the sticky broadcast
		mDriver.waitUntil(JytPreferences.getInstance()::getNetworkConnected);
		View error = mDriver.current().findViewById(R.id.network_error_bt);
		// Kept so that the test can show below that the reconnect builds a new XMPPConnection and
		// does not reuse this one.
		XMPPConnection before = XmppTool.getInstance().getConnection();

		network(false);
		mDriver.waitUntil(() -> "网络连接异常，请检查网络".equals(mDriver.toast()));
		// The toast and the stored offline flag both follow the loss.
		assertTrue(!JytPreferences.getInstance().getNetworkConnected());
		// the main screen shows the state that the service reports
		mDriver.waitUntil(error::isShown);

		network(true);
		mDriver.waitUntil(() -> error.getVisibility() == View.GONE);
		assertTrue(JytPreferences.getInstance().getNetworkConnected());
		// A new connection object, and the message sent next still arrives on it.
		assertNotSame(before, XmppTool.getInstance().getConnection());
		unread(send("网络恢复了"));
	}

	@Test
	public void watchdogRestartsTheStoppedServiceAndThePeriodicAlarmPingsAndFetchesNotices() {
		login();
		// The service watchdog repeats every 60000 ms (one minute) and the ping every 1200000 ms
		// (twenty minutes).
		assertEquals(60000L, alarm(AlarmManagerUtil.START_JYT_SERVICE).interval);
		assertEquals(1200000L, alarm(AlarmManagerUtil.PING_OPENFIRE).interval);
		JytService first = mDriver.service(JytService.class);
		// Closing the service drops the XMPP connection as well, as the two asserts after it
		// check.
		JytUtil.getInstance().closeJytService();
		mDriver.settle(500);
		assertNull(mDriver.service(JytService.class));
		assertTrue(!XmppTool.getInstance().isConnection());

		fire(AlarmManagerUtil.START_JYT_SERVICE);
		mDriver.waitUntil(() -> mDriver.service(JytService.class) != null && XmppTool.getInstance().isConnection());
		// The watchdog started a fresh service instance, not the stopped one.
		assertNotSame(first, mDriver.service(JytService.class));
		// the new service's own fetch of notices at its start is over
		mDriver.settle(1000);

		// The notice is added on the server only after the new service's start-up fetch, so only
		// the ping alarm can bring it.
		mServer.addNotice(1, "明天开家长会");
		// Clears the log so that logged() below sees only the ping from this firing.
		ShadowLog.clear();
		fire(AlarmManagerUtil.PING_OPENFIRE);
		mDriver.waitUntil(() -> "您有1条新通知".equals(String.valueOf(notification().tickerText)));
		mDriver.waitUntil(() -> logged("XmppTool", "ping openfire: result"));
	}

	@Test
	public void aRefusedXmppLoginIsRetriedByTheFourSecondAlarm() {
		login();
		// A session that is logged in has no login retry alarm.
		assertNull(alarm(AlarmManagerUtil.LOGIN_OPENFIRE));
		String password = UserInfoPerferences.getInstance().getOpenfirePwd();
		// the session logs in again (as after a network change) and prosody refuses the password
		UserInfoPerferences.getInstance().setOpenfirePwd("wrong");
		XmppTool.getInstance().closeConnection();
		// Starts a fresh XMPP login with the stored password, which is now wrong.
		JytUtil.getInstance().setLoginReceiveOffLineMsgs();
		mDriver.waitUntil(() -> alarm(AlarmManagerUtil.LOGIN_OPENFIRE) != null);
		assertEquals(4000L, alarm(AlarmManagerUtil.LOGIN_OPENFIRE).interval);
		fire(AlarmManagerUtil.LOGIN_OPENFIRE);
		mDriver.settle(1000);
		// A refused retry leaves the alarm in place, with the same 4000 ms interval.
		assertTrue(!XmppTool.getInstance().isConnection());
		assertEquals(4000L, alarm(AlarmManagerUtil.LOGIN_OPENFIRE).interval);

		UserInfoPerferences.getInstance().setOpenfirePwd(password);
		fire(AlarmManagerUtil.LOGIN_OPENFIRE);
		// Once the right password is back, a successful retry both connects and cancels the retry
		// alarm.
		mDriver.waitUntil(() -> XmppTool.getInstance().isConnection() && alarm(AlarmManagerUtil.LOGIN_OPENFIRE) == null);
		unread(send("重新连上了"));
	}

	@Test
	public void networkBackAfterAnOfflineStartPromptsAndConfirmingLogsInAgain() {
		login();
		// the app's process ends; it starts again without a network, on the stored session
		mDriver.close();
		// A new driver stands for the new process; network(false) runs before launch() so the app
		// starts without a network.
		mDriver = new AppDriver();
		network(false);
		launch();
		mDriver.waitFor(MainActivity.class, 3000);
		// Starting offline runs NetworkErrorService and shows no prompt until the network returns.
		assertNotNull(mDriver.service(NetworkErrorService.class));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		network(true);
		mDriver.settle(500);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals("网络连接成功，请重新登录", shadowOf(prompt).getMessage());
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, prompt.getWindow().getAttributes().type);
		// After it has shown the prompt, NetworkErrorService is no longer running.
		assertNull(mDriver.service(NetworkErrorService.class));
		// The confirm button is the negative one, labelled 确定.
		Button confirm = prompt.getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("确定", confirm.getText());
		confirm.performClick();
		// the old main screen is finishing; the login screen comes, then the new main screen
		mDriver.settle(200);
		mDriver.waitFor(MainActivity.class, 5000);
		Activity login = null;
		// Takes the last LoginActivity among the driver's controllers, which is the one the
		// confirm opened; it was asked to log in by itself and is finishing now that the main
		// screen is up.
		for (ActivityController<? extends Activity> c : mDriver.activities) {
			if (c.get() instanceof LoginActivity) {
				login = c.get();
			}
		}
		assertTrue(login.getIntent().getBooleanExtra("is_auto_login", false));
		assertTrue(login.isFinishing());
		mDriver.waitUntil(() -> XmppTool.getInstance().isConnection());
	}

	@Test
	public void aSecondLoginOfTheAccountEndsTheSession() throws Exception {
		// the user has let the app display over other apps
		ShadowSettings.setCanDrawOverlays(true);
		login();
		// A second login of account 10003 with resource JYT while the app's session is live.
		XMPPConnection second = connect("10003", "JYT");
		try {
			Activity login = mDriver.waitFor(LoginActivity.class, 3000);
			assertTrue(login instanceof LoginActivity);
			// The default passed is true, so the check passes only when the login screen was
			// opened with is_auto_login set to false.
			assertTrue(!login.getIntent().getBooleanExtra("is_auto_login", true));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("账号异地登陆", shadowOf(dialog).getMessage());
			assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
		} finally {
			// The second connection is closed even when an assertion fails.
			second.disconnect();
		}
	}

	@Test
	public void withoutTheRightToDisplayOverAppsASecondLoginIsToldByAToast() throws Exception {
		login();
		XMPPConnection second = connect("10003", "JYT");
		try {
			mDriver.waitFor(LoginActivity.class, 3000);
			mDriver.waitUntil(() -> "账号异地登陆".equals(mDriver.toast()));
			// Overlay drawing is not allowed in this test, so only the toast appears and no dialog
			// is shown.
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			second.disconnect();
		}
	}

	@Test
	public void aDeviceWithoutAMobileRadioFollowsItsWifi() {
		ConnectivityManager cm = (ConnectivityManager) mDriver.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clears every network entry, so the device has no TYPE_MOBILE entry and only the Wi-Fi
		// that network(true) adds.
		shadowOf(cm).clearAllNetworks();
		network(true);
		login();
		// Only the active network is cleared, without the DISCONNECTED entries that network(false)
		// sets, and the app still turns offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		mDriver.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		mDriver.waitUntil(() -> "网络连接异常，请检查网络".equals(mDriver.toast()));
		assertTrue(!JytPreferences.getInstance().getNetworkConnected());
	}

	@Test
	public void runningIconAndTheMessageReminderFollowTheSettings() throws Exception {
		login();
		// the user starts the app again while its session runs
		launch();
		mDriver.waitFor(MainActivity.class, 3000);
		Notification icon = notification();
		assertEquals("家园通正在运行", shadowOf(icon).getContentText());
		// FLAG_NO_CLEAR keeps the user from swiping the icon away.
		assertTrue((icon.flags & Notification.FLAG_NO_CLEAR) != 0);
		NotificationManager nm = (NotificationManager) mDriver.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(nm.getNotificationChannel(icon.getChannelId()));
		// The icon's PendingIntent is immutable and opens MainActivity.
		assertTrue(shadowOf(icon.contentIntent).isImmutable());
		assertEquals(MainActivity.class.getName(), shadowOf(icon.contentIntent).getSavedIntent().getComponent().getClassName());

		// The SoundPool sits in HardwareControl's private field mPool; reflection reaches it so
		// that the shadow can report which sounds played.
		Field field = HardwareControl.class.getDeclaredField("mPool");
		field.setAccessible(true);
		SoundPool pool = (SoundPool) field.get(HardwareControl.getInstance());
		Vibrator vibrator = (Vibrator) mDriver.app.getSystemService(Context.VIBRATOR_SERVICE);
		// default settings: sound, no vibration
		shadowOf(pool).clearPlayed();
		ShadowVibrator.reset();
		unread(send("收到请回复"));
		mDriver.waitUntil(() -> shadowOf(pool).wasResourcePlayed(R.raw.chat_sound));
		assertNull(shadowOf(vibrator).getPattern());

		JytSettingsPreferences.getInstance().setIsSound(false);
		JytSettingsPreferences.getInstance().setIsVibrate(true);
		// past the second within which reminders are merged
		mDriver.settle(1200);
		shadowOf(pool).clearPlayed();
		unread(send("好的"));
		mDriver.waitUntil(() -> shadowOf(vibrator).getPattern() != null);
		// The vibration pattern: no delay, then 500 ms of vibration.
		assertArrayEquals(new long[] { 0, 500 }, shadowOf(vibrator).getPattern());
		assertTrue(!shadowOf(pool).wasResourcePlayed(R.raw.chat_sound));
	}
}
