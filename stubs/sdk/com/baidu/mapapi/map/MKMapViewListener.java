/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MKMapViewListener: MapView's events, on
 * the main thread. The stand-in MapView reports the end of a drag (onMapMoveFinish) and of
 * MapController.animateTo (onMapAnimationFinish); it has no points of interest, no snapshots and
 * nothing to load.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {

	void onMapMoveFinish();

	void onClickMapPoi(MapPoi mapPoiInfo);

	void onGetCurrentMap(Bitmap bitmap);

	void onMapAnimationFinish();

	void onMapLoadFinish();
}
