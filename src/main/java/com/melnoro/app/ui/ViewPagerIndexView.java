/*
 * A row of page-indicator dots: setImageSize adds one ImageView per page with ids 0 to size-1, and
 * setImage marks one position by looking those ids up.
 */
package com.melnoro.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnoro.app.R;

public class ViewPagerIndexView extends LinearLayout {

	public ViewPagerIndexView(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ViewPagerIndexView(Context context) {
		super(context);
	}
	
	/**
	 * Appends without clearing, with 5-pixel side margins; ids restart at 0 on each call.
	 */
	public void setImageSize(int size){
		for(int i = 0;i < size; i++){
			ImageView image = new ImageView(getContext());
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
			image.setLayoutParams(params);
			image.setImageResource(R.drawable.page_focused);
			image.setId(i);
			addView(image,i);
		}
	}
	
	/**
	 * Relies on the ids 0..count-1 from setImageSize; the matching position gets page_unfocused
	 * and the rest get page_focused, so a position out of range leaves all as page_focused.
	 */
	public void setImage(int position){
		for (int i = 0; i < getChildCount(); i++) {
			ImageView image = (ImageView) findViewById(i);
			if (i == position) {
				image.setImageResource(R.drawable.page_unfocused);
			} else {
				image.setImageResource(R.drawable.page_focused);
			}
		}
	}
}
