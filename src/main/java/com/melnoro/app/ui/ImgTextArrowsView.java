package com.melnoro.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.app.R;

/**
 * 一行入口：图标、文字、右箭头。文字与图标取自布局中的 android:text、android:src
 */
public class ImgTextArrowsView extends LinearLayout {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	public ImgTextArrowsView(Context context) {
		super(context);
		init(context, null);
	}

	public ImgTextArrowsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		View view = View.inflate(context, R.layout.img_text_arrows, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (attrs != null) {
			int text = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
			if (text != 0) {
				((TextView) view.findViewById(R.id.name_tv)).setText(text);
			}
			int image = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
			if (image != 0) {
				((ImageView) view.findViewById(R.id.head_portrait_iv)).setImageResource(image);
			}
		}
	}
}
