/*
 * A horizontal progress dialog for a software update download. The number text is blank, back
 * cancels it but an outside touch does not, and each show resets progress to zero.
 */
package com.melnoro.app.ui;

import android.content.Context;

/**
 * 一个下载微点评软件的进度items/dialog
 */
public class DownJytApkDialog extends JytProgressDialog {

	public DownJytApkDialog(Context context) {
		super(context);
		
		setMessage("软件更新中...");
		setTitle("更新软件");
		setProgressStyle(JytProgressDialog.STYLE_HORIZONTAL);  
		setProgressNumberFormat("");  
		setCancelable(true);
		setCanceledOnTouchOutside(false);  
	}

	public void show() {
		super.show();
		setProgress(0);
	}
}
