/*
 * Stand-in for BaseHelper of Alipay's old "安全支付" (mobile secure pay) demo SDK,
 * com.alipay.android.appDemo4: only its message dialog, a plain AlertDialog.
 */
package com.alipay.android.appDemo4;

import android.app.Activity;
import android.app.AlertDialog;

public class BaseHelper {

	public static void showDialog(Activity context, String strTitle, String strText, int icon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(icon);
		builder.setTitle(strTitle);
		builder.setMessage(strText);
		builder.setPositiveButton("确定", null);
		builder.show();
	}
}
