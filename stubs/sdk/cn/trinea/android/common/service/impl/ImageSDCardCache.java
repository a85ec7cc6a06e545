/*
 * Stand-in for trinea android-common's cn.trinea.android.common.service.impl.ImageSDCardCache, in
 * the modified form that the app's loaders call (setContext, getImage). A small working cache of
 * image files: an image missing on disk is fetched from its URL over HTTP (HttpURLConnection) on
 * a worker thread and kept as a file; the listener is called back on the main thread with the
 * file's path. The index url -> file is kept in memory, and initData / saveDataToDb load and save
 * it in the app's SharedPreferences under a tag.
 */
package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.content.SharedPreferences;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageSDCardCache {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "ImageSDCardCache");
		thread.setDaemon(true);
		return thread;
	});

	/** Called on the main thread. */
	public interface OnImageSDCallbackListener {

		void onPreGet(String imageUrl, View view);

		void onGetSuccess(String imageUrl, String imagePath, View view, boolean isInCache);

		void onGetFailed(String imageUrl, String imagePath, View view, FailedReason failedReason);
	}

	private OnImageSDCallbackListener mListener = null;
	private String mCacheFolder = null;
	private FileNameRule mFileNameRule = new FileNameRuleImageUrl();
	private int mHttpReadTimeOut = 10000;
	private boolean mOpenWaitingQueue = false;
	private long mValidTime = -1;
	/** url -> path of the file kept for it */
	private final Map<String, String> mFiles = new ConcurrentHashMap<String, String>();
	/** path being fetched -> views waiting for it */
	private final Map<String, List<View>> mWaiting = new HashMap<String, List<View>>();
	/** view -> url that it was last asked for: a fetch ends only in the views still waiting for it */
	private final Map<View, String> mLastUrl = Collections.synchronizedMap(new WeakHashMap<View, String>());

	public void setContext(Context context) {
		if (mCacheFolder == null) {
			mCacheFolder = new File(context.getCacheDir(), "images").getPath();
		}
	}

	public void setOnImageSDCallbackListener(OnImageSDCallbackListener listener) {
		mListener = listener;
	}

	/** The only removal type here: a full cache drops what was used longest ago first. */
	public void setCacheFullRemoveType(RemoveTypeLastUsedTimeFirst<String> removeType) {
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

	public void setHttpReadTimeOut(int readTimeOutMillis) {
		mHttpReadTimeOut = readTimeOutMillis;
	}

	/** true: a second request for an image being fetched waits for that fetch; false: it is dropped. */
	public void setOpenWaitingQueue(boolean openWaitingQueue) {
		mOpenWaitingQueue = openWaitingQueue;
	}

	/** How long (ms) a kept file stays good; -1: for ever. */
	public void setValidTime(long validTime) {
		mValidTime = validTime;
	}

	public boolean initData(Context context, String tag) {
		for (Map.Entry<String, ?> entry : context.getSharedPreferences(tag, Context.MODE_PRIVATE).getAll().entrySet()) {
			mFiles.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return true;
	}

	public boolean saveDataToDb(Context context, String tag) {
		SharedPreferences.Editor editor = context.getSharedPreferences(tag, Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, String> entry : mFiles.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		return editor.commit();
	}

	/**
	 * The image of url into view, kept under the cache folder by the file name rule.
	 * 
	 * @return true: it was on disk and onGetSuccess has been called; false: it is being fetched
	 */
	public boolean get(String url, View view) {
		String path = mFiles.get(url);
		if (path == null) {
			path = mCacheFolder + File.separator + mFileNameRule.getFileName(url);
		}
		return getImage(url, path, view);
	}

	/** The image of url, kept at exactly path. */
	public boolean getImage(String url, String path, View view) {
		return getImage(url, path, null, null, view);
	}

	/** As getImage(url, path, view), falling back to oldUrl kept at oldPath. */
	public boolean getImage(String url, String path, String oldUrl, String oldPath, View view) {
		mLastUrl.put(view, url);
		String kept = isValid(path) ? path : isValid(oldPath) ? oldPath : null;
		if (kept != null) {
			mFiles.put(url, kept);
			mListener.onGetSuccess(url, kept, view, true);
			return true;
		}
		mListener.onPreGet(url, view);
		synchronized (mWaiting) {
			List<View> views = mWaiting.get(path);
			if (views != null) {
				if (mOpenWaitingQueue) {
					views.add(view);
				}
				return false;
			}
			views = new ArrayList<View>();
			views.add(view);
			mWaiting.put(path, views);
		}
		EXECUTOR.execute(() -> {
			String got = fetch(url, path, mHttpReadTimeOut) ? path
					: oldUrl != null && fetch(oldUrl, oldPath, mHttpReadTimeOut) ? oldPath : null;
			if (got != null) {
				// Nothing is ever removed from this index or from the folder.
				// setCacheFullRemoveType ignores its argument, so this stub has no size limit,
				// unlike the library's cache, which drops the entry used longest ago when full.
				mFiles.put(url, got);
			}
			new Handler(Looper.getMainLooper()).post(() -> {
				List<View> views;
				synchronized (mWaiting) {
					views = mWaiting.remove(path);
				}
				for (View v : views) {
					if (!url.equals(mLastUrl.get(v))) {
						continue;
					}
					if (got != null) {
						mListener.onGetSuccess(url, got, v, false);
					} else {
						mListener.onGetFailed(url, path, v, new FailedReason());
					}
				}
			});
		});
		return false;
	}

	private boolean isValid(String path) {
		File file = path == null ? null : new File(path);
		return file != null && file.isFile() && file.length() > 0
				&& (mValidTime < 0 || System.currentTimeMillis() - file.lastModified() <= mValidTime);
	}

	/** Fetches url into the file at path (through a temporary file); false on any failure. */
	private static boolean fetch(String url, String path, int readTimeOut) {
		File file = new File(path);
		File temp = new File(path + ".tmp");
		file.getParentFile().mkdirs();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(readTimeOut);
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				}
			} finally {
				connection.disconnect();
			}
			return temp.renameTo(file);
		} catch (IOException | IllegalArgumentException e) {
			temp.delete();
			return false;
		}
	}
}
