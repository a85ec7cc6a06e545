/*
 * Stand-in for the Baidu map SDK's com.baidu.platform.comapi.basestruct.GeoPoint: a point in
 * microdegrees (degrees x 1e6) of latitude and longitude.
 */
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
	private final int mLatitudeE6;
	private final int mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}
}
