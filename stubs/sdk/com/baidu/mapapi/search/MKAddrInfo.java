/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.MKAddrInfo: the answer of a (reverse)
 * geocode.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
	/** type of a reverse geocode (point -> address) */
	public static final int MK_REVERSEGEOCODE = 1;

	public int type;
	public String strAddr;
	public GeoPoint geoPt;
}
