/*
 * Reports network state. One check tells whether any active network is available. Another works
 * out whether the device is on a 2G mobile link, stores that in preferences and returns it. A
 * lazily created single instance serves all callers, and another method opens the system settings
 * screen.
 */
package com.melnoro.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.melnoro.app.preferences.JytPreferences;

/**
 * 判断网络状态
 *
 */
public class NetworkStateUtil {
	private static NetworkStateUtil mInstance = null;

	private NetworkStateUtil() {
	}

	/**
	 * Creates the instance on first use; the lock and second null check stop two threads that
	 * arrive together from making two instances.
	 */
	public static NetworkStateUtil getInstance() {
		if (mInstance == null) {
			synchronized (NetworkStateUtil.class) {
				if (mInstance == null) {
					mInstance = new NetworkStateUtil();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 检测当前网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public boolean isOpenNetwork(Context context) {
		// Returns false when there is no active network at all, otherwise that network's
		// availability.
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return (connManager.getActiveNetworkInfo() != null ? connManager
				.getActiveNetworkInfo().isAvailable() : false);
	}

	/**
	 * 打开系统设置界面
	 */
	public void settingsFace(Context context) {
		Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
		context.startActivity(intent);
	}
	
	public boolean get2G(Context context){
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo(); 
        // The Wi-Fi state is read first because a connected Wi-Fi link overrides a 2G mobile
        // subtype.
        NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();  
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) { 
            int networkType  = activeNetInfo.getSubtype();  
            // GPRS, EDGE and CDMA count as 2G unless Wi-Fi is connected; any other subtype stores
            // false. GPRS and EDGE run on into the following cases, and each case writes the same
            // value, so the final flag is unchanged.
            switch (networkType) { 
                case TelephonyManager.NETWORK_TYPE_GPRS: //联通2g 
                    if(wifiState == NetworkInfo.State.CONNECTED){
                    	JytPreferences.getInstance().setIs2G(false);
                    }else {
                    	JytPreferences.getInstance().setIs2G(true);
					}
                case TelephonyManager.NETWORK_TYPE_EDGE:  
                    if(wifiState == NetworkInfo.State.CONNECTED){
                    	JytPreferences.getInstance().setIs2G(false);
                    }else {
                    	JytPreferences.getInstance().setIs2G(true);
					} 
                case TelephonyManager.NETWORK_TYPE_CDMA: //电信2g
                    if(wifiState == NetworkInfo.State.CONNECTED){
                    	JytPreferences.getInstance().setIs2G(false);
                    }else {
                    	JytPreferences.getInstance().setIs2G(true);
					}  
                    break; 
                default:
                	JytPreferences.getInstance().setIs2G(false);
                	break;
                } 
        } else {
        	// No active network, or an active network that is not mobile, stores false.
        	JytPreferences.getInstance().setIs2G(false);
        }
	
	// Returns the flag just stored; a non-mobile or missing network is not 2G.
	return JytPreferences.getInstance().getIs2G();
	
	}
	
}
