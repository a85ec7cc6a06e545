/*
 * Inflates title_linearlayout and adds it as the only child, from either constructor, so instances
 * built from XML and from code get the same content.
 */
package com.melnoro.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.melnoro.app.R;

public class TitleLinearLayout extends LinearLayout {

	public TitleLinearLayout(Context context,AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}

	public TitleLinearLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		View view = View.inflate(context, R.layout.title_linearlayout, null);
		addView(view);
	}
}
