package com.melnoro.app;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.io.File;

import jytserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * README's start command: runs the app in Robolectric, its host here, from the launcher activity
 * with the stand-in back end up. With -Dlogin and -Dpassword it types them into the login screen.
 * It prints each screen that it settles on with its texts, and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		// The back end starts before the driver so the launcher's first requests find port 8090,
		// and the finally block stops it even when a step throws, so the port is free for the next
		// run.
		StubServer server = StubServer.start(8090);
		try {
			AppDriver driver = new AppDriver();
			Intent launcher = driver.app.getPackageManager()
					.getLaunchIntentForPackage(driver.app.getPackageName());
			driver.open(launcher);
			show(driver, "启动");
			driver.settle(3000);
			show(driver, "稍后");
			String login = System.getProperty("login", "");
			// Typing only happens when -Dlogin is given and the app settled on the login screen;
			// any other screen skips straight to the screenshot.
			if (login.length() > 0 && driver.current() instanceof LoginActivity) {
				Activity a = driver.current();
				((EditText) a.findViewById(R.id.user_id_et)).setText(login);
				((EditText) a.findViewById(R.id.user_pwd_et)).setText(System.getProperty("password", ""));
				a.findViewById(R.id.login_bt).performClick();
				// The login round trip gets a longer settle than the start.
				driver.settle(5000);
				if (driver.toast() != null) {
					System.out.println("[toast] " + driver.toast());
				}
				show(driver, "登录后");
			}
			driver.screenshot(new File("target/start.png"));
			System.out.println("[screen] saved target/start.png");
		} finally {
			server.stop();
		}
	}

	private void show(AppDriver driver, String when) {
		System.out.println("[" + when + "] " + driver.current().getClass().getSimpleName() + " " + driver.texts());
	}
}
