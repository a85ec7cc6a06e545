/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapController: moves and zooms its
 * MapView. Taps on the stand-in's map hit nothing, so enableClick changes nothing.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setZoom(int zoom) {
		mMapView.setZoom(zoom);
	}

	public void enableClick(boolean enable) {
	}

	/** Centres the map on point, then reports onMapAnimationFinish. */
	public void animateTo(GeoPoint point) {
		mMapView.setCenter(point);
		mMapView.post(new Runnable() {
			public void run() {
				if (mMapView.mListener != null) {
					mMapView.mListener.onMapAnimationFinish();
				}
			}
		});
	}
}
