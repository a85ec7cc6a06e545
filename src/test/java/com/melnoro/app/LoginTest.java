/*
 * Robolectric tests of the launch path. Each test starts the app through its launcher intent, lets
 * the splash route to the login, main or payment screen, and then checks the stored user, the
 * preferences and the running services. typeAndLogin fills the form, clicks login, allows 2.5 s of
 * work and returns the prompt text, so the error cases read the message directly. Tests vary the
 * account's paid state on mServer, or stop mServer, or change Robolectric's connectivity shadow
 * before launching.
 */
package com.melnoro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.melnoro.app.db.UserSQLiteOpenHelper;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.service.JytService;
import com.melnoro.app.service.NetworkErrorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The splash, logging in, and leaving. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestCase {

	/**
	 * Starts the activity the package manager reports as the launch entry, the same intent a
	 * home-screen tap sends.
	 */
	private Activity launch() {
		return mDriver.start(mDriver.app.getPackageManager()
				.getLaunchIntentForPackage(mDriver.app.getPackageName()));
	}

	private String typeAndLogin(String name, String pwd) {
		// Waits up to 3 s for the login screen, which the splash opens.
		Activity login = mDriver.waitFor(LoginActivity.class, 3000);
		((EditText) login.findViewById(R.id.user_id_et)).setText(name);
		((EditText) login.findViewById(R.id.user_pwd_et)).setText(pwd);
		login.findViewById(R.id.login_bt).performClick();
		// The request to mServer gets 2500 ms to complete before the prompt text is read.
		mDriver.settle(2500);
		return ((TextView) login.findViewById(R.id.prompt_message_tv)).getText().toString();
	}

	@Test
	public void typedLoginOfAnUnpaidAccountStoresTheUserAndOpensPayment() {
		launch();
		assertTrue(mDriver.current() instanceof LoginActivity);
		// Account 13800000006 has no paid time set, so login ends with the arrears toast and
		// PaymentActivity.
		typeAndLogin("13800000006", "123456");

		assertEquals("您已欠费，请充值", mDriver.toast());
		assertTrue(mDriver.waitFor(PaymentActivity.class, 3000) instanceof PaymentActivity);
		// The uid and the XMPP password ("xmpp" plus the uid) are saved even though payment is
		// due.
		assertEquals("10006", UserInfoPerferences.getInstance().getUid());
		assertEquals("xmpp10006", UserInfoPerferences.getInstance().getOpenfirePwd());
		assertEquals(2, new UserSQLiteOpenHelper().queryAll().size());
		// No JytService is started for this account.
		assertEquals(null, mDriver.service(JytService.class));
	}

	@Test
	public void typedLoginErrors() {
		launch();
		// An empty password is caught on the form itself. The wrong name and the wrong password
		// come back from the server, and the last case follows from stopping the server.
		assertEquals("请输入用户名或密码", typeAndLogin("13800000003", ""));
		assertEquals("用户名错误", typeAndLogin("13899999999", "123456"));
		assertEquals("密码错误", typeAndLogin("13800000003", "654321"));
		mServer.stop();
		mServer = null;
		assertEquals("服务器连接失败，请重新登录", typeAndLogin("13800000003", "123456"));
		assertTrue(mDriver.current() instanceof LoginActivity);
	}

	@Test
	public void paidAccountReachesMainWithTheServiceAndComesBackToItFromTheSplash() {
		// Gives 13800000003 paid time until a day from now.
		mServer.markPaid("13800000003", System.currentTimeMillis() + 86400000L);
		launch();
		typeAndLogin("13800000003", "123456");
		assertTrue(mDriver.waitFor(MainActivity.class, 3000) instanceof MainActivity);
		assertNotNull(mDriver.service(JytService.class));
		assertTrue(JytPreferences.getInstance().getIsRunJyt());

		// A second launch, with the running flag set, goes straight back to MainActivity.
		launch();
		assertTrue(mDriver.current() instanceof MainActivity);
	}

	@Test
	public void splashAutoLogsInWithTheStoredNameAndPassword() {
		// With a stored name and password, the splash logs in without any typing. 13800000004 has
		// no paid time here, so the run ends on PaymentActivity.
		UserInfoPerferences.getInstance().setLoginName("13800000004");
		UserInfoPerferences.getInstance().setLoginPwd("123456");
		launch();
		mDriver.waitFor(PaymentActivity.class, 5000);
		assertTrue(mDriver.current() instanceof PaymentActivity);
		assertEquals("10004", UserInfoPerferences.getInstance().getUid());
	}

	@Test
	public void withoutNetworkAStoredSessionOpensMainOffline() {
		UserInfoPerferences.getInstance().setLoginName("13800000004");
		UserInfoPerferences.getInstance().setLoginPwd("123456");
		// A stored uid, besides the credentials, is set up before launching without a network.
		UserInfoPerferences.getInstance().setUid("10004");
		ConnectivityManager cm = (ConnectivityManager) mDriver.app
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// There is no active network, and both Wi-Fi and mobile are reported as disconnected.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		launch();
		assertTrue(mDriver.waitFor(MainActivity.class, 3000) instanceof MainActivity);
		// The offline path starts NetworkErrorService.
		assertNotNull(mDriver.service(NetworkErrorService.class));
	}

	@Test
	public void backOnTheLoginScreenExitsTheApp() {
		launch();
		Activity login = mDriver.waitFor(LoginActivity.class, 3000);
		// exitStatus runs the back press, and the test only requires the status it returns to
		// differ from -1.
		int status = mDriver.exitStatus(() -> login.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(status != -1);
		assertTrue(login.isFinishing());
		assertTrue(!JytPreferences.getInstance().getIsRunJyt());
	}

	@Test
	public void theSplashForgetsA2GNetworkOnceTheDeviceIsOnWifi() {
		launch();
		// The first launch, under the default shadow connectivity, sets the 2G flag.
		assertTrue(JytPreferences.getInstance().getIs2G());
		ConnectivityManager cm = (ConnectivityManager) mDriver.app
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// Wi-Fi is made connected and active, and a second launch must then clear the 2G flag.
		shadowOf(cm).setActiveNetworkInfo(wifi);
		launch();
		assertFalse(JytPreferences.getInstance().getIs2G());
	}
}
