/*
 * Shows one notice passed in the launching Intent. A background thread reads the serialized notice
 * and checks whether any entry has an image URL, then posts to the inherited handler to build
 * either the image layout or the text-only layout. In the image layout each entry gets a pager
 * page, and DownLoadImage fetches the URLs in order, appending local paths to mImagePaths and
 * handing them to the adapter as they arrive. The save button is enabled only while the current
 * page index is below the count of finished downloads. onDestroy cancels a running download and
 * dismisses the save dialog.
 */
package com.melnoro.app;

import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.app.adapter.NoticesItemAdapter;
import com.melnoro.app.mode.json.HomePageNoticeJson;
import com.melnoro.app.mode.json.NoticeJson;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.WaitDialog;
import com.melnoro.app.util.FileUtil;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.StorageUtil;
import com.melnoro.app.util.TimeRender;
import com.melnoro.app.util.ToastUtil;

import java.util.ArrayList;

public class HomePageNoticesDetailsActivity extends BaseActivity {

	/**
	 * Callback fired by the download task after each image path is recorded.
	 */
	private interface onCanSaveImageListener {
		void onCanSaveImage(boolean flag);
	}

	/**
	 * Starts as a no-op so the download loop can always call it; setTitle(true) replaces it before
	 * the task is started.
	 */
	private onCanSaveImageListener mCanSaveImage = new onCanSaveImageListener() {
		@Override
		public void onCanSaveImage(boolean flag) {		
		}	
	};
	
	private ViewPager mViewPager = null;
	private NoticesItemAdapter mAdapter = null;
	private ArrayList<View> mViews = new ArrayList<View>();
	private TextView mTitle = null;
	private TextView mContent = null;
	private TextView mIndex = null;
	private TextView mPromulgator = null;
	private TextView mReleaseTime = null;
	private BaseTitleView mTitleView = null;
	private LinearLayout mContentLayout = null;
	private ArrayList<NoticeJson> mJsons = new ArrayList<NoticeJson>();
	/**
	 * Local paths in download order; its size is the count of finished downloads, which
	 * setTitleRightEnabled compares with the page index.
	 */
	private ArrayList<String> mImagePaths = new ArrayList<String>();
	private HomePageNoticeJson mBean = null;
	/**
	 * Stays true unless some entry has a non-empty URL; it decides which layout is built.
	 */
	private boolean mNoImage = true;
	/**
	 * Tracks whether the title view, title layout and content layout are shown; flipped by
	 * changeVisible.
	 */
	private boolean mTitleIsShow = true;
	private DownLoadImage mDownLoadImage = null;
	private WaitDialog mDialog = null;
	private LinearLayout mTitleLayout = null;
	
	private void setOnCanSaveImageListener(onCanSaveImageListener l) {  
		mCanSaveImage = l; 
	};  
	
	/**
	 * Fetches every URL one after another off the main thread; once cancelled, the loop keeps
	 * counting but starts no new fetches.
	 */
	class DownLoadImage extends AsyncTask<Void, String, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < mUrls.size(); i++) {
				if (!isCancelled()) {
					String path = JytWebService.getInstance().downImageFile(
							mUrls.get(i), null, false);
					mImagePaths.add(path);
					// Runs on the background thread; the listener from setTitle only posts the
					// button update to the handler.
					mCanSaveImage.onCanSaveImage(true);
					// Triggers onProgressUpdate on the main thread, which pushes the grown path
					// list to the adapter.
					publishProgress(path);
				}
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(String... values) {			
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

	/**
	 * Filled in showHaveImage with one URL per entry, empty ones included, so index i matches
	 * pager page i.
	 */
	private ArrayList<String> mUrls = new ArrayList<String>();
	private int mWindowWidth = 0;
	private int mWindowHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDialog = new WaitDialog(this, "正在保存");	
		
		//获得窗口参数
		WindowManager wm = this.getWindowManager();
		mWindowWidth = wm.getDefaultDisplay().getWidth();
		mWindowHeight = wm.getDefaultDisplay().getHeight();
		// Subtracts the top of the visible frame from the display height; for example, a 1920
		// display with frame top 60 gives 1860.
		Rect frame = new Rect();   
	    getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
		mWindowHeight -= frame.top;

		// The Intent extra is read and the entries are scanned off the main thread; no content
		// view exists until the posted runnable runs.
		new Thread(new Runnable(){
			@Override
			public void run() {
				mBean = (HomePageNoticeJson) getIntent().getSerializableExtra(JytUtil.getInstance().SEND_NOTICEBEAN);
				mJsons = mBean.getDescription();
				for (NoticeJson json : mJsons) {
					// Entries without a URL leave mNoImage unchanged, so one URL anywhere is
					// enough to choose the image layout.
					if (json.getUrl() == null || json.getUrl().equals("")) {
					} 
					else {
						mNoImage = false;
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {	
						if (mNoImage) {
							showNoImage();
						}
						else {					
							showHaveImage();
						}
					}		
					});
			}
		}).start();
	}

	
	/**
	 * Updates the page counter and the caption for a page; for example, position 2 of 5 views
	 * shows "3/5". Out-of-range positions are ignored.
	 */
	private void setCurDot(int position) {
		if (position < 0 || position > mViews.size() - 1) {
			return;
		}
		mIndex.setText((position + 1) + "/" + mViews.size());	
		mContent.setText(mJsons.get(position).getDescription());
	}

	/**
	 * Called from onPageSelected with the page that is already current, so the pager stays where
	 * it is.
	 */
	private void setCurView(int position) {
		if (position < 0 || position >= mViews.size()) {
			return;
		}
		mViewPager.setCurrentItem(position);
	}

	/**
	 * Builds a fade from fully transparent to opaque over the given milliseconds.
	 */
	public static AlphaAnimation getInAlphaAnimation(long durationMillis) {

		AlphaAnimation animAlpha = new AlphaAnimation(0.0f, 1.0f);		
		animAlpha.setDuration(durationMillis);		
		return animAlpha;
	}
	
	private void showHaveImage() {
		setContentView(R.layout.image_notice_detail_activity);
		setTitle(true);
		// Adds one page view and one URL per entry, so the views, URLs and entries share indexes.
		for (int i = 0; i < mJsons.size(); i++) {
			mViews.add(View.inflate(this.getApplicationContext(),
					R.layout.viewpager_item_layout, null));
			mUrls.add(mJsons.get(i).getUrl());
		}
		mTitleLayout = (LinearLayout) findViewById(R.id.title_layout);
		mContentLayout = (LinearLayout) findViewById(R.id.content_layout);	
		mTitle = (TextView) findViewById(R.id.title_tv);
		mContent = (TextView) findViewById(R.id.content_tv);
		mPromulgator = (TextView) findViewById(R.id.promulgator_tv);
		mReleaseTime = (TextView) findViewById(R.id.release_time_tv);
		
		String fbz = getResources().getString(R.string.promulgator);
		String time = getResources().getString(R.string.release_time);
		mPromulgator.setText(String.format(fbz, mBean.getCreater()));
		mReleaseTime.setText(String.format(time, TimeRender.getInstance().transitionYYYYMMDD(mBean.getDatetime())));
		mIndex = (TextView) findViewById(R.id.index_tv);
		
		mTitle.setText(mBean.getTitle());
		// Safe to index 0 here, because this layout is chosen only when at least one entry has a
		// URL.
		mContent.setText(mJsons.get(0).getDescription());
		mIndex.setText(1 + "/" + mJsons.size());
				
		mViewPager = (ViewPager) findViewById(R.id.show_notice_vp);
		// The adapter is given the URL list and the window size computed in onCreate.
		mAdapter = new NoticesItemAdapter (this, mUrls, mWindowWidth, mWindowHeight);
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			//选中某一页
			@Override
			public void onPageSelected(int position) {
				setCurDot(position);
				setCurView(position);
				// Re-checks the save button whenever the page changes, because the new page may
				// not have downloaded yet.
				setTitleRightEnabled();
			}
			
			//当前页面滚动到某个位置的时候所回调	
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			//当前页面滚动状态的回调方法
			@Override
			public void onPageScrollStateChanged(int state) {			
			}
		});

		// Taps reported by the adapter, the pager and the shared image listener all toggle the
		// bars through changeVisible.
		mAdapter.setOnChangeShowLinstener(new NoticesItemAdapter.onChangeShowLinstener() {
			@Override
			public void onChangeShow() {
				changeVisible();
			}
		});

		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeVisible();				
			}
		});

		JytUtil.getInstance().setImageClickListener(new JytUtil.onImageClickListener() {			
			@Override
			public void onClick() {
				changeVisible();				
			}
		});
		
		// Started only after the adapter exists, because onProgressUpdate uses mAdapter.
		mDownLoadImage = new DownLoadImage();
		mDownLoadImage.execute();
	}
	
	/**
	 * Text-only layout: there is no pager and no download, and the caption shows the first entry
	 * only when one exists.
	 */
	private void showNoImage() {
		setContentView(R.layout.no_images_notice_detail_activity);
		setTitle(false);	
		
		mTitle = (TextView) findViewById(R.id.title_tv);
		mContent = (TextView) findViewById(R.id.content_tv);
		mPromulgator = (TextView) findViewById(R.id.promulgator_tv);
		mReleaseTime = (TextView) findViewById(R.id.release_time_tv);
		
		mTitle.setText(mBean.getTitle());
		if(!mJsons.isEmpty()) {
			mContent.setText(mJsons.get(0).getDescription());
		}
		String fbz = getResources().getString(R.string.promulgator);
		String time = getResources().getString(R.string.release_time);
		mPromulgator.setText(String.format(fbz, mBean.getCreater()));
		mReleaseTime.setText(String.format(time, TimeRender.getInstance().transitionYYYYMMDD(mBean.getDatetime())));
	}
	
	/**
	 * downLoad adds a save button that starts disabled and installs the listener that re-enables
	 * it as images arrive.
	 */
	private void setTitle(boolean downLoad) {
		String title = this.getIntent().getStringExtra(JytUtil.getInstance().TITLE_NAME);
		mTitleView = (BaseTitleView) findViewById(R.id.titleview);
		mTitleView.setTitle(title);
		if (downLoad) {
			mTitleView.setRightButtonVisibility(View.VISIBLE);
			mTitleView.setRightButton(R.string.save_image);
			mTitleView.getRightButton().setEnabled(false);
			mTitleView.getRightButton().setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					mDialog.show();
					new Thread(new Runnable(){
						@Override
						public void run() {			
							// Fetches the current page's image again through downImageFile, then
							// copies the local file into the download directory under its own name
							// and suffix.
							String path = JytWebService.getInstance().downImageFile(mUrls.get(mViewPager.getCurrentItem()), null, false);
							if (path != null) {
								String downloadPath = StorageUtil.getInstance().getJytDownloadDirectory() + "/" + 
										FileUtil.getInstance().getFileName(path, true) + 
										FileUtil.getInstance().getSuffix(path, true);
								// Whether the copy succeeds picks which toast is shown; every
								// branch dismisses the wait dialog through the handler.
								if (FileUtil.getInstance().copyFile(path, downloadPath)) {									
									handler.post(new Runnable() {
										@Override
										public void run() {
											mDialog.dismiss();
											ToastUtil.getInstance().showLong(getApplicationContext(), "图片已保存到: " + StorageUtil.getInstance().getJytDownloadDirectory() + " 文件夹");									
										}
									});
								}
								else {
									handler.post(new Runnable() {
										@Override
										public void run() {
											mDialog.dismiss();
											ToastUtil.getInstance().showLong(getApplicationContext(), "图片保存失败");										
										}
									});
								}
							} 
							else {
								handler.post(new Runnable() {
									@Override
									public void run() {
										mDialog.dismiss();
										ToastUtil.getInstance().showShort(getApplicationContext(), "保存失败");										
									}
								});
							}
						}
					}).start();
				}		
			});
		}
		mTitleView.setLeftButtonVisibility(View.VISIBLE);
		mTitleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();			
			}
		});
		
		if (downLoad) {
			// Replaces the no-op listener so each finished download re-evaluates the button on the
			// handler's thread.
			setOnCanSaveImageListener(new onCanSaveImageListener() {	
				@Override
				public void onCanSaveImage(boolean flag) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							setTitleRightEnabled();						
						}
					});
				}
			});
		}	
	}
	
	/**
	 * Uses mTitleLayout and mContentLayout, which are looked up only in showHaveImage.
	 */
	private void changeVisible() {

		if (mTitleIsShow) {
			mTitleLayout.setVisibility(View.GONE);
			mTitleView.setVisibility(View.GONE);
			mContentLayout.setVisibility(View.GONE);
			mTitleIsShow = false;
		} else {
			mTitleLayout.setVisibility(View.VISIBLE);
			mTitleView.setVisibility(View.VISIBLE);
			mContentLayout.setVisibility(View.VISIBLE);
			mTitleIsShow = true;
		}
	}

	/**
	 * For example, with 2 images downloaded, page index 1 enables the button and page index 2
	 * disables it.
	 */
	private void setTitleRightEnabled() {
		mTitleView.getRightButton().setEnabled(false);
		if (mViewPager.getCurrentItem() < mImagePaths.size()) {
			mTitleView.getRightButton().setEnabled(true);
		} else {
			mTitleView.getRightButton().setEnabled(false);
		}
	}
	
	@Override
	protected void onDestroy() {
		// cancel(true) is requested only while the task is running.
		if (mDownLoadImage != null && mDownLoadImage.getStatus() == AsyncTask.Status.RUNNING) {
			mDownLoadImage.cancel(true);
		}
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}	
}
