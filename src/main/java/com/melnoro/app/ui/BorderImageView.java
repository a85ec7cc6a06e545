/*
 * Draws the image as usual, then paints a white rectangular outline on top of it, along the view's
 * edges.
 */
package com.melnoro.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带白色边框的头像
 */
public class BorderImageView extends ImageView {
	private Paint mPaint = new Paint();

	public BorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The 4-pixel stroke is centred on a path inset by 2, so it covers pixels 0–4 from each
		// edge; a 100-pixel-wide view gets a border from 0–4 and 96–100.
		canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, mPaint);
	}
}
