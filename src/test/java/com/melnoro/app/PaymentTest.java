/*
 * Drives the payment screen under Robolectric. Each test logs an unpaid account in through the
 * launcher's login screen with loginToPayment, which every test calls first. It then taps one way
 * to pay and checks both the screen and what the stub back end mServer recorded. Orders and bank
 * remittances are read back from mServer; camera photos and browser launches are read from the
 * intents that mDriver keeps in its external list.
 */
package com.melnoro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melnoro.app.preferences.JytPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import jytserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The payment screen that an unpaid login ends on. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends AppTestCase {

	/**
	 * Starts the app through its launcher intent, so login is reached the way a user reaches it.
	 * The password is fixed and only the account name varies; the name selects which stub account
	 * the back end answers for.
	 */
	private Activity loginToPayment(String name) {
		mDriver.start(mDriver.app.getPackageManager().getLaunchIntentForPackage(mDriver.app.getPackageName()));
		Activity login = mDriver.waitFor(LoginActivity.class, 3000);
		((EditText) login.findViewById(R.id.user_id_et)).setText(name);
		((EditText) login.findViewById(R.id.user_pwd_et)).setText("123456");
		login.findViewById(R.id.login_bt).performClick();
		// The login must finish its back-end round trip before this screen appears, so this wait
		// is longer than the 3 s used for the login screen.
		Activity payment = mDriver.waitFor(PaymentActivity.class, 5000);
		// Callers read the product rows and pay-method rows at once, so the helper lets the
		// screen's loading run before returning.
		mDriver.settle(1500);
		return payment;
	}

	@Test
	public void showsProductsInYuanWithTheDearestChosenAndTheRowsTheFlagsAllow() {
		// Set before login so the screen is built with it; the later GONE check on bank_layout,
		// the row that the yeepay test taps, depends on this flag.
		JytPreferences.getInstance().setIsShowYibao(false);
		Activity payment = loginToPayment("13800000003");

		RadioGroup rg = (RadioGroup) payment.findViewById(R.id.rg);
		// The stub offers three products, so there are three radio buttons; 10.00 must still
		// appear elsewhere on screen as a cheaper one.
		assertEquals(3, rg.getChildCount());
		RadioButton checked = (RadioButton) payment.findViewById(rg.getCheckedRadioButtonId());
		assertTrue(checked.getText().toString().contains("90.00"));
		assertTrue(mDriver.texts().toString().contains("10.00"));
		// The expected text for an account whose paid time has run out.
		assertEquals("已到期", ((TextView) payment.findViewById(R.id.time_remaining_tv)).getText().toString());
		assertEquals(View.GONE, payment.findViewById(R.id.bank_layout).getVisibility());
		assertEquals(View.VISIBLE, payment.findViewById(R.id.alipay_layout).getVisibility());
	}

	@Test
	public void alipayRecordsTheOrderAndTheUnpaidAnswerShowsTheFailureDialog() {
		Activity payment = loginToPayment("13800000003");
		payment.findViewById(R.id.alipay_layout).performClick();
		mDriver.settle(2500);

		// A single tap stores exactly one order. Its price 9000 is the checked 90.00 product in
		// hundredths (9000 / 100 = 90.00), so the pre-checked product is what gets paid for.
		assertEquals(1, mServer.getOrders().size());
		assertEquals("ali", mServer.getOrders().get(0).merchantId);
		assertEquals(9000, mServer.getOrders().get(0).price);
		// The stub never reports the order as paid, so the latest dialog carries the failure
		// message.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("支付失败。", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void yeepayOpensTheSignedEncryptedPayUrl() {
		Activity payment = loginToPayment("13800000004");
		// System.out is swapped for a buffer so the test can read what the pay flow prints. The
		// finally restores it even if the click throws; otherwise later tests would print into
		// this buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			payment.findViewById(R.id.bank_layout).performClick();
			mDriver.settle(3000);
		} finally {
			System.setOut(out);
		}
		// the order's data, signed, goes out only encrypted: its plain text is in no log
		assertTrue(printed.toString().contains("完成URL为"));
		// The quoted key would only appear if the order's plain JSON had been printed.
		assertTrue(!printed.toString().contains("\"identityid\""));

		assertEquals("yeepay", mServer.getOrders().get(0).merchantId);
		// The last recorded external intent is the one the bank_layout tap fired.
		Intent browser = mDriver.external.get(mDriver.external.size() - 1);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		Uri url = browser.getData();
		// Only the presence of the three query parameters is checked, not their encrypted values.
		assertTrue(url.getQueryParameter("data").length() > 0);
		assertTrue(url.getQueryParameter("encryptkey").length() > 0);
		assertTrue(url.getQueryParameter("merchantaccount").length() > 0);
	}

	@Test
	public void bankRemittanceReceiptIsStoredOnTheBackEnd() throws Exception {
		Activity payment = loginToPayment("13800000005");
		payment.findViewById(R.id.bank_transfer_receipt_layout).performClick();
		Activity receipt = mDriver.waitFor(BankRemittanceReceiptsActivity.class, 3000);
		mDriver.settle(1500);
		TextView bank = (TextView) receipt.findViewById(R.id.payment_bank_name_tv);
		// Opens the bank chooser. clickOnItem(1) takes its second entry, whatever its name, and
		// that label is compared with the stored order below.
		bank.performClick();
		AlertDialog banks = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(banks).clickOnItem(1);
		mDriver.settle(300);

		// the camera app writes the photo where it was asked to
		receipt.findViewById(R.id.remittance_receipt_camana_iv).performClick();
		mDriver.settle(200);
		Intent camera = mDriver.external.get(mDriver.external.size() - 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// This Uri is used as a plain file path below, so the photo is written with a
		// FileOutputStream rather than through the content resolver.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		try (FileOutputStream fos = new FileOutputStream(new File(out.getPath()))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		}
		// Delivers RESULT_OK for the very intent the screen started, so it loads the file just
		// written; the preview must then be visible.
		shadowOf(receipt).receiveResult(camera, Activity.RESULT_OK, null);
		mDriver.settle(1500);
		assertEquals(View.VISIBLE, receipt.findViewById(R.id.remittance_receipt_iv).getVisibility());

		((EditText) receipt.findViewById(R.id.remittor_name_et)).setText("陈静");
		((EditText) receipt.findViewById(R.id.serial_et)).setText("SN2026");
		receipt.findViewById(R.id.submit_bt).performClick();
		mDriver.settle(2500);

		// The submit stores one bank order carrying the typed name and serial, the chosen bank and
		// a non-empty receipt image.
		StubServer.BankOrder order = mServer.getBankOrders().get(0);
		assertEquals("陈静", order.remitterName);
		assertEquals("SN2026", order.serialNo);
		assertEquals(bank.getText().toString(), order.bankName);
		assertTrue(order.receipt.length > 0);
		// The success message ends with a newline, so the comparison includes it.
		assertEquals("发送成功!\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aReceiptWhosePhotoWasCancelledIsNotSubmitted() {
		loginToPayment("13800000005").findViewById(R.id.bank_transfer_receipt_layout).performClick();
		Activity receipt = mDriver.waitFor(BankRemittanceReceiptsActivity.class, 3000);
		mDriver.settle(1500);
		receipt.findViewById(R.id.remittance_receipt_camana_iv).performClick();
		mDriver.settle(200);
		// A cancelled capture leaves no photo. The submit must then be refused with a toast, and
		// nothing reaches the back end.
		shadowOf(receipt).receiveResult(mDriver.external.get(mDriver.external.size() - 1), Activity.RESULT_CANCELED, null);
		((EditText) receipt.findViewById(R.id.remittor_name_et)).setText("陈静");
		receipt.findViewById(R.id.submit_bt).performClick();
		mDriver.settle(2500);
		assertEquals("没有要上传的图片", mDriver.toast());
		assertTrue(mServer.getBankOrders().isEmpty());
	}
}
