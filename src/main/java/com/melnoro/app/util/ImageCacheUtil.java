/*
 * Shares one image cache across the app and, when the class loads, registers a callback that
 * places each successfully loaded drawable into the requesting view. initData and saveData both
 * use DATA_TAG as the key, so cached data is loaded from, and saved to, the same place.
 */
package com.melnoro.app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import cn.trinea.android.common.entity.FailedReason;
import cn.trinea.android.common.service.impl.ImageCache;
import cn.trinea.android.common.service.impl.ImageMemoryCache;

/**
 * Desp:图片缓存工具类（基于trinea android-common）
 */
public class ImageCacheUtil {

	public static final ImageCache ICON_CACHE = new ImageCache();
	public static final String DATA_TAG = "image_catche";
	
	static{
		ImageMemoryCache.OnImageCallbackListener imageCallBack = new ImageMemoryCache.OnImageCallbackListener() {
			@Override
			public void onPreGet(String imgUrl, View view) {
			}
			@Override
			public void onGetSuccess(String imgUrl, Drawable imgDrawable, View view, boolean isInCache) {
				// The view is cast to ImageView, so only ImageViews should be passed in; a null
				// view or null drawable does nothing.
				if(view != null && imgDrawable != null){
					ImageView imageView = (ImageView)view;
					imageView.setImageDrawable(imgDrawable);
				}
			}
			@Override
			public void onGetFailed(String imgUrl, Drawable failDrawable, View view, FailedReason failedReason) {
			}
		};
		ICON_CACHE.setOnImageCallbackListener(imageCallBack);
	}
	
	/**
	 * Loads cache data kept under DATA_TAG for this context.
	 */
	public static void initData(Context context){
		ICON_CACHE.initData(context, DATA_TAG);
	}

	/**
	 * Saves the cache to the database under the same DATA_TAG key that initData reads.
	 */
	public static void saveData(Context context){
		ICON_CACHE.saveDataToDb(context, DATA_TAG);
	}
}
