package com.melnoro.app.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.mapapi.map.MapView;

/**
 * 查看位置的地图（MyLocationShowActivity）
 */
public class MyLocationMapView extends MapView {

	public MyLocationMapView(Context context) {
		super(context);
	}

	public MyLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
