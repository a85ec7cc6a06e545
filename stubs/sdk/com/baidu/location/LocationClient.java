/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (a device's position).
 * Plain stand-in: the position is the setting "jyt_location" (an application meta-data entry in
 * AndroidManifest.xml, "latitude,longitude" in bd09ll degrees); without it there is no fix. One
 * fix is delivered on the main thread after start() and after each requestLocation(); its
 * address is the stand-in search's (MKSearch) for that point.
 */
package com.baidu.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.MKSearch;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted = false;

	public LocationClient(Context context) {
		mContext = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		mStarted = true;
		requestLocation();
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacksAndMessages(null);
	}

	/** @return 0: a fix will be delivered; 1: not started; 6: no position set */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		String setting = null;
		try {
			Bundle metaData = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			setting = metaData == null ? null : metaData.getString("jyt_location");
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (setting == null) {
			return 6;
		}
		String[] parts = setting.split(",");
		double latitude = Double.parseDouble(parts[0].trim());
		double longitude = Double.parseDouble(parts[1].trim());
		final BDLocation location = new BDLocation(latitude, longitude,
				"all".equals(mOption.mAddrType) ? MKSearch.getAddress(latitude, longitude) : null);
		mHandler.post(new Runnable() {
			public void run() {
				for (BDLocationListener listener : mListeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
		return 0;
	}
}
