/*
 * A modal wait indicator with a message. Both constructors use the wait style and make the dialog
 * non-cancelable, so the back key does not close it and callers must dismiss it; setMessage
 * changes the text while it shows.
 */
package com.melnoro.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.melnoro.app.R;

public class WaitDialog extends Dialog {

	private TextView mMsg;

	public WaitDialog(Context context) {
		super(context, R.style.wait_dialog);
		// 线程对话框显示的界面
		super.setContentView(R.layout.wait_dialog_view);
		this.setCancelable(false);
		mMsg = (TextView) findViewById(R.id.wait_message);
		mMsg.setText("请稍等...");
	}

	public WaitDialog(Context context, String message) {
		super(context, R.style.wait_dialog);
		super.setContentView(R.layout.wait_dialog_view);
		this.setCancelable(false);
		mMsg = (TextView) findViewById(R.id.wait_message);
		mMsg.setText(message);
	}

	public void setMessage(String message) {
		mMsg.setText(message);
	}
}
