/*
 * Shows an upgrade prompt for a newer version and, when the user accepts, downloads the package
 * with a FileDownloader while a progress dialog tracks it, then opens the saved file with the
 * package installer. The constructor wires the layout, the "no reminder" checkbox and the
 * downloader callbacks, and show() displays the prompt, whose confirm button picks the save path
 * and starts the download. Downloader callbacks post to the Handler before touching any dialog.
 * The mIsDownloadFail flag is shared between the cancel button and the failure callback.
 */
package com.melnoro.app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.alipay.android.appDemo4.FileDownloader;
import com.melnoro.app.R;
import com.melnoro.app.mode.json.CheckVerJson;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.StorageUtil;
import com.melnoro.app.util.ToastUtil;

import java.io.File;

public class NewVerDialog {
	private Handler handler = null;
	private View view = null;
	private Context mContext = null;
	private FileDownloader downloader = null;
	private CheckVerJson mCheckVerJson = null;
	private DownJytApkDialog mDialog = null;
	private String mFilePath = null;
	/**
	 * Set back to true on each start and set to false by the cancel button, so a failure reported
	 * after the user cancels shows no toast.
	 */
	private boolean mIsDownloadFail = true;// 是否下载失败

	public NewVerDialog(Context context, CheckVerJson checkVerJson) {
		mContext = context;
		view = View.inflate(context, R.layout.new_ver_dialog, null);
		// Bound to the looper of the thread that builds this object, so posted runnables run on
		// that thread.
		handler = new Handler();
		mCheckVerJson = checkVerJson;
		TextView details = (TextView) view.findViewById(R.id.details_tv);
		TextView verCode = (TextView) view.findViewById(R.id.ver_cede_tv);
		final CheckedTextView hint = (CheckedTextView) view.findViewById(R.id.hint_ctv);

		hint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggled first so isChecked gives the new state; checking stores this version as
				// one not to remind about again, and unchecking overwrites that stored value.
				hint.toggle();
				if (hint.isChecked()) {
					JytPreferences.getInstance().setNoHintUpdateVer(
							mCheckVerJson.getVer());
				} else {
					JytPreferences.getInstance().setNoHintUpdateVer("");
				}
			}
		});

		verCode.setText("最新版本号：" + mCheckVerJson.getVer());
		details.setText("当前版本号：" + JytUtil.getInstance().getAppVersionName(context));
		downloader = new FileDownloader(true);
		downloader.setFileUrl(mCheckVerJson.getURL());
		mDialog = new DownJytApkDialog(context);
		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mIsDownloadFail = false;
				downloader.stop();
			}
		});
		downloader.setProgressOutput(new FileDownloader.IDownloadProgress() {
			@Override
			public void downloadSucess() {
				// Dismissal and the install intent are posted so they run on the handler's thread
				// rather than the thread that delivered the callback.
				handler.post(new Runnable() {
					@Override
					public void run() {
						mDialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(
								Uri.fromFile(new File(mFilePath)),
								"application/vnd.android.package-archive");
						context.startActivity(intent);
					}
				});
			}

			@Override
			public void downloadProgress(final float progress) {

				handler.post(new Runnable() {
					@Override
					public void run() {
						// Clamped at 100 and truncated toward zero, so 100.4 gives 100 and 42.9
						// gives 42.
						if (progress >= 100.0f) {
							mDialog.setProgress(100);
						} else {
							mDialog.setProgress((int) progress);
						}
					}
				});
			}

			@Override
			public void downloadFail() {
				if (mIsDownloadFail) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							mDialog.dismiss();
							ToastUtil.getInstance().showLong(context, "下载失败，请重试");
						}
					});
				}
			}
		});
	}

	public void show() {

		new AlertDialog.Builder(mContext).setTitle("版本升级").setView(view)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The order matters: the flag is re-armed, the path is chosen and handed
						// to the downloader, any old file is removed, and only then does the
						// transfer begin.
						mIsDownloadFail = true;
						setFilePath();
						downloader.setSavePath(mFilePath);
						downloader.deleteFile();
						downloader.start();
						mDialog.show();
					}
				}).setNegativeButton("以后再说", null).create().show();
	}

	/**
	 * 设置下载路径，保证路径的对的，并且文件不存在
	 * */
	private void setFilePath() {
		// getName keeps only the last path segment, so a version such as "x/2.1" yields
		// "2.1_jyt.apk" and stays inside the download directory.
		String fileName = new File(mCheckVerJson.getVer() + "_jyt.apk").getName();
		mFilePath = StorageUtil.getInstance().getJytDownloadDirectory()
				+ File.separator + fileName;
		File file = new File(mFilePath);
		if (file.exists()) {
			// When an existing file cannot be deleted, a millisecond-timestamp prefix gives a
			// fresh name such as "<millis>_2.1_jyt.apk".
			if (!file.delete()) {
				mFilePath = StorageUtil.getInstance()
						.getJytDownloadDirectory()
						+ File.separator
						+ System.currentTimeMillis()
						+ "_"
						+ fileName;
			}
		}
	}
}
