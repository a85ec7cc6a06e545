/*
 * Inflates a list layout that fills this view and exposes its ListView and prompt TextView as
 * public fields, so callers can fill the list or show a message in its place.
 */
package com.melnoro.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoro.app.R;

public class WaitListView extends LinearLayout {
	public ListView mListView = null;
	public TextView mTextView = null;
	
	public WaitListView(Context context) {
		super(context);
		init(context);
	}
	
	public WaitListView(Context context,AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		View view = View.inflate(context, R.layout.wait_list_layout, null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		addView(view, params);
		// findViewById searches the inflated child, so a field stays null if the layout lacks that
		// id.
		mListView = (ListView) findViewById(R.id.content_lv);
		mTextView = (TextView) findViewById(R.id.prompt_message_tv);
	}
}
