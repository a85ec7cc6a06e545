/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.MKGeneralListener (the map engine's
 * network and key-check callbacks). Plain stand-in: the map engine is not rebuilt, and
 * BMapManager here makes no network use and no key check, so it never calls these.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {

	/**
	 * @param iError 2 = network connection error, 3 = network data error
	 */
	void onGetNetworkState(int iError);

	/**
	 * @param iError 0 = the map key was accepted, anything else = refused
	 */
	void onGetPermissionState(int iError);
}
