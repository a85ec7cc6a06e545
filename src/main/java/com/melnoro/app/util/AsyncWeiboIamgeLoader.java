/*
 * Decodes local image files into scaled, EXIF-rotated bitmaps on a background pool and keeps them
 * in a soft-reference cache keyed by path. loadImageBitmap returns a cached bitmap directly.
 * Otherwise it runs loadImageFromFilePath in the pool and hands the result to ImageFaceCallback on
 * the calling thread's Looper through a Handler.
 */
package com.melnoro.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressLint("HandlerLeak")
public class AsyncWeiboIamgeLoader {
	
	/**
	 * size is the longer-side target passed to BitmapUtil.orientationImage. A hit returns the
	 * bitmap now with no callback; a miss returns null now and calls imageCallback later. The
	 * Handler requires the caller's thread to have a Looper.
	 */
	public Bitmap loadImageBitmap(final Context context,final String path,final int size, 
			final ImageFaceCallback imageCallback) {
		if (imageCache.containsKey(path)) {
			SoftReference<Bitmap> softReference = imageCache.get(path);
            Bitmap bitmap = softReference.get();
            if (bitmap != null) {
                return bitmap;
            }
		}
		
		final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                imageCallback.imageLoaded((Bitmap) message.obj,path);
            }
        };
		executor.execute(new Runnable() {
            @Override
            public void run() {
            	Bitmap newBitmap = loadImageFromFilePath(context,path,size);
            	// Soft references let the runtime reclaim cached bitmaps under memory pressure. A
            	// reclaimed entry, or one holding null from a failed decode, is decoded again on
            	// the next request.
            	imageCache.put(path, new SoftReference<Bitmap>(newBitmap));
            	
            	Message message = handler.obtainMessage(0, newBitmap);
                handler.sendMessage(message);
            }
            
        });
		return null;
	}
	
	public static Bitmap loadImageFromFilePath(final Context context, final String path,final int size) {
		return BitmapUtil.getInstance().orientationImage(path,size);
    }
	
	public interface ImageFaceCallback {
        public void imageLoaded(Bitmap imageBitmap,String path);
    }
	
	private HashMap<String, SoftReference<Bitmap>> imageCache;
    private ThreadPoolExecutor executor;
    private BlockingQueue<Runnable> queue;
    public AsyncWeiboIamgeLoader() {
        imageCache = new HashMap<String, SoftReference<Bitmap>>();
        queue = new LinkedBlockingQueue<Runnable>();
        executor = new ThreadPoolExecutor(1, 50, 180, TimeUnit.SECONDS, queue);
    }
}
