/*
 * Stand-in for trinea android-common's cn.trinea.android.common.service.impl.ImageSDCardCache
 * (the app's modified copy, with setContext and getImage): an image cache on the SD card. An
 * image is looked for at its file (getImage's path, or the cache folder plus the file name rule's
 * name); when it is there the listener hears onGetSuccess at once, otherwise the URL is fetched
 * over HTTP into that file on a worker thread and the listener hears onGetSuccess or onGetFailed
 * on the main thread. Files are found by their names, so there is no index to load or save, and
 * no size limit. With the waiting queue open, views asking for a URL that is being fetched wait
 * for that one fetch.
 */
package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.trinea.android.common.entity.FailedReason;
import cn.trinea.android.common.service.FileNameRule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageSDCardCache {

	public interface OnImageSDCallbackListener {
		void onPreGet(String imageUrl, View view);

		void onGetSuccess(String imageUrl, String imagePath, View view, boolean isInCache);

		void onGetFailed(String imageUrl, String imagePath, View view, FailedReason failedReason);
	}

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
		Thread thread = new Thread(runnable, "ImageSDCardCache");
		thread.setDaemon(true);
		return thread;
	});

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** url -> the views waiting for its fetch */
	private final Map<String, List<View>> mWaiting = new HashMap<String, List<View>>();
	private OnImageSDCallbackListener mListener = null;
	private String mCacheFolder = null;
	private FileNameRule mFileNameRule = new FileNameRuleImageUrl();
	private int mHttpReadTimeOut = 10000;
	private boolean mOpenWaitingQueue = false;
	/** ms a file stays valid; negative: for ever */
	private long mValidTime = -1;

	/** The files live in the cache folder; no context is needed. */
	public void setContext(Context context) {
	}

	public void setOnImageSDCallbackListener(OnImageSDCallbackListener listener) {
		mListener = listener;
	}

	/** No size limit: nothing is ever removed. */
	public void setCacheFullRemoveType(RemoveTypeLastUsedTimeFirst<?> removeType) {
	}

	public void setCacheFolder(String cacheFolder) {
		mCacheFolder = cacheFolder;
	}

	public String getCacheFolder() {
		return mCacheFolder;
	}

	public void setFileNameRule(FileNameRule fileNameRule) {
		mFileNameRule = fileNameRule;
	}

	public void setHttpReadTimeOut(int httpReadTimeOut) {
		mHttpReadTimeOut = httpReadTimeOut;
	}

	public void setOpenWaitingQueue(boolean openWaitingQueue) {
		mOpenWaitingQueue = openWaitingQueue;
	}

	public void setValidTime(long validTime) {
		mValidTime = validTime;
	}

	/** Files are found by name: there is no index to load. */
	public boolean initData(Context context, String tag) {
		return true;
	}

	/** Files are found by name: there is no index to save. */
	public boolean saveDataToDb(Context context, String tag) {
		return true;
	}

	/** The image of url, kept in the cache folder under the file name rule's name. */
	public boolean get(String url, View view) {
		return getImage(url, mCacheFolder + File.separator + mFileNameRule.getFileName(url), view);
	}

	/**
	 * The image of url, kept at path. True when the file is there (the listener has been told);
	 * false when it is being fetched.
	 */
	public boolean getImage(final String url, final String path, View view) {
		final File file = new File(path);
		if (file.isFile() && file.length() > 0
				&& (mValidTime < 0 || System.currentTimeMillis() - file.lastModified() <= mValidTime)) {
			if (mListener != null) {
				mListener.onGetSuccess(url, path, view, true);
			}
			return true;
		}
		if (mListener != null) {
			mListener.onPreGet(url, view);
		}
		final List<View> views = new ArrayList<View>();
		views.add(view);
		if (mOpenWaitingQueue) {
			synchronized (mWaiting) {
				if (mWaiting.containsKey(url)) {
					mWaiting.get(url).add(view);
					return false;
				}
				mWaiting.put(url, views);
			}
		}
		EXECUTOR.execute(() -> {
			final boolean fetched = fetch(url, file);
			mHandler.post(() -> {
				synchronized (mWaiting) {
					mWaiting.remove(url);
				}
				for (View waiting : views) {
					if (mListener == null) {
						continue;
					}
					if (fetched) {
						mListener.onGetSuccess(url, path, waiting, false);
					} else {
						mListener.onGetFailed(url, path, waiting, new FailedReason());
					}
				}
			});
		});
		return false;
	}

	private boolean fetch(String url, File file) {
		File temp = new File(file.getPath() + ".tmp");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(mHttpReadTimeOut);
			connection.setReadTimeout(mHttpReadTimeOut);
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				file.getParentFile().mkdirs();
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				}
				return temp.renameTo(file);
			} finally {
				connection.disconnect();
			}
		} catch (IOException | IllegalArgumentException e) {
			temp.delete();
			return false;
		}
	}
}
