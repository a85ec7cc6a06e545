/*
 * Stores the settings-page switches in the private SharedPreferences file "settings_info". There
 * is a boolean getter and setter for vibration, sound, icon display and image compression. Getters
 * fall back to defaults when a key has not been written, and setters write with a synchronous
 * commit().
 */
package com.melnoro.app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnoro.app.util.JytApplication;

/**
 * 设置页面的数据
 */
public class JytSettingsPreferences {
	
	/**
	 * Private constructor plus getInstance: one shared object is created lazily under a class
	 * lock.
	 */
	private JytSettingsPreferences() {}
	private static JytSettingsPreferences mInstance = null;
	public static JytSettingsPreferences getInstance(){
		if (null == mInstance) {
			synchronized (JytSettingsPreferences.class) {
				if (null == mInstance) {
					mInstance = new JytSettingsPreferences();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * These are public, so other code can read the same keys directly. Changing a string makes
	 * earlier saved choices fall back to defaults.
	 */
	public final String SETTINGS_INFO            = "settings_info";
	public final String SETTINGS_VIBRATE		 = "settings_vibrate";
	public final String SETTINGS_SOUND			 = "settings_sound";
	public final String SETTINGS_SHOW_ICON		 = "settings_show_icon";
	public final String SETTINGS_COMPRESS_IMAGES = "compress_images_select";
	
	/**
	 * Looked up on each call through the application context, which must already be available.
	 */
	private SharedPreferences getPreferences(){
		return JytApplication.getContext().getSharedPreferences(SETTINGS_INFO, Context.MODE_PRIVATE);
	}
	
	public boolean getIsVibrate() {
		// Vibration is off until set, while sound, icon display and compression default to on.
		return getPreferences().getBoolean(SETTINGS_VIBRATE, false);
	}
	
	public boolean getIsSound() {
		return getPreferences().getBoolean(SETTINGS_SOUND, true);
	}
	
	public boolean getIsShowIcon() {
		return getPreferences().getBoolean(SETTINGS_SHOW_ICON, true);
	}
	
	
	public void setIsVibrate(boolean isVibrate) {
		getPreferences().edit().putBoolean(SETTINGS_VIBRATE, isVibrate).commit();
	}
	
	public void setIsSound(boolean isSound) {
		getPreferences().edit().putBoolean(SETTINGS_SOUND, isSound).commit();
	}
	
	public void setIsShowIcon(boolean isShowIcon) {
		getPreferences().edit().putBoolean(SETTINGS_SHOW_ICON, isShowIcon).commit();
	}
	
	public boolean getIsCompress() {
		return getPreferences().getBoolean(SETTINGS_COMPRESS_IMAGES, true);
	}
	
	public void setIsCompress(boolean isCompress) {
		getPreferences().edit().putBoolean(SETTINGS_COMPRESS_IMAGES, isCompress).commit();
	}
}
