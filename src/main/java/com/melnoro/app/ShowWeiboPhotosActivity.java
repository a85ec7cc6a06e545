/*
 * Shows a full-screen pager for the image URLs passed as the urls extra, opening at the position
 * extra with an n/total counter. showHaveImage builds one page view and one empty path slot per
 * URL, wires the adapter, and starts DownLoadImage. That task downloads each image on a background
 * thread, stores its local path in mImagePaths and pushes the list to the adapter on each progress
 * update. Tapping the pager or an image, or the adapter's change-show callback, goes back, and
 * onDestroy cancels the task if it is still running.
 */
package com.melnoro.app;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.melnoro.app.adapter.NoticesItemAdapter;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.WaitDialog;
import com.melnoro.app.util.JytUtil;

import java.util.ArrayList;

/**
 * 显示微博照片界面
 * */
public class ShowWeiboPhotosActivity extends BaseActivity {

	/**
	 * The default listener does nothing. It is called from the download thread after each image,
	 * so a replacement must not touch views directly.
	 */
	private onCanSaveImageListener mCanSaveImage = new onCanSaveImageListener() {

		public void onCanSaveImage(boolean result) {
		}
	};
	private ViewPager mViewPager = null;
	private NoticesItemAdapter mAdapter = null;
	private ArrayList<View> mViews = new ArrayList<View>();
	private TextView mIndex = null;
	private ArrayList<String> mImagePaths = new ArrayList<String>();
	private DownLoadImage mDownLoadImage = null;
	private WaitDialog mDialog = null;
	private ArrayList<String> mUrls = new ArrayList<String>();
	private int mPosition = 0;
	private int mWindowWidth = 0;
	private int mWindowHeight = 0;

	/**
	 * 图像可保存状态监听接口
	 */
	private interface onCanSaveImageListener {
		public void onCanSaveImage(boolean result);
	}

	/**
	 * 设置图像可保存状态监听对象
	 * 
	 * @param listener
	 *            listener监听对象
	 * */
	@SuppressWarnings("unused")
	private void setOnCanSaveImageListener(onCanSaveImageListener listener) {
		this.mCanSaveImage = listener;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDialog = new WaitDialog(ShowWeiboPhotosActivity.this, "正在保存");
		WindowManager wm = getWindowManager();
		// Available height is the display height minus the status bar, taken as the top of the
		// decor view's visible frame; both sizes go to the adapter.
		mWindowWidth = wm.getDefaultDisplay().getWidth();
		mWindowHeight = wm.getDefaultDisplay().getHeight();
		// 取得状态栏高度
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top; // 状态栏高度
		mWindowHeight -= statusBarHeight;
		// 当前点击第几张图像
		mUrls = this.getIntent().getStringArrayListExtra("urls");
		mPosition = this.getIntent().getIntExtra("position", 0);
		showHaveImage();
	}

	/**
	 * 设置正在显示的界面索引
	 * */
	private void setCurDot(int index) {
		// The index is 0-based, so index 2 of 5 pages shows 3/5; out-of-range values are ignored.
		if (index >= 0 && index < mViews.size()) {
			mIndex.setText((index + 1) + "/" + mViews.size());
		}
	}

	/**
	 * 设置ViewPager显示的界面
	 * */
	private void setCurView(int index) {
		if (index >= 0 && index < mViews.size()) {
			mViewPager.setCurrentItem(index);
		}
	}

	/**
	 * Builds a fade-in from fully transparent to opaque over the given number of milliseconds.
	 */
	public static AlphaAnimation getInAlphaAnimation(long durationMillis) {
		AlphaAnimation aInAnimation = new AlphaAnimation(0.0f, 1.0f);
		aInAnimation.setDuration(durationMillis);
		return aInAnimation;
	}

	// 显示有图像的界面，
	private void showHaveImage() {
		setContentView(R.layout.show_weibo_photos_activity);
		// Pre-fills one null path per URL so the download task can set any index in any order.
		for (int i = 0; i < mUrls.size(); i++) {
			mViews.add(View.inflate(getApplicationContext(),
					R.layout.viewpager_item_layout, null));
			mImagePaths.add(null);
		}
		mIndex = (TextView) findViewById(R.id.index_tv);
		mIndex.setText("1/" + mUrls.size());

		mViewPager = (ViewPager) findViewById(R.id.show_notice_vp);
		mAdapter = new NoticesItemAdapter(this, mUrls, mWindowWidth,
				mWindowHeight);
		mViewPager.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ShowWeiboPhotosActivity.this.onBackPressed();
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				setCurDot(position);
				setCurView(position);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(mPosition);
		mAdapter.setOnChangeShowLinstener(mChangeLinstener);
		mViewPager.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowWeiboPhotosActivity.this.onBackPressed();
			}
		});
		// 点击图像时返回

		JytUtil.getInstance().setImageClickListener(
				new JytUtil.onImageClickListener() {

					public void onClick() {
						ShowWeiboPhotosActivity.this.onBackPressed();
					}
				});
		mDownLoadImage = new DownLoadImage();
		mDownLoadImage.execute();
	}

	// 切换显示时返回
	private NoticesItemAdapter.onChangeShowLinstener mChangeLinstener = new NoticesItemAdapter.onChangeShowLinstener() {
		public void onChangeShow() {
			ShowWeiboPhotosActivity.this.onBackPressed();
		}
	};

	// 下载图像
	class DownLoadImage extends AsyncTask<Void, String, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Downloads the tapped image first, then the ones before it, then the rest. For
			// example, with 4 URLs and mPosition 2, i = 0,1,2,3 fetch indexes 2,0,1,3, so each
			// index is fetched once.
			for (int i = 0; i < mUrls.size(); i++) {
				// 如果取消了
				if (isCancelled()) {
				} else {
					if (i == 0) {
						String path = JytWebService.getInstance().downImageFile(
								mUrls.get(mPosition), null, false);
						mImagePaths.set(mPosition, path);
						mCanSaveImage.onCanSaveImage(true);
						publishProgress(path);
					} else if (i <= mPosition) {
						String path = JytWebService.getInstance().downImageFile(
								mUrls.get(i - 1), null, false);
						mImagePaths.set(i - 1, path);
						mCanSaveImage.onCanSaveImage(true);
						publishProgress(path);

					} else {
						String path = JytWebService.getInstance().downImageFile(
								mUrls.get(i), null, false);
						mImagePaths.set(i, path);
						mCanSaveImage.onCanSaveImage(true);
						publishProgress(path);
					}
				}

			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Runs on the UI thread and hands over the whole path list, so the single published
			// path itself is not used.
			mAdapter.setImagePaths(mImagePaths);
			mAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	protected void onDestroy() {
		// Cancels only while the task is running, interrupting its thread, then dismisses the
		// dialog.
		if (mDownLoadImage != null
				&& mDownLoadImage.getStatus() == AsyncTask.Status.RUNNING) {
			mDownLoadImage.cancel(true);
		}
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}
}
