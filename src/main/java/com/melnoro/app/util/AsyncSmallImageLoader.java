/*
 * Loads 50 by 50 thumbnails: loadBitmap returns a bitmap at once when a soft-referenced copy
 * survives; otherwise it queues a download on the executor, returns null, and later delivers the
 * result through the callback on the calling thread.
 */
package com.melnoro.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.melnoro.app.service.JytWebService;

import java.lang.ref.SoftReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 获取图片并显示
 * 
 */

public class AsyncSmallImageLoader {

	private ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache;
	private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(); 
	/**
	 * With an unbounded queue the pool never grows past its core size, so downloads run one at a
	 * time on a single worker.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 50, 180,  
			TimeUnit.SECONDS, queue);  

	public AsyncSmallImageLoader() {
		imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	}

	@SuppressLint("HandlerLeak")
	public Bitmap loadBitmap(final Context context,final String url, final ImageCallback imageCallback) {

		if(imageCache.containsKey(url)) {
			SoftReference<Bitmap> softReference = imageCache.get(url);
			// The garbage collector may have cleared the referent, and then the image is loaded
			// again.
			Bitmap bitmap = softReference.get();

			if(bitmap != null) {
				return bitmap;
			}
		}

		// Created on the caller's thread so imageLoaded runs there; that thread must have a
		// Looper.
		final Handler handler = new Handler() {

			@Override			
			public void handleMessage(Message msg) {
				imageCallback.imageLoaded((Bitmap) msg.obj, url);		
			}

		};
		
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = loadImage(context,url);
				// imageCache is a concurrent map written from the worker thread and read on the
				// caller's thread. A failed load stores a null referent, which is reloaded on the
				// next call.
				imageCache.put(url, new SoftReference<Bitmap>(bmp));
				Message message = handler.obtainMessage(0, bmp);
				handler.sendMessage(message);
			}
		});
		
		return null;
	}

	public static Bitmap loadImage(Context context,String url) {

		BitmapUtil bu = BitmapUtil.getInstance();
		String imagePath = JytWebService.getInstance().downImageFile(url,null,false);
		// The path returned by downImageFile is decoded into a 50 by 50 thumbnail, and a null
		// result is passed on as it is.
		Bitmap bmp = bu.getThumbBitmap(imagePath,50,50);
		return bmp;
	}
	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}
}
