/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.MKSearch (Baidu's address search).
 * Plain stand-in without the service: a reverse geocode answers, on the main thread, the
 * address computed from the point itself (its latitude and longitude in words), which is also the
 * address of the stand-in LocationClient's fixes.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Locale;

public class MKSearch {
	private MKSearchListener mListener = null;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		mListener = listener;
		return true;
	}

	/** @return 0: the answer will come to onGetAddrResult */
	public int reverseGeocode(GeoPoint point) {
		final MKAddrInfo info = new MKAddrInfo();
		info.type = MKAddrInfo.MK_REVERSEGEOCODE;
		info.geoPt = point;
		info.strAddr = getAddress(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mListener.onGetAddrResult(info, 0);
			}
		});
		return 0;
	}

	/** The stand-in's address of a point, e.g. "北纬39.9150°，东经116.4040°附近". */
	public static String getAddress(double latitude, double longitude) {
		return String.format(Locale.ROOT, "%s%.4f°，%s%.4f°附近", latitude < 0 ? "南纬" : "北纬",
				Math.abs(latitude), longitude < 0 ? "西经" : "东经", Math.abs(longitude));
	}
}
