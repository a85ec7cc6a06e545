/*
 * Downloads audio for a URL on a background pool and caches the returned local path in a
 * soft-reference map. loadVoice answers from that cache when it can. Otherwise it queues
 * loadVoicePath and passes the result to VoicePathCallback through a Handler bound to the calling
 * thread's Looper.
 */
package com.melnoro.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.melnoro.app.service.JytWebService;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncWeiXinVoiceLoader {

	/**
	 * A cache hit returns the path at once and never calls the callback. A miss returns null now
	 * and delivers the path later through the callback. This must be called on a thread that has a
	 * Looper, because the Handler binds to it.
	 */
	@SuppressLint("HandlerLeak")
	public String loadVoice( final Context context,
			final String url, final VoicePathCallback voicePathCallback) {
		if (mVoiceCache.containsKey(url)) {
			SoftReference<String> softReference = mVoiceCache.get(url);
			String cachePath = softReference.get();
			if (cachePath != null) {
				return cachePath;
			}
		}

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				voicePathCallback.voicePathLoaded((String) message.obj, url);
			}
		};
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String newPath = loadVoicePath(context, url);
				// A null download result is stored as well, but its reference yields null, so the
				// next call for that URL downloads again.
				mVoiceCache.put(url, new SoftReference<String>(newPath));

				Message message = handler.obtainMessage(0, newPath);
				handler.sendMessage(message);
			}
		});
		return null;
	}

	public static String loadVoicePath(final Context context, final String path) {
		return JytWebService.getInstance().downAudioFile(path, null, false);
	}

	public interface VoicePathCallback {
		public void voicePathLoaded(String voicePath, String url);
	}

	private HashMap<String, SoftReference<String>> mVoiceCache;
	private ThreadPoolExecutor executor;
	private BlockingQueue<Runnable> queue;

	public AsyncWeiXinVoiceLoader() {
		mVoiceCache = new HashMap<String, SoftReference<String>>();
		queue = new LinkedBlockingQueue<Runnable>();
		// With an unbounded LinkedBlockingQueue the pool never grows past its single core thread,
		// so downloads run one after another.
		executor = new ThreadPoolExecutor(1, 50, 180, TimeUnit.SECONDS, queue);
	}
}
