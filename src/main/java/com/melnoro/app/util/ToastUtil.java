/*
 * Shows toast messages through one lazily created shared instance; each method builds a toast from
 * the caller's Context and a text or string resource id and shows it at once.
 */
package com.melnoro.app.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private static ToastUtil mInstance = null;

	private ToastUtil(){
		
	}
	
	/**
	 * The second null check inside the lock keeps two threads that both saw null from each
	 * creating an instance.
	 */
	public static ToastUtil getInstance(){
		if (mInstance == null) {
			synchronized (ToastUtil.class) {
				if (mInstance == null) {
					mInstance = new ToastUtil();
				}
			}
		}
		return mInstance;
	}
	
	public void showShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
	public void showShort(Context context, int resourceId) {
		Toast.makeText(context, resourceId, Toast.LENGTH_SHORT).show();
	}

	public void showLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public void showLong(Context context, int resourceId) {
		Toast.makeText(context, resourceId, Toast.LENGTH_LONG).show();
	}

	/**
	 * The time argument is passed to makeText as the toast duration, so it takes the Toast.LENGTH_
	 * constants.
	 */
	public void showShort(Context context, String text, int time) {
		Toast toast = Toast.makeText(context, text, time);
		toast.show();
	}
	
	/**
	 * @param context
	 * Annotation content 发送消息失败，openfire服务器连接不上
	 */
	public void showOpenfireLinkError(Context context) {
		Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
	}
}
