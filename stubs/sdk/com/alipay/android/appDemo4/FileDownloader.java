/*
 * Stand-in for FileDownloader of Alipay's old "安全支付" demo SDK, com.alipay.android.appDemo4,
 * which the app uses to download its update package and audio resources. A working HTTP
 * downloader (HttpURLConnection): start() fetches the file on its own thread into the save path
 * and reports progress (0-100), success or failure to the IDownloadProgress; stop() ends it, and
 * a stopped download reports failure. Only the members the app calls.
 */
package com.alipay.android.appDemo4;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

	public interface IDownloadProgress {
		void downloadSucess();

		void downloadProgress(float progress);

		void downloadFail();
	}

	private String mFileUrl = null;
	private String mSavePath = null;
	private boolean mShowProgress = false;
	private IDownloadProgress mProgressOutput = null;
	private volatile boolean mStop = false;
	private volatile Thread mThread = null;

	public FileDownloader() {
	}

	public FileDownloader(boolean showProgress) {
		mShowProgress = showProgress;
	}

	public void setFileUrl(String fileUrl) {
		mFileUrl = fileUrl;
	}

	public void setSavePath(String savePath) {
		mSavePath = savePath;
	}

	public void setShowProgress(boolean showProgress) {
		mShowProgress = showProgress;
	}

	public void setProgressOutput(IDownloadProgress progressOutput) {
		mProgressOutput = progressOutput;
	}

	public boolean isDownloading() {
		Thread thread = mThread;
		return thread != null && thread.isAlive();
	}

	/** Deletes the file at the save path. */
	public void deleteFile() {
		if (mSavePath != null) {
			new File(mSavePath).delete();
		}
	}

	public synchronized void start() {
		if (isDownloading()) {
			return;
		}
		mStop = false;
		final String url = mFileUrl;
		final String path = mSavePath;
		final boolean showProgress = mShowProgress;
		final IDownloadProgress output = mProgressOutput;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success = download(url, path, showProgress, output);
				if (output != null) {
					if (success) {
						output.downloadSucess();
					} else {
						output.downloadFail();
					}
				}
			}
		}, "FileDownloader");
		mThread.start();
	}

	public void stop() {
		mStop = true;
	}

	private boolean download(String url, String path, boolean showProgress, IDownloadProgress output) {
		if (url == null || path == null) {
			return false;
		}
		File file = new File(path);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			long total = connection.getContentLengthLong();
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int lastPercent = -1;
				int len;
				while (!mStop && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					if (showProgress && output != null && total > 0 && (int) (done * 100 / total) != lastPercent) {
						lastPercent = (int) (done * 100 / total);
						output.downloadProgress(done * 100f / total);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (mStop) {
				file.delete();
				return false;
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
