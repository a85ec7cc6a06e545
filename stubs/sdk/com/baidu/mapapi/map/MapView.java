/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView (a map renderer). Plain stand-in:
 * no tiles and no map engine. It keeps a centre point and a zoom level on a flat projection
 * (360 / (256 * 2^zoom) degrees per pixel both ways), paints a plain ground with its overlays,
 * places children with MapView.LayoutParams at their points, and can be dragged; the end of a
 * drag is reported to the listener (onMapMoveFinish). It starts at the SDK's default centre.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private static final int GROUND = 0xFFE8E4D8;

	private GeoPoint mCenter = new GeoPoint(39915000, 116404000);
	private int mZoom = 12;
	private final MapController mController = new MapController(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	MKMapViewListener mListener = null;
	private float mLastX, mLastY;
	private boolean mMoved = false;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(GROUND);
	}

	public MapController getController() {
		return mController;
	}

	/** The stand-in has no zoom buttons. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		mListener = listener;
	}

	public void refresh() {
		requestLayout();
		invalidate();
	}

	/**
	 * Does nothing here, as there is nothing to pause; the SDK's MapView pauses its map rendering
	 * at this call.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putIntArray("map_view", new int[] { mCenter.getLatitudeE6(), mCenter.getLongitudeE6(), mZoom });
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		int[] state = savedInstanceState.getIntArray("map_view");
		if (state != null) {
			mZoom = state[2];
			setCenter(new GeoPoint(state[0], state[1]));
		}
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	void setCenter(GeoPoint center) {
		mCenter = center;
		refresh();
	}

	void setZoom(int zoom) {
		mZoom = zoom;
		refresh();
	}

	double degreesPerPixel() {
		return 360.0 / (256L << mZoom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/** A child with a point stands with its bottom centre on it (BOTTOM_CENTER). */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			Point p = lp.point == null ? new Point(getWidth() / 2, getHeight())
					: getProjection().toPixels(lp.point, new Point());
			child.layout(p.x + lp.x - w / 2, p.y + lp.y - h, p.x + lp.x - w / 2 + w, p.y + lp.y);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay overlay : mOverlays) {
			overlay.draw(canvas, this);
		}
	}

	/**
	 * Only panning is handled here. A pinch does not zoom as it does in the SDK: pointer events
	 * fall outside the switch, and moves follow only the first finger.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			double e6 = degreesPerPixel() * 1e6;
			setCenter(new GeoPoint((int) Math.round(mCenter.getLatitudeE6() + (event.getY() - mLastY) * e6),
					(int) Math.round(mCenter.getLongitudeE6() - (event.getX() - mLastX) * e6)));
			mMoved = true;
			break;
		case MotionEvent.ACTION_UP:
			if (mMoved && mListener != null) {
				mListener.onMapMoveFinish();
			}
			break;
		}
		mLastX = event.getX();
		mLastY = event.getY();
		return true;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0, 0,
				LayoutParams.BOTTOM_CENTER);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return generateDefaultLayoutParams();
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = 81;

		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
