package com.melnoro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.util.ChatMessageBean;
import com.melnoro.app.util.JytNotificationUtil;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.xmppmanager.XmppTool;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import jytserver.StubServer;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Issue 3, jobs 1 and 2: the XMPP session that JytService keeps after login (against prosody,
 * stubs/xmpp), and its network watch. 13800000003 (uid 10003) logs in; 10004 chats with it from
 * a plain Smack client.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
	private static final String PEER_JID = "10004@127.0.0.1/JYT";
	private StubServer mServer;
	private AppDriver mDriver;
	private XMPPConnection mPeer;

	@Before
	public void setUp() throws Exception {
		mServer = StubServer.start(8090);
		mServer.markPaid("13800000003", System.currentTimeMillis() + 86400000L);
		mDriver = new AppDriver();
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "127.0.0.1");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		mPeer = new XMPPConnection(config);
		mPeer.connect();
		mPeer.login("10004", "xmpp10004", "test");
	}

	@After
	public void tearDown() {
		mPeer.disconnect();
		mDriver.close();
		mServer.stop();
	}

	private void login() {
		// the system's sticky connectivity broadcast, which a receiver gets when it registers
		mDriver.app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		mDriver.start(mDriver.app.getPackageManager().getLaunchIntentForPackage(mDriver.app.getPackageName()));
		Activity login = mDriver.waitFor(LoginActivity.class, 3000);
		((EditText) login.findViewById(R.id.user_id_et)).setText("13800000003");
		((EditText) login.findViewById(R.id.user_pwd_et)).setText("123456");
		login.findViewById(R.id.login_bt).performClick();
		mDriver.waitFor(MainActivity.class, 5000);
		waitUntil(() -> XmppTool.getInstance().isConnection());
	}

	private void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
			mDriver.settle(200);
		}
		assertTrue(condition.getAsBoolean());
	}

	private void send(String text) {
		Message message = new Message("10003@127.0.0.1", Message.Type.chat);
		message.setBody(text);
		mPeer.sendPacket(message);
	}

	/** Waits until the text from 10004 is stored as an unread chat message. */
	private ChatMessageBean unread(String text) {
		final ChatMessageBean[] found = new ChatMessageBean[1];
		waitUntil(() -> {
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
		String away = "放学后见 " + System.nanoTime();
		send(away);
		login();
		assertEquals("刘芳", unread(away).getChatWithName());
		assertEquals("刘芳", JytSQListeOpenHelper.getInstance().queryContactInfo("10004").getName());

		// sent to the bare JID: prosody delivers it live only after the app's presence
		String live = "明天带作业本 " + System.nanoTime();
		send(live);
		ChatMessageBean bean = unread(live);
		assertEquals(8, bean.getMessageType());
		assertTrue(JytSQListeOpenHelper.getInstance().getAllUnreadMessagesSize() >= 2);
		NotificationManager nm = (NotificationManager) mDriver.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("刘芳: " + live, shadowOf(nm).getNotification(JytNotificationUtil.UNREAD_MESSAGES_ID).tickerText);
	}

	@Test
	public void networkLossSetsTheOfflineStateAndItsReturnReconnectsTheSession() {
		final List<JytUtil.NetWorkStateType> states = new CopyOnWriteArrayList<JytUtil.NetWorkStateType>();
		JytUtil.getInstance().setOnNetworkStateLinstener(states::add);
		login();
		// the service has taken the network state from the sticky broadcast
		waitUntil(() -> states.contains(JytUtil.NetWorkStateType.CONNECTED));
		XMPPConnection before = XmppTool.getInstance().getConnection();

		ConnectivityManager cm = (ConnectivityManager) mDriver.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.DISCONNECTED));
		mDriver.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitUntil(() -> "网络连接异常，请检查网络".equals(mDriver.toast()));
		assertTrue(!JytPreferences.getInstance().getNetworkConnected());
		assertEquals(JytUtil.NetWorkStateType.UNCONNECTED, states.get(states.size() - 1));

		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		mDriver.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitUntil(() -> states.get(states.size() - 1) == JytUtil.NetWorkStateType.CONNECTED);
		assertTrue(JytPreferences.getInstance().getNetworkConnected());
		assertNotSame(before, XmppTool.getInstance().getConnection());
		String text = "网络恢复了 " + System.nanoTime();
		send(text);
		unread(text);
	}
}
