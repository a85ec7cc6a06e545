/*
 * Inflates the video item layout into this LinearLayout and exposes its face image, icon image and
 * title text as public fields for the creating code to fill.
 */
package com.melnoro.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.app.R;

public class VideoItem extends LinearLayout {
	public ImageView mFaceIv = null;
	public ImageView mLogoIv = null;
	public TextView mNameTv = null;

	public VideoItem(Context context) {
		super(context);
		init(context);
	}

	public VideoItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Both constructors run this, so instances from XML and from code get the same child views.
	 */
	private void init(Context context) {
		View view = View.inflate(context, R.layout.video_item_layout, null);
		addView(view);
		mFaceIv = (ImageView) findViewById(R.id.face_iv);
		mLogoIv = (ImageView) findViewById(R.id.icon_iv);
		mNameTv = (TextView) findViewById(R.id.title_tv);
	}
}
