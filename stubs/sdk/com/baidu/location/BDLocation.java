/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one fix of LocationClient
 * (bd09ll degrees; no accuracy circle, no direction).
 */
package com.baidu.location;

public class BDLocation {
	private final double mLatitude;
	private final double mLongitude;
	private final String mAddrStr;

	BDLocation(double latitude, double longitude, String addrStr) {
		mLatitude = latitude;
		mLongitude = longitude;
		mAddrStr = addrStr;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public float getRadius() {
		return 0;
	}

	public float getDerect() {
		return 0;
	}

	/** The fix's address, when the option asked for addresses ("all"); otherwise null. */
	public String getAddrStr() {
		return mAddrStr;
	}
}
