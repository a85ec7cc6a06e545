/*
 * Collects notification text and title in the private SharedPreferences file "notification_info".
 * Each can be replaced, read, or grown by putting a new entry in front of the stored one with the
 * separator field point. clearNotification empties both values, so the next inherit call starts
 * fresh. Every write calls commit() synchronously.
 */
package com.melnoro.app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnoro.app.util.JytApplication;

/**
 * 通知广播数据
 */
public class NotificationPreferences {
	
	/**
	 * Private constructor with a lazily created, lock-guarded single instance returned by
	 * getInstance.
	 */
	private NotificationPreferences() {}
	private static NotificationPreferences mInstance = null;
	public static NotificationPreferences getInstance(){
		if (null == mInstance) {
			synchronized (NotificationPreferences.class) {
				if (null == mInstance) {
					mInstance = new NotificationPreferences();
				}
			}
		}
		return mInstance;
	}
	
	private final String NOTIFICATION_INFO            = "notification_info";
	private final String NOTIFICATION_TEXT		      = "notification_text";
	private final String NOTIFICATION_TITLE			  = "notification_title";
	/**
	 * Public separator inserted between stacked entries by setInheritText and setInheritTitle. It
	 * ends with a newline, so each earlier entry begins on a new line.
	 */
	public  final String point						  = "igz\n";
	
	/**
	 * Public here, so callers can read or edit this file outside the methods below.
	 */
	public SharedPreferences getPreferences(){
		return JytApplication.getContext().getSharedPreferences(NOTIFICATION_INFO, Context.MODE_PRIVATE);
	}
	
	/**
	 * 获得通知广播内容
	 * @return
	 */
	public String getText() {
		return getPreferences().getString(NOTIFICATION_TEXT, "");
	}
	
	/**
	 * 设置通知广播内容
	 * @param  text 通知内容
	 */
	public void setText(String text) {
		getPreferences().edit().putString(NOTIFICATION_TEXT, text).commit();
	}
	
	/**
	 * 叠加通知广播内容
	 * @param  text 叠加内容
	 */
	public void setInheritText(String text) {
		// The newest text goes first. With "A" stored, calling with "B" saves "B" + point + "A".
		// With nothing stored, or after clearNotification, just "B" is saved. A null argument is
		// joined as the word "null" when text is already stored.
		String combined = "";
		if (getPreferences().getString(NOTIFICATION_TEXT, "").equals("")) {
			combined = text;
		} else {
			combined = text + point + getPreferences().getString(NOTIFICATION_TEXT, "");
		}
		getPreferences().edit().putString(NOTIFICATION_TEXT, combined).commit();
	}
	
	/**
	 * 清空通知栏内容
	 */
	public void clearNotification(){
		// Stores empty strings rather than removing the keys, and uses two separate commits. Both
		// getters then return "", and the next inherit call stores its argument alone.
		getPreferences().edit().putString(NOTIFICATION_TEXT, "").commit();
		getPreferences().edit().putString(NOTIFICATION_TITLE, "").commit();
	}
	
	/**
	 * 获得通知广播标题
	 * @return
	 */
	public String getTitle() {
		return getPreferences().getString(NOTIFICATION_TITLE, "");
	}
	
	/**
	 * 设置通知广播标题
	 * @param  text 标题
	 */
	public void setTitle(String text) {
		getPreferences().edit().putString(NOTIFICATION_TITLE, text).commit();
	}
	
	/**
	 * 叠加通知广播标题
	 * @param  text 叠加标题
	 */
	public void setInheritTitle(String text) {
		String combined = "";
		if (getPreferences().getString(NOTIFICATION_TITLE, "").equals("")) {
			combined = text;
		} else {
			// Same ordering as setInheritText: the new title is followed by point and then the
			// older titles.
			combined = text + point + getPreferences().getString(NOTIFICATION_TITLE, "");
		}
		getPreferences().edit().putString(NOTIFICATION_TITLE, combined).commit();
	}
}
