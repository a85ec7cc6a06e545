/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption. Of its settings
 * the stand-in's LocationClient heeds the address type; the position comes from a setting, so
 * GPS, coordinate type (the setting is bd09ll) and scan span do not change it.
 */
package com.baidu.location;

public class LocationClientOption {
	String mAddrType = null;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	/** "all": fixes carry their address. */
	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}

	public void setScanSpan(int scanSpanMillis) {
	}
}
