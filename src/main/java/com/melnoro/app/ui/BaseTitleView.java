/*
 * Reusable title bar: inflates base_title with a left button, a title text and a right button. It
 * exposes setters and getters for their text, colour and visibility. Each setter writes straight
 * to the inflated child, so all of them work right after construction. In the int overloads, the
 * number is a string resource id passed on to TextView.setText.
 */
package com.melnoro.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.app.R;

public class BaseTitleView extends LinearLayout {

	private Button mLeftButton = null;

	private Button mRightButton = null;

	/**
	 * Root of the inflated layout, kept so setBackTitleColor can colour the whole bar.
	 */
	private View view;

	private TextView mTitleMessage = null;

	public BaseTitleView(Context context) {
		super(context);
		init(context);
	}

	public BaseTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		view = View.inflate(context, R.layout.base_title, null);
		// The children are found on the inflated view itself before it is added, since
		// view.findViewById searches its own tree.
		mLeftButton = (Button) view.findViewById(R.id.title_left_bt);
		mRightButton = (Button) view.findViewById(R.id.title_right_bt);
		mTitleMessage = (TextView) view.findViewById(R.id.title_message_tv);

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Fills the width; the height follows the layout's content.
		addView(view, p);
	}

	public void setTitle(String message) {
		mTitleMessage.setText(message);
	}
	
	public void setBackTitleColor(int c){
		view.setBackgroundColor(c);
	}
	
	public void setTitleColor(int color){
		mTitleMessage.setTextColor(color);
	}
	
	/**
	 * The int must be a string resource id; TextView.setText(int) throws
	 * Resources.NotFoundException for an id that does not exist.
	 */
	public void setTitle(int message) {
		mTitleMessage.setText(message);
	}
	
	public TextView getTitleTextView(){
		return mTitleMessage;
	}

	public void setLeftButton(String name) {
		mLeftButton.setText(name);
	}
	
	public void setLeftButtonColor(int c) {
		mLeftButton.setTextColor(c);
	}

	public void setLeftButton(int name) {
		mLeftButton.setText(name);
	}

	public Button getLeftButton() {
		return mLeftButton;
	}

	public void setRightButton(String name) {
		mRightButton.setText(name);
	}

	public void setRightButtonColor(int c) {
		mRightButton.setTextColor(c);
	}
	
	public void setRightButton(int name) {
		mRightButton.setText(name);
	}

	/**
	 * Returned so callers can attach their own click listener, as AddressBookView does for its add
	 * button.
	 */
	public Button getRightButton() {
		return mRightButton;
	}

	// visibility
	public void setLeftButtonVisibility(int visibility){
		mLeftButton.setVisibility(visibility);
	}
	
	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public void setRightButtonVisibility(int visibility){
		mRightButton.setVisibility(visibility);
	}
}
