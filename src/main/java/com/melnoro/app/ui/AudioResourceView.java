/*
 * Hosts a list of audio resources inside a pull-to-refresh view with a prompt text; both are
 * public fields the host drives directly. The adapter starts empty, and callers fill it through
 * getAdapter. A scroll listener turns the adapter's data flag off when a finger starts scrolling.
 * It turns the flag back on and redraws when scrolling stops.
 */
package com.melnoro.app.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoro.app.R;
import com.melnoro.app.adapter.AudioResourceAdapter;

import java.util.ArrayList;

public class AudioResourceView extends LinearLayout {

	private AudioResourceAdapter mAdapter = null;
	
	public PullToRefreshView mRefreshView = null;
	
	public TextView mPromptMsg = null;
	
	Handler handler = new Handler();
	
	public AudioResourceView(Context context) {
		super(context);
		init(context);
	}

	public AudioResourceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		View view = View.inflate(context, R.layout.audio_resource_view, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT);
		addView(view, params);
		
		ListView audio_lv = (ListView) findViewById(R.id.audio_resource_lv);
		
		mRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		
		mPromptMsg = (TextView) findViewById(R.id.prompt_message_tv);
		
		// Starts with an empty list, so nothing shows until a caller supplies data.
		mAdapter = new AudioResourceAdapter(getContext(), new ArrayList<>());
		audio_lv.setAdapter(mAdapter);
		audio_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			// TOUCH_SCROLL sets the flag false, and IDLE sets it true and calls
			// notifyDataSetChanged so visible rows are rebound with the flag on.
			// SCROLL_STATE_FLING changes nothing, so the flag stays false through a fling that
			// follows a touch scroll.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//SCROLL_STATE_FLING 滚动状态改变了，手指用力拨动滚动屏幕
		        //SCROLL_STATE_IDLE 滚动状态静止
		        //SCROLL_STATE_TOUCH_SCROLL 手指接触滚动屏幕
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					mAdapter.setIsGetData(false);
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mAdapter.setIsGetData(true);
					mAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});

	}
	
	/**
	 * The only access point for filling or updating the list from outside.
	 */
	public AudioResourceAdapter getAdapter() {
		return mAdapter;
	}
}
