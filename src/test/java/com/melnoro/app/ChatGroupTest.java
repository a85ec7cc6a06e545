package com.melnoro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.util.JytMessageBean;
import com.melnoro.app.xmppmanager.XmppTool;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import jytserver.StubServer;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Issue 7: the address-book and group tabs, chat, friends and groups, between the app logged in
 * as one seeded user and another seeded user on a plain Smack client.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupTest {
	private StubServer mServer;
	private AppDriver mDriver;
	private XMPPConnection mPeer;
	private final LinkedBlockingQueue<Message> mInbox = new LinkedBlockingQueue<>();

	@Before
	public void setUp() {
		mServer = StubServer.start(8090);
		mDriver = new AppDriver();
	}

	@After
	public void tearDown() {
		if (mPeer != null) {
			mPeer.disconnect();
		}
		mDriver.close();
		mServer.stop();
	}

	/** The seeded user 1380000000n (uid 1000n), paid, logs in with the peer uid on Smack. */
	private MainActivity login(int n, int peer) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "127.0.0.1");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		mPeer = new XMPPConnection(config);
		mPeer.connect();
		mPeer.login("1000" + peer, "xmpp1000" + peer, "test");
		mPeer.addPacketListener(packet -> mInbox.add((Message) packet), new PacketTypeFilter(Message.class));
		mServer.markPaid("1380000000" + n, System.currentTimeMillis() + 86400000L);
		mDriver.start(mDriver.app.getPackageManager().getLaunchIntentForPackage(mDriver.app.getPackageName()));
		Activity login = mDriver.waitFor(LoginActivity.class, 3000);
		((EditText) login.findViewById(R.id.user_id_et)).setText("1380000000" + n);
		((EditText) login.findViewById(R.id.user_pwd_et)).setText("123456");
		login.findViewById(R.id.login_bt).performClick();
		MainActivity main = (MainActivity) mDriver.waitFor(MainActivity.class, 5000);
		waitUntil(() -> XmppTool.getInstance().isConnection());
		mDriver.settle(1000);
		return main;
	}

	private void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
			mDriver.settle(200);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The next message that reaches the peer; its bodies by language, "" the default body. */
	private String received(String lang) throws Exception {
		for (int i = 0; i < 50; i++) {
			mDriver.settle(100);
			Message message = mInbox.poll(100, TimeUnit.MILLISECONDS);
			if (message != null && message.getBody(lang) != null) {
				return message.getBody(lang);
			}
		}
		throw new AssertionError("no message with " + lang);
	}

	/** The peer sends bodies (language, text, ...; "" the default body) to the app's user. */
	private void send(int to, String... bodies) {
		Message message = new Message("1000" + to + "@127.0.0.1", Message.Type.chat);
		for (int i = 0; i < bodies.length; i += 2) {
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
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StringBuilder row = new StringBuilder();
			texts(list.getAdapter().getView(i, null, list), row);
			out.add(row.toString());
		}
		return out;
	}

	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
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
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				View row = list.getAdapter().getView(i, null, list);
				if (longPress) {
					list.getOnItemLongClickListener().onItemLongClick(list, row, i, i);
				} else {
					list.performItemClick(row, i, i);
				}
				mDriver.settle(1500);
				return;
			}
		}
		throw new AssertionError(text + " not in " + rows);
	}

	private ListView tab(MainActivity main, String tag, int list) {
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag(tag);
		mDriver.settle(1500);
		return (ListView) main.findViewById(list);
	}

	/** Chooses an item of the shown list dialog, then confirms what follows. */
	private void choose(int item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		mDriver.settle(300);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		mDriver.settle(2500);
	}

	/** The back end's contact list of uid, as the other user's app fetches it. */
	private String contactsOf(String uid) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:8090/getContactList?ver=0&uid=" + uid).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The request still waiting in the app (as the home tab lists it) from uid. */
	private JytMessageBean pending(String uid) {
		final JytMessageBean[] found = new JytMessageBean[1];
		waitUntil(() -> {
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
		assertEquals(List.of("本班老师|李建国", "王丽", "本班同学|刘芳", "赵强", "C|陈静"), rows(list));

		((EditText) mDriver.current().findViewById(R.id.search_et)).setText("liu");
		mDriver.settle(1000);
		assertEquals(List.of("刘芳"), rows(list));
		((EditText) mDriver.current().findViewById(R.id.search_et)).setText("");
		mDriver.settle(1000);
		assertEquals(5, rows(list).size());
	}
}
