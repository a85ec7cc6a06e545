/*
 * Stand-in for trinea android-common's cn.trinea.android.common.service.impl.ImageMemoryCache, of
 * which the app uses only the callback of the Drawable memory cache (ImageCache).
 */
package cn.trinea.android.common.service.impl;

import android.graphics.drawable.Drawable;
import android.view.View;

import cn.trinea.android.common.entity.FailedReason;

public class ImageMemoryCache {

	/** Called on the main thread. */
	public interface OnImageCallbackListener {

		void onPreGet(String imageUrl, View view);

		void onGetSuccess(String imageUrl, Drawable imageDrawable, View view, boolean isInCache);

		void onGetFailed(String imageUrl, Drawable imageDrawable, View view, FailedReason failedReason);
	}
}
