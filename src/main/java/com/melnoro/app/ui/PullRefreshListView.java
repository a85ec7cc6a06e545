package com.melnoro.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnoro.app.R;

/**
 * 下拉刷新的列表：列表在顶部时下拉超过头部高度后松开，调用 OnRefreshListener；
 * 刷新完后由使用者调用 onRefreshComplete
 */
public class PullRefreshListView extends ListView {

	/** 下拉的距离超过它才刷新（像素） */
	private final int REFRESH_DISTANCE = 60;

	private View mHeadView = null;
	private TextView mTips = null;
	private ProgressBar mProgressBar = null;
	private OnRefreshListener mOnRefreshListener = null;
	private boolean mIsRefreshing = false;
	private float mStartY = -1;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public PullRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeadView = View.inflate(context, R.layout.pull_refresh_head, null);
		mTips = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		addHeaderView(mHeadView);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 在分发前跟踪手势：按在可点的行上（消息气泡）时列表自己的 onTouchEvent 收不到按下
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mStartY >= 0 && !mIsRefreshing) {
				mTips.setText(event.getY() - mStartY > REFRESH_DISTANCE ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mStartY >= 0 && !mIsRefreshing && event.getY() - mStartY > REFRESH_DISTANCE
					&& mOnRefreshListener != null) {
				mIsRefreshing = true;
				mTips.setText(R.string.pull_to_refresh_refreshing_label);
				mProgressBar.setVisibility(View.VISIBLE);
				mOnRefreshListener.onRefresh();
			}
			mStartY = -1;
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	public void onRefreshComplete() {
		mIsRefreshing = false;
		mTips.setText(R.string.pull_to_refresh_pull_label);
		mProgressBar.setVisibility(View.GONE);
	}
}
