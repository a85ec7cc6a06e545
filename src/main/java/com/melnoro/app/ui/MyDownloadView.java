/*
 * Downloads list view that wraps a WaitListView, hides its text view and gives its list a
 * MyDownloadAdapter. A long press asks for confirmation, keeps the adapter's playing position in
 * step, deletes the file and hands the item to the delete listener. Scrolling pauses the adapter's
 * data loading until the list is idle again.
 */
package com.melnoro.app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.melnoro.app.adapter.MyDownloadAdapter;
import com.melnoro.app.mode.json.JytResourcesDetailsJson;
import com.melnoro.app.util.FileUtil;

import java.util.ArrayList;

public class MyDownloadView extends LinearLayout {
	private WaitListView mWaitListView = null;
	private MyDownloadAdapter mAdapter = null;
	/**
	 * No-op default, so a delete with no listener set does nothing beyond removing the file.
	 */
	private onDeleteLinstener mDeleteLinstener = new onDeleteLinstener() {
		@Override
		public void delete(JytResourcesDetailsJson json) {

		}
	};

	public MyDownloadView(Context context) {
		super(context);
		init(context);
	}

	public MyDownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setOnDeleteLinstener(onDeleteLinstener l) {
		this.mDeleteLinstener = l;
	}

	private void init(Context context) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mWaitListView = new WaitListView(getContext());
		this.addView(mWaitListView, params);
		mWaitListView.mTextView.setVisibility(View.GONE);
		mAdapter = new MyDownloadAdapter(getContext(),
				new ArrayList<JytResourcesDetailsJson>());
		mWaitListView.mListView.setAdapter(mAdapter);
		mWaitListView.mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final MyDownloadAdapter.HolderView holder = (MyDownloadAdapter.HolderView) view.getTag();
				new AlertDialog.Builder(getContext()).setMessage("确定删除")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// mPosition is the playing row, or -1. Deleting that row stops
								// playback and clears it, while deleting a row above it shifts it
								// down by one: playing 5 and deleting 2 leaves 4.
								if (mAdapter.mPosition == position) {
									mAdapter.mPlayUtil.stopPlaying();
									mAdapter.mPosition = -1;
								} else if (mAdapter.mPosition > position){
									mAdapter.mPosition--;
								}
								FileUtil
										.getInstance()
										.deleteFile(
												holder.json.getApplicableName());
								mDeleteLinstener.delete(holder.json);
							}
						}).setNegativeButton("取消", null).show();
				// Returning true consumes the long press, so no ordinary item click follows it.
				return true;
			}
		});
		mWaitListView.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// While the finger drags, the adapter is told not to fetch data. Once the list is
				// idle it may fetch again, and notifyDataSetChanged rebinds the visible rows so
				// they load.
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

	public MyDownloadAdapter getAdapter() {
		return mAdapter;
	}

	public interface onDeleteLinstener {
		public void delete(JytResourcesDetailsJson json);
	}
}
