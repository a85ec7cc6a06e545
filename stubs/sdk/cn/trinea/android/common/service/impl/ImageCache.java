/*
 * Stand-in for trinea android-common's cn.trinea.android.common.service.impl.ImageCache, in the
 * Drawable form that the app calls (with setContext). A small working two-level cache: the
 * images as Drawables in memory (at most MAX_SIZE, the one used longest ago goes first), over an
 * ImageSDCardCache that fetches each image once and keeps it as a file in the app's cache folder.
 * The listener is called back on the main thread.
 */
package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.trinea.android.common.entity.FailedReason;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageCache extends ImageMemoryCache {
	private static final int MAX_SIZE = 64;

	private OnImageCallbackListener mListener = null;
	/**
	 * Access order (true) makes this map the only removal rule: at 65 Drawables the one read or
	 * put longest ago is dropped, because setCacheFullRemoveType ignores its argument.
	 */
	private final Map<String, Drawable> mDrawables = Collections.synchronizedMap(
			new LinkedHashMap<String, Drawable>(16, 0.75f, true) {
				private static final long serialVersionUID = 1L;

				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Drawable> eldest) {
					return size() > MAX_SIZE;
				}
			});
	private final ImageSDCardCache mFiles = new ImageSDCardCache();

	public ImageCache() {
		mFiles.setOnImageSDCallbackListener(new ImageSDCardCache.OnImageSDCallbackListener() {

			@Override
			public void onPreGet(String imageUrl, View view) {
				mListener.onPreGet(imageUrl, view);
			}

			@Override
			public void onGetSuccess(String imageUrl, String imagePath, View view, boolean isInCache) {
				Drawable drawable = Drawable.createFromPath(imagePath);
				if (drawable == null) {
					mListener.onGetFailed(imageUrl, null, view, new FailedReason());
					return;
				}
				mDrawables.put(imageUrl, drawable);
				mListener.onGetSuccess(imageUrl, drawable, view, isInCache);
			}

			@Override
			public void onGetFailed(String imageUrl, String imagePath, View view, FailedReason failedReason) {
				mListener.onGetFailed(imageUrl, null, view, failedReason);
			}
		});
	}

	public void setOnImageCallbackListener(OnImageCallbackListener listener) {
		mListener = listener;
	}

	/** The only removal type here: a full memory cache drops what was used longest ago first. */
	public void setCacheFullRemoveType(RemoveTypeLastUsedTimeFirst<Drawable> removeType) {
	}

	public void setHttpReadTimeOut(int readTimeOutMillis) {
		mFiles.setHttpReadTimeOut(readTimeOutMillis);
	}

	public void setOpenWaitingQueue(boolean openWaitingQueue) {
		mFiles.setOpenWaitingQueue(openWaitingQueue);
	}

	public void setValidTime(long validTime) {
		mFiles.setValidTime(validTime);
	}

	/** The files are kept in the context's cache folder. */
	public void setContext(Context context) {
		mFiles.setContext(context);
	}

	/** Loads the index of the kept files saved under tag. */
	public boolean initData(Context context, String tag) {
		mFiles.setContext(context);
		return mFiles.initData(context, tag);
	}

	public boolean saveDataToDb(Context context, String tag) {
		return mFiles.saveDataToDb(context, tag);
	}

	/**
	 * @return true: the image was in memory or on disk and onGetSuccess has been called; false:
	 *         it is being fetched
	 */
	public boolean get(String url, View view) {
		Drawable drawable = mDrawables.get(url);
		if (drawable != null) {
			mListener.onGetSuccess(url, drawable, view, true);
			return true;
		}
		return mFiles.get(url, view);
	}
}
