/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.BMapManager (the map engine manager that
 * JytApplication.initEngineManager starts). Plain stand-in: no map engine, no network and no
 * key check (there is no licence key in this build), so init starts nothing, reports nothing
 * to the listener and answers true, the value for "ready".
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	/**
	 * @return true: there is no engine to start, so the stand-in is always ready
	 */
	public boolean init(MKGeneralListener listener) {
		return true;
	}
}
