package com.melnoro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import com.melnoro.app.util.JytUtil;

import jytserver.StubServer;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper: plays the Android host for the app inside Robolectric. It starts the activities
 * and services that the app itself starts (as the system would), lets time pass on the main
 * looper while the app's worker threads run, and reads what is on screen.
 */
public class AppDriver {
	public final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept in start order and never removed. Finished activities stay here, destroyed, and
	 * current() searches from the end.
	 */
	public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	public final List<Service> services = new ArrayList<>();
	/**
	 * Kept alongside services, one controller per running service. follow() and close() drop
	 * entries from both lists.
	 */
	private final List<ServiceController<? extends Service>> mServiceControllers = new ArrayList<>();
	/** Intents for other apps (camera, browser, settings): a test plays their part. */
	public final List<Intent> external = new ArrayList<>();

	/**
	 * Smack 3.2.1's packet writer checks that it is not shut down and only then waits for a packet,
	 * so the wake-up that disconnect() sends can come in between and be lost: the writer never ends
	 * the stream and disconnect() waits for ever on the reader. Every connection's writer is woken
	 * again each half second.
	 */
	private static final Set<Connection> CONNECTIONS =
			Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
	static {
		// Registered once per JVM so connections made in any test are woken. The weak set lets
		// connections the app drops be collected.
		Connection.addConnectionCreationListener(CONNECTIONS::add);
		Thread waker = new Thread(() -> {
			try {
				Field writer = XMPPConnection.class.getDeclaredField("packetWriter");
				writer.setAccessible(true);
				Field queue = writer.getType().getDeclaredField("queue");
				queue.setAccessible(true);
				while (true) {
					Thread.sleep(500);
					// Copying a synchronized set takes its lock, so connections the app creates
					// meanwhile cannot disturb the loop.
					for (Connection c : new ArrayList<>(CONNECTIONS)) {
						Object w = writer.get(c);
						if (w == null) {
							continue; // disconnect() has dropped the writer
						}
						Object q = queue.get(w);
						// notifyAll needs the monitor the writer waits on. A renamed Smack field
						// ends the waker with an AssertionError, and disconnects can hang again.
						synchronized (q) {
							q.notifyAll();
						}
					}
				}
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			} catch (InterruptedException e) {
				// the JVM ends
			}
		}, "Smack writer waker");
		// Daemon, so it never keeps the JVM running after the tests.
		waker.setDaemon(true);
		waker.start();
	}

	public AppDriver() {
		// a device with its storage mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** An account paid until the given time logs in on the launcher's login screen; where it ends. */
	public Activity login(StubServer server, String name, long paidUntil) {
		// Marked paid first, so the login below runs against a paid account.
		server.markPaid(name, paidUntil);
		// Launches the app only when it is not already on the login screen, so no second
		// LoginActivity is stacked.
		if (!(current() instanceof LoginActivity)) {
			start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		}
		// waitFor does not assert. If another screen is current after 3 s, the lookups below fail
		// instead.
		Activity login = waitFor(LoginActivity.class, 3000);
		((EditText) login.findViewById(R.id.user_id_et)).setText(name);
		((EditText) login.findViewById(R.id.user_pwd_et)).setText("123456");
		login.findViewById(R.id.login_bt).performClick();
		return waitFor(MainActivity.class, 5000);
	}

	/** Lets the app run until the condition holds (at most 10 s), then asserts it. */
	public void waitUntil(BooleanSupplier condition) {
		waitUntil(condition, 10000);
	}

	public void waitUntil(BooleanSupplier condition, long ms) {
		// The condition is evaluated again for the assertion, so one that flips back in the last
		// round fails.
		for (long end = System.currentTimeMillis() + ms; !condition.getAsBoolean() && System.currentTimeMillis() < end;) {
			settle(100);
		}
		Assert.assertTrue(condition.getAsBoolean());
	}

	/** The shown row of the list that holds this text. */
	public static View row(ListView list, String text) {
		// Only child views, that is, rows laid out on screen; adapter items scrolled away are not
		// found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	/** The shown texts under a view, each followed by "|". */
	public static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		// For example, a row with TextViews "x" and "y" gives "x|y|". Empty and hidden views add
		// nothing.
		StringBuilder out = new StringBuilder();
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/** Starts an activity as the launcher or a caller would, then lets the app settle. */
	public Activity start(Intent intent) {
		launch(intent);
		settle(1500);
		return current();
	}

	/** Starts an activity without letting time pass, so its first screen can be seen. */
	public Activity open(Intent intent) {
		launch(intent);
		return current();
	}

	/** The newest activity that is not finishing. */
	public Activity current() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i).get();
			if (!a.isFinishing()) {
				return a;
			}
		}
		// When every activity is finishing, the newest is returned anyway; null only before any
		// start.
		return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
	}

	/** Runs the main looper and follows started activities and services for about ms. */
	public void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			// Each round moves the looper's clock 100 ms but sleeps only about 20 ms of real time.
			// Fake time can therefore run several times faster than the worker threads.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			follow();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Waits until the current activity is of the given class, or ms pass. */
	public Activity waitFor(Class<? extends Activity> cls, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end && !cls.isInstance(current())) {
			settle(100);
		}
		return current();
	}

	public <T extends Service> T service(Class<T> cls) {
		for (Service s : services) {
			if (cls.isInstance(s)) {
				return cls.cast(s);
			}
		}
		return null;
	}

	private void follow() {
		for (ServiceController<? extends Service> c : new ArrayList<>(mServiceControllers)) {
			if (shadowOf(c.get()).isStoppedBySelf()) {
				// the system ends a service that stopped itself
				c.destroy();
				mServiceControllers.remove(c);
				services.remove(c.get());
				setRunningServices();
			}
		}
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			// Intents without a component are implicit ones meant for other apps; the test answers
			// them.
			if (next.getComponent() == null) {
				external.add(next);
			} else {
				launch(next);
			}
		}
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			startService(next);
		}
		for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
			// Finished activities are taken through to onDestroy here, as the system would after
			// finish().
			if (c.get().isFinishing() && !c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void launch(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
					intent.getComponent().getClassName());
			activities.add(Robolectric.buildActivity(cls, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		ComponentName name = intent.getComponent();
		if (name == null) {
			return;
		}
		for (Service s : services) {
			if (s.getClass().getName().equals(name.getClassName())) {
				// A running service only gets onStartCommand again, with flags 0 and startId 2 on
				// every repeat; onCreate is not run twice.
				s.onStartCommand(intent, 0, 2);
				return;
			}
		}
		try {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name.getClassName());
			ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
			mServiceControllers.add(controller);
			services.add(controller.get());
			setRunningServices();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** What ActivityManager reports as running: the services started and not yet ended. */
	private void setRunningServices() {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
		for (Service s : services) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, s.getClass());
			running.add(info);
		}
		// App code that asks ActivityManager for running services sees exactly this list.
		shadowOf(am).setServices(running);
	}

	/** Ends what is still running, as the end of the app's process would. */
	public void close() {
		JytUtil.getInstance().closeJytService();
		JytUtil.getInstance().closeNetworkErrorService();
		for (ActivityController<? extends Activity> c : activities) {
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		for (ServiceController<? extends Service> c : mServiceControllers) {
			c.destroy();
		}
		mServiceControllers.clear();
		services.clear();
		setRunningServices();
	}

	/**
	 * Runs what ends the app's process (System.exit) and returns the exit status, -1 when it did
	 * not exit; the process goes on.
	 */
	public int exitStatus(Runnable action) {
		SecurityManager before = System.getSecurityManager();
		final int[] status = { -1 };
		// checkPermission allows everything, so only exits are stopped. Setting a security manager
		// needs a JVM that still permits one (java.security.manager=allow on Java 18 and later).
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				// Throwing unwinds the action. If the action catches SecurityException itself, the
				// code is still recorded.
				throw new SecurityException("exit");
			}
		});
		try {
			action.run();
		} catch (SecurityException e) {
			// the process would end here
		} finally {
			System.setSecurityManager(before);
		}
		return status[0];
	}

	/** A finger pulls the list down from its top (newer items) or up at its end (older items). */
	public void pull(ListView list, View refreshView, boolean down) {
		list.setSelection(down ? 0 : list.getAdapter().getCount() - 1);
		settle(300);
		int sign = down ? 1 : -1;
		long t = SystemClock.uptimeMillis();
		// A down pull drags 300 to 320 to 600 and an up pull 300 to 280 to 0, all at x 100.
		int[] ys = { 300, 300 + sign * 20, 300 + sign * 300 };
		refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, ys[1], 0));
		refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, ys[2], 0));
		refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, ys[2], 0));
		settle(1500);
	}

	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of every shown TextView (buttons and fields too) on the current screen. */
	public List<String> texts() {
		List<String> out = new ArrayList<>();
		collect(current().getWindow().getDecorView(), out);
		return out;
	}

	private void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Draws the current screen into a PNG. */
	public void screenshot(File file) throws Exception {
		View decor = current().getWindow().getDecorView();
		// 480 x 800 is used when the view has not been laid out.
		int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
