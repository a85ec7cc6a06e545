/*
 * Runs one file download at a time through a single shared FileDownloader and forwards its
 * success, progress and failure events to one registered refresh listener. The latest progress is
 * stored as an int, and the resource being downloaded is cleared when the download ends or is
 * stopped.
 */
package com.melnoro.app.util;

import com.alipay.android.appDemo4.FileDownloader;
import com.melnoro.app.mode.json.JytResourcesDetailsJson;

/**
 * 资源下载管理，通过共用的 FILE_DOWNLOADER 下载，并通知刷新监听
 * 
 */
public class JytDownloadManagerUtil {
	public enum refresh_property {
		success, fail, progress
	}

	public static JytResourcesDetailsJson DOWNLOADING_RESOURCES_JSON = null;

	/**
	 * The default listener does nothing, so setRefresh works before any listener is registered; a
	 * new registration replaces the old one.
	 */
	private static onRefreshLinstener mOnRefresh = new onRefreshLinstener() {

		@Override
		public void onRefresh(refresh_property refreshProperty) {

		}
	};

	public static void setOnRefreshLinstener(onRefreshLinstener listener) {
		mOnRefresh = listener;
	}

	public static void downloadSucess() {
		DOWNLOADING_RESOURCES_JSON = null;
	}

	public static void downloadProgress(float newProgress) {
		// The cast truncates, so 42.9 is stored as 42.
		JytDownloadManagerUtil.progress = (int) newProgress;
	}

	public static void downloadFail() {
		DOWNLOADING_RESOURCES_JSON = null;
	}

	public interface onRefreshLinstener {
		public void onRefresh(refresh_property refreshProperty);
	}

	public static FileDownloader FILE_DOWNLOADER = new FileDownloader();
	public static int progress = 0;

	/**
	 * Each call reconfigures the same shared downloader, replacing the URL, save path and
	 * callbacks of any earlier call.
	 */
	public static void start(String jsonId, String fileUrl,
			String savePath, boolean isShowProgress) {
		FILE_DOWNLOADER.setShowProgress(isShowProgress);
		FILE_DOWNLOADER.setFileUrl(fileUrl);
		FILE_DOWNLOADER.setSavePath(savePath);
		FILE_DOWNLOADER
				.setProgressOutput(new FileDownloader.IDownloadProgress() {
					@Override
					public void downloadSucess() {
						JytDownloadManagerUtil.downloadSucess();
						// The listener is notified before progress goes back to 0, so during this
						// refresh it still reads the last reported value.
						setRefresh(refresh_property.success);
						JytDownloadManagerUtil.progress = 0;
					}

					@Override
					public void downloadProgress(float progress) {
						JytDownloadManagerUtil.downloadProgress(progress);
						setRefresh(refresh_property.progress);
					}

					@Override
					public void downloadFail() {
						JytDownloadManagerUtil.downloadFail();
						setRefresh(refresh_property.fail);
						JytDownloadManagerUtil.progress = 0;
					}
				});
		FILE_DOWNLOADER.start();
		// Sent right after start so the listener shows the in-progress state before the first
		// callback arrives.
		setRefresh(refresh_property.progress);
	}

	public static void stop() {
		DOWNLOADING_RESOURCES_JSON = null;
		FILE_DOWNLOADER.stop();
	}

	public static void setRefresh(refresh_property refreshProperty) {
		mOnRefresh.onRefresh(refreshProperty);
	}

}
