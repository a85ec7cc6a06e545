/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MyLocationOverlay: draws its marker at
 * the position of its LocationData. The stand-in has no compass.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {
	private LocationData mData = null;
	private Drawable mMarker = null;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		mData = data;
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}

	public boolean enableCompass() {
		return false;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (mData == null || mMarker == null) {
			return;
		}
		Point p = mapView.getProjection().toPixels(
				new GeoPoint((int) (mData.latitude * 1e6), (int) (mData.longitude * 1e6)), new Point());
		int w = mMarker.getIntrinsicWidth() / 2;
		int h = mMarker.getIntrinsicHeight() / 2;
		mMarker.setBounds(p.x - w, p.y - h, p.x + w, p.y + h);
		mMarker.draw(canvas);
	}
}
