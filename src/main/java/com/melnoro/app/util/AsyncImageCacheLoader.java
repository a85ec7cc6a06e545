/*
 * Holds one process-wide in-memory image cache: the static block wires the fade-in callback and
 * the eviction, timeout and queue settings at class load, init() binds the cache to the
 * application context and initialises its data under TAG_CACHE, and close() saves it under the
 * same tag. init() must run before close(), since close() reads sContext.
 */
package com.melnoro.app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import cn.trinea.android.common.entity.FailedReason;
import cn.trinea.android.common.service.impl.ImageCache;
import cn.trinea.android.common.service.impl.ImageMemoryCache;
import cn.trinea.android.common.service.impl.RemoveTypeLastUsedTimeFirst;

/**
 * 获取图片，图片缓存至内存中
 * 
 */

public class AsyncImageCacheLoader {

	/**
	 * Set only by init(), so it stays null until then.
	 */
	public static Context sContext = null;
	public static final String TAG_CACHE = "resources_pic_cache";
	
	// 声明ImageCache
	public static final ImageCache IMAGE_CACHE = new ImageCache();

	static{
		// 获取图片设置
		ImageCallBack imageCallBack = new ImageCallBack();

		// 获取IMAGE_CACHE设置
		IMAGE_CACHE.setOnImageCallbackListener(imageCallBack);
		IMAGE_CACHE.setCacheFullRemoveType(new RemoveTypeLastUsedTimeFirst<>());
		IMAGE_CACHE.setHttpReadTimeOut(10000);
		IMAGE_CACHE.setOpenWaitingQueue(true);
		IMAGE_CACHE.setValidTime(-1);
	}
	/** 
	 * @Title: init 
	 * @Description: 初始化
	 * @return void
	 */
	public static void init(){
		sContext = JytApplication.getContext();
		IMAGE_CACHE.initData(sContext, AsyncImageCacheLoader.TAG_CACHE);
		IMAGE_CACHE.setContext(sContext);
	}
	
	/** 
	 * @Title: close 
	 * @Description: 关闭连接,保存缓存数据
	 * @return void
	 */
	public static void close(){
		IMAGE_CACHE.saveDataToDb(sContext, TAG_CACHE);
	}

	public static AlphaAnimation getInAlphaAnimation(long durationMillis) {
		AlphaAnimation inAlphaAnimation = new AlphaAnimation(0, 1);
		inAlphaAnimation.setDuration(durationMillis);
		return inAlphaAnimation;
	}


	private static class ImageCallBack implements ImageMemoryCache.OnImageCallbackListener {

		/**
		 * @Override 注意：此方法是用来设置目标对象的图像资源
		 */
		public void onGetSuccess(String imageUrl, Drawable imageDrawable,
								 View view, boolean isInCache) {
			// The view handed to the cache is cast to ImageView, so only ImageViews may be passed
			// in; a null drawable leaves the view unchanged.
			if(view != null && imageDrawable != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageDrawable(imageDrawable);

				// Only images fetched just now fade in over 500 ms; cache hits appear at once.
				if (!isInCache) {
					imageView.startAnimation(getInAlphaAnimation(500));
				}
			}
		}

		@Override
		public void onPreGet(String imageUrl, View view) {

		}

		@Override
		public void onGetFailed(String imageUrl, Drawable imageDrawable,
								View view, FailedReason failedReason) {

		}

	}

}
