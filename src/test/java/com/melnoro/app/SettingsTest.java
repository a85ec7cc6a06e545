/*
 * Robolectric tests of the main screen's settings tab and menu, each run after a login through the
 * UI in openSettings. The local server's publishVersion sets what the app's version check finds.
 * The tests read each outcome from the latest dialog, the current activity, the driver's toast or
 * list of texts, or the intents the app sent outward, which mDriver.external keeps in order. The
 * helpers click a view on the main screen, a menu entry or a dialog button, then settle so that
 * the result is in place before the asserts.
 */
package com.melnoro.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.preferences.JytSettingsPreferences;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.service.JytService;
import com.melnoro.app.ui.DownJytApkDialog;
import com.melnoro.app.util.ChatMessageBean;
import com.melnoro.app.util.HardwareControl;
import com.melnoro.app.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVibrator;

/** The settings tab, the menu, the version check and update, about, wipe cache, clear chats, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestCase {
	/**
	 * Base URL the app's web links are built on; the asserts on browsed URLs compare against it.
	 */
	private static final String SERVER = "http://127.0.0.1:8090/";
	private Activity mMain;

	@Before
	public void setUp() {
		// Paid for one day (86400000 ms) past the start, so login reaches the main screen.
		mServer.markPaid("13800000003", System.currentTimeMillis() + 86400000L);
	}

	private Activity launch() {
		return mDriver.start(mDriver.app.getPackageManager().getLaunchIntentForPackage(mDriver.app.getPackageName()));
	}

	/** From the launcher through a paid parent's login to the main screen (its settings tab). */
	private void openSettings() {
		launch();
		Activity login = mDriver.waitFor(LoginActivity.class, 3000);
		((EditText) login.findViewById(R.id.user_id_et)).setText("13800000003");
		((EditText) login.findViewById(R.id.user_pwd_et)).setText("123456");
		login.findViewById(R.id.login_bt).performClick();
		mMain = mDriver.waitFor(MainActivity.class, 5000);
		// The 1.5 s settle lets start-up work, such as the version prompt, show before the test
		// looks.
		mDriver.settle(1500);
	}

	private void click(int id) {
		mMain.findViewById(id).performClick();
		mDriver.settle(1500);
	}

	private void menu(int id) {
		click(R.id.menu_bt);
		// The menu is a Dialog, so its entry is looked up in the latest dialog shown.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		mDriver.settle(1500);
	}

	private void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// 3 s, longer than the other settles, leaves time for work a confirmation starts, such as
		// a download or a wipe.
		mDriver.settle(3000);
	}

	private String browsed() {
		// Data of the last intent the app sent outward, such as the URL given to a browser.
		return mDriver.external.get(mDriver.external.size() - 1).getDataString();
	}

	@Test
	public void togglesAreStoredAndTheRemindersAndStatusBarIconFollowThem() {
		openSettings();
		// One click on each view turns sound off, vibration on and image compression off, as the
		// asserts below check.
		click(R.id.voice_reminder_cv);
		click(R.id.vibration_remind_cv);
		click(R.id.compress_images_select);
		JytSettingsPreferences settings = JytSettingsPreferences.getInstance();
		assertFalse(settings.getIsSound());
		assertTrue(settings.getIsVibrate());
		assertFalse(settings.getIsCompress());

		ShadowVibrator.reset();
		// With sound off and vibration on, a chat reminder vibrates the 0, 500 ms pattern.
		HardwareControl.getInstance().chatRemind();
		mDriver.settle(300);
		Vibrator vibrator = (Vibrator) mDriver.app.getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(new long[] { 0, 500 }, shadowOf(vibrator).getPattern());

		NotificationManager nm = (NotificationManager) mDriver.app.getSystemService(Context.NOTIFICATION_SERVICE);
		click(R.id.show_icon_cv);
		assertFalse(settings.getIsShowIcon());
		// Turning the icon off leaves no notification at all; turning it on again posts one under
		// id 20003.
		assertEquals(0, shadowOf(nm).size());
		click(R.id.show_icon_cv);
		assertTrue(settings.getIsShowIcon());
		assertNotNull(shadowOf(nm).getNotification(20003));
	}

	@Test
	public void withoutFlagFiveThereIsNoSettingsTab() {
		JytPreferences.getInstance().setIsShowSettings(false);
		openSettings();
		// With that flag false, the settings tab view is missing from the main screen.
		assertNull(mMain.findViewById(R.id.settings));
	}

	@Test
	public void startUpOffersTheNewerVersionAndItsPackageDownloadsWithProgress() {
		// Version 1.1 with flag 0 is newer than the installed 1.0, which the About screen shows,
		// so start-up offers it.
		mServer.publishVersion("1.1", 0, "修复若干问题");
		openSettings();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本升级", shadowOf(prompt).getTitle());
		assertEquals("最新版本号：1.1", ((TextView) prompt.findViewById(R.id.ver_cede_tv)).getText().toString());

		answer(DialogInterface.BUTTON_POSITIVE);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof DownJytApkDialog);
		// The bar at 100 shows that the download finished.
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progress)).getProgress());
		File apk = new File(StorageUtil.getInstance().getJytDownloadDirectory(), "1.1_jyt.apk");
		// Saved as <version>_jyt.apk, here 1.1_jyt.apk, and larger than 64 KiB (65536 bytes).
		assertTrue(apk.length() > 64 * 1024);
		Intent install = mDriver.external.get(mDriver.external.size() - 1);
		// The last outward intent installs the downloaded file as a package archive.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void dontRemindHoldsOnlyTheOfferedVersion() {
		mServer.publishVersion("1.1", 0, "");
		openSettings();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.findViewById(R.id.hint_ctv).performClick();
		// Ticking don't-remind stores the offered version, 1.1.
		assertEquals("1.1", JytPreferences.getInstance().getNoHintUpdateVer());
		answer(DialogInterface.BUTTON_NEGATIVE);

		launch();
		assertTrue(mDriver.waitFor(MainActivity.class, 3000) instanceof MainActivity);
		mDriver.settle(1500);
		// A relaunch with 1.1 still current shows no new prompt: the latest dialog is the same
		// object.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

		// The stored 1.1 does not hold back the newer 1.2, so the prompt comes again.
		mServer.publishVersion("1.2", 0, "");
		launch();
		mDriver.settle(1500);
		AlertDialog next = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(prompt, next);
		assertEquals("最新版本号：1.2", ((TextView) next.findViewById(R.id.ver_cede_tv)).getText().toString());
	}

	@Test
	public void settingsCheckSaysUpToDateOrOpensTheUpdateScreen() {
		openSettings();
		click(R.id.update_app_layout);
		assertEquals("当前为最新版本", mDriver.toast());
		// The new-version marker stays hidden while no newer version exists and shows once 1.1 is
		// published.
		assertEquals(View.GONE, mMain.findViewById(R.id.show_ver_iv).getVisibility());

		mServer.publishVersion("1.1", 0, "修复若干问题");
		click(R.id.update_app_layout);
		assertTrue(mDriver.waitFor(NewVerActivity.class, 3000) instanceof NewVerActivity);
		assertTrue(mDriver.texts().containsAll(Arrays.asList("版本更新", "版本号：1.1", "修复若干问题")));
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.show_ver_iv).getVisibility());
	}

	@Test
	public void aMustUpdateOpensTheUpdateScreenAtStartAndBackLeadsToLogin() {
		// Flag 1 marks 2.0 as a must-update, which opens the update screen at start-up and shows
		// no prompt.
		mServer.publishVersion("2.0", 1, "");
		openSettings();
		Activity update = mDriver.waitFor(NewVerActivity.class, 3000);
		assertTrue(mDriver.texts().contains("必须更新的版本"));
		// Back on a must-update screen leads to login, not back to the main screen.
		update.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(mDriver.waitFor(LoginActivity.class, 3000) instanceof LoginActivity);
	}

	@Test
	public void helpHomepageAndVisitWebOpenTheirPagesAndAboutShowsTheVersion() throws Exception {
		openSettings();
		click(R.id.help_bt);
		assertEquals(SERVER + "web/payhelp", browsed());
		click(R.id.official_homepage_bt);
		assertEquals(SERVER + "web/home", browsed());

		menu(R.id.visit_web_bt);
		String url = browsed();
		assertTrue(url.startsWith(SERVER + "mobile/index.php/Index/index/sname/"));
		// The URL ends with the school, class and user ids, and the page fetched from it names the
		// class.
		assertTrue(url.endsWith("/sid/1001/cid/101/uid/10003"));
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("一年级(1)班"));
		}

		click(R.id.about_bt);
		assertTrue(mDriver.waitFor(AboutActivity.class, 3000) instanceof AboutActivity);
		assertTrue(mDriver.texts().contains("版本号：1.0"));
	}

	@Test
	public void menuPaysAsTheFlagsAllowAndOpensHelpAndAbout() {
		openSettings();
		menu(R.id.help_bt);
		assertEquals(SERVER + "web/payhelp", browsed());
		menu(R.id.about_bt);
		assertTrue(mDriver.current() instanceof AboutActivity);
		mDriver.current().finish();
		mDriver.settle(500);

		JytPreferences flags = JytPreferences.getInstance();
		// With all four payment flags off, the pay entry only shows a dialog; turning the bank
		// flag on alone opens PaymentActivity.
		flags.setIsShowAlipay(false);
		flags.setIsShowYibao(false);
		flags.setIsShowLiAn(false);
		flags.setIsShowBank(false);
		menu(R.id.pay_bt);
		assertEquals("支付功能已关闭", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		flags.setIsShowBank(true);
		menu(R.id.pay_bt);
		assertTrue(mDriver.waitFor(PaymentActivity.class, 3000) instanceof PaymentActivity);
	}

	@Test
	public void theMenuOpensBesideItsButtonAtTheRightEdge() {
		openSettings();
		click(R.id.menu_bt);
		// the menu sits at the top right, x away from the screen's right edge
		assertTrue(ShadowDialog.getLatestDialog().getWindow().getAttributes().x < mMain.findViewById(R.id.menu_bt).getWidth());
	}

	/**
	 * Writes one byte into a file in each of the image, audio and face directories and stores one
	 * unread chat from 10001, so that the wipes have something to remove.
	 */
	private File[] cachedFiles() throws Exception {
		StorageUtil storage = StorageUtil.getInstance();
		File[] files = { new File(storage.getJytImageDirectory(), "a.jpg"), new File(storage.getAudioDirectory(), "b.amr"),
				new File(storage.getJytUserFaceDirectory(), "c.png") };
		for (File file : files) {
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(1);
			}
		}
		ChatMessageBean chat = new ChatMessageBean("王丽", "10001@127.0.0.1", "你好", "", 1);
		JytSQListeOpenHelper.getInstance().insertChatMsg(chat);
		assertEquals(1, JytSQListeOpenHelper.getInstance().getAllUnreadMessagesSize());
		return files;
	}

	@Test
	public void wipeCacheRemovesFilesAndDataAndReloadsThem() throws Exception {
		openSettings();
		File[] files = cachedFiles();
		click(R.id.wipe_cache_bt);
		answer(DialogInterface.BUTTON_POSITIVE);

		for (File file : files) {
			assertFalse(file.exists());
		}
		JytSQListeOpenHelper db = JytSQListeOpenHelper.getInstance();
		assertEquals(0, db.getAllUnreadMessagesSize());
		// After the wipe, the five contacts and the notices are loaded again from the server.
		assertEquals(5, db.queryContactInfo().size());
		assertFalse(db.getAllNotices(3).isEmpty());
	}

	@Test
	public void clearChatHistoryAsksThenRemovesTheStoredChats() throws Exception {
		openSettings();
		File[] files = cachedFiles();
		click(R.id.empty_chat_record_bt);
		assertEquals("删除和所有人的聊天记录？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(DialogInterface.BUTTON_POSITIVE);

		assertEquals(0, JytSQListeOpenHelper.getInstance().getAllUnreadMessagesSize());
		// Clearing chats deletes the chat image, files[0], but keeps the user face, files[2].
		assertFalse(files[0].exists());
		assertTrue(files[2].exists());
	}

	@Test
	public void logOutReturnsToLoginAndEndsTheSessionAndService() {
		openSettings();
		JytService service = mDriver.service(JytService.class);
		click(R.id.exit_bt);
		assertTrue(mDriver.waitFor(LoginActivity.class, 3000) instanceof LoginActivity);
		mDriver.settle(1500);
		assertTrue(mDriver.current() instanceof LoginActivity);
		assertTrue(mMain.isFinishing());
		// Log out stops the service from within, clears the stored login password and clears the
		// running flag.
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals("", UserInfoPerferences.getInstance().getLoginPwd());
		assertFalse(JytPreferences.getInstance().getIsRunJyt());
	}
}
