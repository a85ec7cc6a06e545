/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay: a layer that MapView draws over
 * its ground, in the order of MapView.getOverlays().
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public class Overlay {

	void draw(Canvas canvas, MapView mapView) {
	}
}
