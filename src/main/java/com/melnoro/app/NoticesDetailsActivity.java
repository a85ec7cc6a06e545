/*
 * Shows the detail screen for a notice passed in the intent, as either a text-only page or a
 * swipeable image gallery. onCreate reads the serialized notice on a worker thread and parses its
 * description as a JSON array of NoticeJson entries. It then posts to the handler to build one of
 * the two layouts. In the image layout, a ViewPager over NoticesItemAdapter shows one page per
 * entry, while DownLoadImage fetches each URL in order, appends the local paths and refreshes the
 * adapter. The title bar's save button is enabled only once the current page's image has been
 * downloaded; tapping a page toggles the title and content overlays.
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

import com.google.gson.Gson;
import com.melnoro.app.adapter.NoticesItemAdapter;
import com.melnoro.app.mode.json.NoticeJson;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.WaitDialog;
import com.melnoro.app.util.FileUtil;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.NoticeBean;
import com.melnoro.app.util.StorageUtil;
import com.melnoro.app.util.TimeRender;
import com.melnoro.app.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 显示通知公告具体内容的详情页面
 *
 */
public class NoticesDetailsActivity extends BaseActivity {

	// 是否能保存图片到文件夹中的回调接口
	private interface onCanSaveImageListener {
		/**
		 * Called from the download loop after each image finishes; the shown callers always pass
		 * true.
		 */
		void onCanSaveImage(boolean success) ;
	}
	
	/**
	 * The default does nothing, so the download loop can call it safely. setTitle(true) replaces
	 * it with a listener that rechecks the save button.
	 */
	private onCanSaveImageListener mCanSaveImage = new onCanSaveImageListener() {
		public void onCanSaveImage(boolean success) {
		}
	};

	// 	设置是否能保存图片的监听
	private void setOnCanSaveImageListener(
			onCanSaveImageListener onCanSaveImageListener) {
		mCanSaveImage = onCanSaveImageListener;
	}
	
	private ViewPager mViewPager = null;								// 轮播控件
	private NoticesItemAdapter mAdapter = null;							// Adapter
	/**
	 * One inflated view per entry; only its size is used, as the page count for the index checks
	 * and the "n/total" label.
	 */
	private ArrayList<View> mViews = new ArrayList<View>();				// 存储Item的数组
	
	private TextView mTitle = null; 									// 标题控件
	private TextView mContent = null;									// 内容描述
	private TextView mIndex = null;										// 当前索引
	private TextView mPromulgator = null;								// 发布人
	private TextView mReleaseTime = null;  								// 发布时间
	
	private BaseTitleView mTitleView = null;							// BaseTitle控件
	
	private LinearLayout mContentLayout = null; 						// 内容层
	private ArrayList<NoticeJson> mJsons = new ArrayList<NoticeJson>();	// 存储所有详情记录的数组
	/**
	 * Local paths appended in download order, so position i matches mUrls position i and the size
	 * counts finished downloads. A path is appended even when downImageFile returns null.
	 */
	private ArrayList<String> mImagePaths = new ArrayList<String>();	// 存储所有图片地址的集合
	
	private NoticeBean mBean = null;
	/**
	 * Stays true unless at least one parsed entry has a non-empty URL.
	 */
	private boolean mNoImage = true;									// 是否无图
	private boolean mTitleIsShow = true;								// 控件是否显示
	
	private DownLoadImage mDownLoadImage = null;
	private WaitDialog mDialog = null;									// 进度条
	
	private LinearLayout mTitleLayout = null; 							// 标题层

	private ArrayList<String> mUrls = new ArrayList<String>();			// 存储所有图片URL的集合
	
	/**
	 * Passed to the adapter; the height is reduced below by the top of the visible display frame.
	 */
	private int mWindowWidth = 0;
	private int mWindowHeight = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDialog = new WaitDialog(this, "正在保存");
		
		WindowManager wm = getWindowManager();
		
		mWindowWidth = wm.getDefaultDisplay().getWidth();
		mWindowHeight = wm.getDefaultDisplay().getHeight();
		
		Rect outRect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		mWindowHeight -= outRect.top;
		
		// Parsing runs off the main thread, and the chosen layout is built through handler.post
		// because views must be set up on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				mBean = (NoticeBean) getIntent().getSerializableExtra("send_noticebean");
				try {
					// On a JSONException, entries parsed before the bad element stay in mJsons and
					// the rest are skipped.
					JSONArray array = new JSONArray(mBean.getDescription());
					int length = array.length();
					Gson gson = new Gson();
					for (int i = 0 ; i < length ; i++) {
						String json = array.getString(i);
						NoticeJson bean = gson.fromJson(json, NoticeJson.class);
						mJsons.add(bean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Example: URLs "", null and "a.jpg" set mNoImage to false, and all three entries
				// get pages, including the two without images.
				for(NoticeJson json : mJsons) {
					if (json.getUrl() != null && !json.getUrl().equals("")) {
						mNoImage = false;
					}
				}

				handler.post(new Runnable() {
					public void run() {
						if (mNoImage) {
							showNoImage();
						} else {
							showHaveImage();
						}
					}
				});

			}
		}).start();

	}
	
	/**
	 * 	设置当前索引
	 * 
	 * 	@param index
	 */
	private void setCurDot(int index) {
		// Out-of-range indices are ignored; with 3 views, index 3 returns early.
		if (index < 0 || index > mViews.size() - 1)
			return;
		
		// One-based label: index 0 of 3 views shows "1/3", followed by that entry's description.
		mIndex.setText((index + 1) + "/" + mViews.size());
		mContent.setText(mJsons.get(index).getDescription());
	}
	
	/**
	 * 	设置当前view
	 * 
	 * 	@param index
	 */
	private void setCurView(int index) {
		if (index < 0 || index > mViews.size() - 1) {
			return;
		}

		mViewPager.setCurrentItem(index);
	}
	
	/**
	 * 	淡入动画
	 * 
	 * 	@param ms 以毫秒为单位
	 * 	@return 淡入动画
	 */
	public static AlphaAnimation getInAlphaAnimation(long ms) {
		AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
		in.setDuration(ms);
		return in;
	}
	
	// 显示带图片的页面
	@SuppressWarnings("deprecation")
	private void showHaveImage() {
		
		// The layout must be set before setTitle, which looks up the title view inside it.
		setContentView(R.layout.image_notice_detail_activity);
		
		// 设置标题
		setTitle(true);
		
		// The view and URL lists are filled in the same loop, so their indices line up with
		// mJsons.
		for (int i = 0 ; i < mJsons.size() ; i++) {
			View convertView = View.inflate(getApplicationContext(), R.layout.viewpager_item_layout, null);
			mViews.add(convertView);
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
		// mJsons is non-empty here, because this path only runs when some entry has a URL.
		mContent.setText(mJsons.get(0).getDescription());
		mIndex.setText(1 + "/" + mJsons.size());
		mViewPager = (ViewPager) findViewById(R.id.show_notice_vp);
		mAdapter = new NoticesItemAdapter(NoticesDetailsActivity.this, mUrls, mWindowWidth, mWindowHeight);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int index) {
				setCurDot(index);
				setCurView(index);
				
				// After each page change, the save button is re-evaluated for the newly selected
				// page.
				setTitleRightEnabled();
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		mAdapter.setOnChangeShowLinstener(new NoticesItemAdapter.onChangeShowLinstener() {
			
			public void onChangeShow() {
				changeVisible();
			}
		});
		mViewPager.setAdapter(mAdapter);
		// The adapter callback, a pager click and the JytUtil image click all toggle the overlays
		// the same way.
		mViewPager.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeVisible();
			}
		});
		
		JytUtil.getInstance().setImageClickListener(new JytUtil.onImageClickListener() {
			public void onClick() {
				changeVisible();
			}
		});
		

		// The download starts last, after the adapter exists, because onProgressUpdate uses
		// mAdapter.
		mDownLoadImage = new DownLoadImage();
		mDownLoadImage.execute();
		
	}
	
	// 显示不带图片的页面
	private void showNoImage() {
		setContentView(R.layout.no_images_notice_detail_activity);
		
		setTitle(false);
		
		mTitle = (TextView) findViewById(R.id.title_tv);
		mContent = (TextView) findViewById(R.id.content_tv);
		mPromulgator = (TextView) findViewById(R.id.promulgator_tv);
		mReleaseTime = (TextView) findViewById(R.id.release_time_tv);
		mTitle.setText(mBean.getTitle());
		// The text-only layout is also used when parsing produced no entries, so the first entry
		// is read only if one exists.
		if(!mJsons.isEmpty()){
			mContent.setText(mJsons.get(0).getDescription());
		}
		String fbz = getResources().getString(R.string.promulgator);
		String time = getResources().getString(R.string.release_time);
		mPromulgator.setText(String.format(fbz, mBean.getCreater()));
		mReleaseTime.setText(String.format(time, TimeRender.getInstance().transitionYYYYMMDD(mBean.getDatetime())));
		
	}
	
	private void setTitle(boolean haveImages) {
		
		String title = getIntent().getStringExtra("title_name");
		
		mTitleView = (BaseTitleView) findViewById(R.id.titleview);
		mTitleView.setTitle(title);
		
		// 如果带图片
		if (haveImages) {
			mTitleView.setRightButtonVisibility(View.VISIBLE);
			mTitleView.setRightButton("保存图片");
			// The button stays disabled until the download loop reports the current page's image
			// through setTitleRightEnabled.
			mTitleView.getRightButton().setEnabled(false); // 先置为不可点击
			mTitleView.getRightButton().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mDialog.show();
					new Thread(new Runnable() {
						public void run() {
							// The current page's URL is fetched again and copied into the download
							// directory under the same file name. Each of the three outcomes
							// (copied, copy failed, download returned null) dismisses the dialog
							// on the UI thread and shows a toast.
							String imagePath = JytWebService.getInstance().downImageFile(mUrls.get(mViewPager.getCurrentItem()), null, false);
							if (imagePath != null) {
								String copyPath = StorageUtil.getInstance().getJytDownloadDirectory() + "/" + FileUtil.getInstance().getFileName(imagePath, false);
								boolean save = FileUtil.getInstance().copyFile(imagePath, copyPath);
								if (save) {
									handler.post(new Runnable() {
										public void run() {
											mDialog.dismiss();
											ToastUtil.getInstance().showLong(getApplicationContext(), 
													"图片已保存到: " + StorageUtil.getInstance().getJytDownloadDirectory() + " 文件夹");
										}
									});
								} else {
									handler.post(new Runnable() {
										public void run() {
											mDialog.dismiss();
											ToastUtil.getInstance().showLong(getApplicationContext(), "图片保存失败");
										}
									});
								}
							} else {
								handler.post(new Runnable() {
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
			public void onClick(View v) {
                onBackPressed();
			}
		});
		
		// The listener is invoked on the AsyncTask's background thread, so the button update is
		// posted to the handler.
		if (haveImages) {
			// 设置回调函数
			setOnCanSaveImageListener(new onCanSaveImageListener() {
				public void onCanSaveImage(boolean success) {
						handler.post(new Runnable() {
							public void run() {
								setTitleRightEnabled();
							}
						});
				}
			});
		}
	
	}
	
	// 控件是否显示变更
	private void changeVisible() {
		// All three overlay views switch together, and mTitleIsShow records which state is showing
		// so the next call flips it.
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
	
	private void setTitleRightEnabled() {
		mTitleView.getRightButton().setEnabled(false); // 先置为不可点击
		// Example: with 2 paths downloaded, page 2 keeps the button disabled, while page 1 enables
		// it.
		if (mViewPager.getCurrentItem() >= mImagePaths.size()) { // 图片还在下载中
			mTitleView.getRightButton().setEnabled(false); // 不可点击
		} else {
			mTitleView.getRightButton().setEnabled(true); // 可点击
		}
	}
	
	// 异步下载图片
	class DownLoadImage extends AsyncTask<Void, String, Void> {
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Downloads run one at a time in page order. After cancellation the loop keeps
			// iterating but skips every remaining download.
			for (int i = 0 ; i < mUrls.size() ; i++) {
				if (!isCancelled()) {
					String path = JytWebService.getInstance().downImageFile(mUrls.get(i), null, false);
					mImagePaths.add(path);
					// Firing the listener after each append lets the save button enable as soon as
					// the current page's image has arrived.
					mCanSaveImage.onCanSaveImage(true);
					publishProgress(path);
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// The whole path list is handed over on every update, so the published value itself is
			// not used.
			mAdapter.setImagePaths(mImagePaths);
			mAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}

	@Override
	protected void onDestroy() {
		
		// Only a running task is cancelled. The cancellation makes isCancelled() true, which stops
		// any further downloads in the loop.
		if(mDownLoadImage!=null&&mDownLoadImage.getStatus() == AsyncTask.Status.RUNNING) {
			mDownLoadImage.cancel(true);
		}
		
		// The progress dialog is dismissed so it is not left showing on an activity that is being
		// destroyed.
		if (mDialog!=null&&mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}
	
}
