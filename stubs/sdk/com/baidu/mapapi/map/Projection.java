/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Projection: screen pixels of a MapView
 * <-> points, on the stand-in's flat projection (see MapView).
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {
	private final MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint center = mMapView.getMapCenter();
		double e6 = mMapView.degreesPerPixel() * 1e6;
		return new GeoPoint((int) Math.round(center.getLatitudeE6() - (y - mMapView.getHeight() / 2) * e6),
				(int) Math.round(center.getLongitudeE6() + (x - mMapView.getWidth() / 2) * e6));
	}

	public Point toPixels(GeoPoint in, Point out) {
		GeoPoint center = mMapView.getMapCenter();
		double e6 = mMapView.degreesPerPixel() * 1e6;
		out.x = mMapView.getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - center.getLongitudeE6()) / e6);
		out.y = mMapView.getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - center.getLatitudeE6()) / e6);
		return out;
	}
}
