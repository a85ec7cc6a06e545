/*
 * Shows audio resources on two swipeable pages: one lists resources from the web service, the
 * other lists files already downloaded to local storage. Each load or refresh runs on a new
 * thread. That thread reads or writes the shared preferences, calls the web service or scans the
 * resource directory, then posts view updates through the handler. The resource list is kept
 * newest first by version, and its first ten entries are saved under the cache key. The downloaded
 * list is saved as JSON under its own key and matched against files on disk by title. Pressing
 * back while the download page is playing asks for confirmation before the player is released.
 */
package com.melnoro.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.melnoro.app.mode.json.JytResourcesDetailsJson;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.AudioResourceView;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.MyDownloadView;
import com.melnoro.app.ui.PullToRefreshView;
import com.melnoro.app.util.AsyncImageCacheLoader;
import com.melnoro.app.util.FileUtil;
import com.melnoro.app.util.JytDownloadManagerUtil;
import com.melnoro.app.util.StorageUtil;
import com.melnoro.app.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;

public class JytAudioActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Set to the newest instance in onCreate so other code can reach the activity statically.
	 */
	public static JytAudioActivity instance = null;
	/**
	 * Static, so it lasts for the process: only the first initView after the process starts
	 * deletes the saved resource cache, and later activity instances keep whatever it saved since.
	 */
	private static boolean init = true;
	/**
	 * Name of the private preferences file. The CACHE key holds the newest ten resources as a JSON
	 * array and the DOWNLOADED key holds the downloaded entries.
	 */
	private final static String JYT_AUDIO_RESOURCES_CACHE = "jyt_audio_resources_cache";
	private final static String CACHE = "cache";
	private final static String DOWNLOADED = "downloaded";

	private ViewPager mViewPager = null;
	private ArrayList<View> mViews = new ArrayList<View>();
	private ArrayList<String> mTitles = new ArrayList<String>();
	private AudioResourceView mAudioResourceView = null;
	private MyDownloadView mMyDownloadView = null;
	/**
	 * Resource list shown on the first page, re-sorted by descending version after each fetch.
	 * Background threads replace it by assignment and the code posted to the handler reads it.
	 */
	private ArrayList<JytResourcesDetailsJson> mResourceJsons = new ArrayList<JytResourcesDetailsJson>();
	private Gson gson = null;
	private SharedPreferences preferences = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jyt_audio_activity);
		instance = this;
		AsyncImageCacheLoader.init();//初始化缓存

		// gson and preferences must be set before initView starts its thread, because that thread
		// uses both.
		gson = new Gson();
		preferences = getSharedPreferences(JYT_AUDIO_RESOURCES_CACHE,
				MODE_PRIVATE);

		BaseTitleView titleView = (BaseTitleView) findViewById(R.id.titleview);
		titleView.setTitle("资源列表");
		titleView.setLeftButtonVisibility(View.VISIBLE);
		titleView.getLeftButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// mMyDownloadView is created further down in onCreate, but this click can
						// only fire after onCreate has returned.
						if(mMyDownloadView.getAdapter().mPlayUtil.isPlay()){
							showBackDialog();
						} else {
							onBackPressed();
						}
					}
				});

		PagerTabStrip pts = (PagerTabStrip) findViewById(R.id.pts);
		pts.setTabIndicatorColor(Color.rgb(0, 0xa0, 0));
		pts.setTextColor(Color.rgb(0, 0xa6, 0));
		pts.setDrawFullUnderline(true);
		pts.setBackgroundColor(Color.rgb(0xe1, 0xe1, 0xe1));
		pts.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

		mViewPager = (ViewPager) findViewById(R.id.resource_item_vp);
		mAudioResourceView = new AudioResourceView(this);
		mAudioResourceView.mRefreshView
				.setOnHeaderRefreshListener(JytAudioActivity.this);
		mAudioResourceView.mRefreshView
				.setOnFooterRefreshListener(JytAudioActivity.this);
		mMyDownloadView = new MyDownloadView(this);
		// Order in mViews and mTitles gives the page index: 0 is the resource list and 1 is the
		// downloaded list.
		mViews.add(mAudioResourceView);
		mViews.add(mMyDownloadView);

		mTitles.add("资源");
		mTitles.add("已下载");

		JytResourceAdapter adapter = new JytResourceAdapter();
		mViewPager.setAdapter(adapter);

		initView();//初始化界面

		// Deleting a downloaded item rebuilds both lists, so the matching resource loses its
		// downloaded mark.
		mMyDownloadView.setOnDeleteLinstener(new MyDownloadView.onDeleteLinstener() {
			@Override
			public void delete(JytResourcesDetailsJson json) {
				refreshView();
			}
		});
		
		JytDownloadManagerUtil.setOnRefreshLinstener(new JytDownloadManagerUtil.onRefreshLinstener() {
			@Override
			public void onRefresh(final JytDownloadManagerUtil.refresh_property property) {
				// The downloader reports from its own thread: the views are updated on the main thread.
				handler.post(new Runnable() {
				@Override
				public void run() {
				// Failure and progress only redraw the resource list. Success runs refreshView,
				// which rescans the disk so the new file joins the downloaded page.
				if(property == JytDownloadManagerUtil.refresh_property.fail){
					mAudioResourceView.getAdapter().notifyDataSetChanged();
				} else if(property == JytDownloadManagerUtil.refresh_property.success){
					refreshView();
				} else if(property == JytDownloadManagerUtil.refresh_property.progress){
					mAudioResourceView.getAdapter().notifyDataSetChanged();
				}
				}
				});
			}
		});
	}

	/**
	 * 初始化界面数据
	 */
	private void initView() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Dropping the cache on the first run forces a network fetch below, since an empty
				// cache is what triggers it.
				if (init) {
					preferences.edit().remove(CACHE).commit();
					init = false;
				}

				// 从缓存中获取资源
				mResourceJsons = getPreferencesJytAudioResources();

				// 获取本地磁盘资源
				final ArrayList<JytResourcesDetailsJson> download_jsons = getDownloadResources();

				// Cached and disk results are posted before any network call, so the pages fill
				// without waiting for the fetch.
				handler.post(new Runnable() {// 更新界面
					@Override
					public void run() {
						if (!mResourceJsons.isEmpty()) {
							mResourceJsons = updateResources(mResourceJsons);
							mAudioResourceView.mPromptMsg
									.setVisibility(View.GONE);
							mAudioResourceView.getAdapter().setResources(
									mResourceJsons);
						}
						if (!download_jsons.isEmpty()) {
							mMyDownloadView.getAdapter().setResources(
									download_jsons);
						}
					}
				});

				// Fetches only when the cache gave nothing: version 0, direction up, 20 items. The
				// result is then sorted newest first, marked for downloads, and its first ten are
				// saved.
				if (mResourceJsons.isEmpty()) {
					// 缓存中没有资源下载新的资源
					mResourceJsons = JytWebService.getInstance()
							.getResourceLists("", "0", "up", 20);
					Collections.sort(mResourceJsons, new ResourcesSort(false));
					mResourceJsons = updateResources(mResourceJsons);
					updateResourcesCache();
					handler.post(new Runnable() {// 更新界面
								@Override
								public void run() {
									refreshResourcesList();
								}
							});
				}

				// Called on both paths, including when the list came from the cache.
				JytWebService.getInstance().getResourcesDomain();
			}
		}).start();
	}

	/**
	 * 刷新界面
	 */
	private void refreshView() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The returned list is dropped; the call is made because it rewrites DOWNLOADED
				// from the disk scan, which updateResources and the next line then read.
				getDownloadResources();
				mResourceJsons = updateResources(mResourceJsons);
				updateResourcesCache();
				final ArrayList<JytResourcesDetailsJson> download_jsons = getPreferencesDownloadedJsons();
				handler.post(new Runnable() {// 更新界面
					@Override
					public void run() {
						// 刷新界面
						mAudioResourceView.getAdapter().setResources(mResourceJsons);
						mMyDownloadView.getAdapter().setResources(download_jsons);
					}
				});
			}
		}).start();
	}

	/**
	 * 取本地资源列表
	 */
	private ArrayList<JytResourcesDetailsJson> getDownloadResources() {
		// 从缓存中取下载列表
		ArrayList<JytResourcesDetailsJson> download_jsons = getPreferencesDownloadedJsons();
		// 获取本地磁盘资源
		ArrayList<File> download_files = FileUtil.getInstance().getFileList(
				StorageUtil.getInstance().getJytResourceDirectory(), "mp3",
				"mp4");
		// 筛选出下被删除的文件
		ArrayList<JytResourcesDetailsJson> jsons = new ArrayList<JytResourcesDetailsJson>();
		// Pass one: a listed entry whose title matches no file name is treated as deleted and
		// collected for removal.
		for (JytResourcesDetailsJson json : download_jsons) {
			boolean fileMissing = true;
			for (File file : download_files) {
				if (FileUtil.getInstance().getFileName(file.getPath(), true)
						.equals(json.getResourcesTital())) {
					fileMissing = false;
					break;
				}
			}
			if (fileMissing) {
				jsons.add(json);
			}
		}

		// 清除删除资源
		download_jsons.removeAll(jsons);

		// 筛选出没有被缓存的文件
		for (File file : download_files) {
			// Pass two: each file either refreshes the path of its listed entry or becomes a new
			// entry titled by its file name. Example: with entries A and B listed and files for B
			// and C on disk, B gets its path and C is added, while A was already dropped in pass
			// one.
			boolean notListed = true;
			for (JytResourcesDetailsJson json : download_jsons) {
				if (FileUtil.getInstance().getFileName(file.getPath(), true)
						.equals(json.getResourcesTital())) {
					json.setApplicableName(file.getPath());
					notListed = false;
					break;
				}
			}
			if (notListed) {
				JytResourcesDetailsJson json = new JytResourcesDetailsJson();
				json.setResourcesTital(FileUtil.getInstance().getFileName(
						file.getPath(), true));
				json.setIsDownload(true);
				json.setApplicableName(file.getPath());
				download_jsons.add(json);
			}
		}

		// 补全资源信息
		for (JytResourcesDetailsJson json : download_jsons) {
			// Pass three copies author, show times, picture and suffix from the resource entry
			// with the same title. Entries with no match keep the values they had.
			for (JytResourcesDetailsJson jytResourcesDetailsJson : mResourceJsons) {
				if (json.getResourcesTital().equals(
						jytResourcesDetailsJson.getResourcesTital())) {
					download_jsons.get(download_jsons.indexOf(json))
							.setAuthor(jytResourcesDetailsJson.getAuthor());
					download_jsons.get(download_jsons.indexOf(json))
							.setShowTimes(
									jytResourcesDetailsJson.getShowTimes());
					download_jsons.get(download_jsons.indexOf(json))
							.setSummaryPic(
									jytResourcesDetailsJson.getSummaryPic());
					download_jsons.get(download_jsons.indexOf(json))
							.setResourcesFileSuffix(
									jytResourcesDetailsJson
											.getResourcesFileSuffix());
					break;
				}
			}
		}

		// 更新preferences
		preferences.edit().putString(DOWNLOADED, gson.toJson(download_jsons))
				.commit();
		// The reconciled list has already been written under DOWNLOADED, so later reads of the
		// preferences see it.
		return download_jsons;
	}

	@Override
	protected void onDestroy() {
		AsyncImageCacheLoader.close();//关闭缓存
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the player is playing shows the dialog and returns true to consume the key.
		// Any other key, or back when nothing plays, gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& mMyDownloadView.getAdapter().mPlayUtil.isPlay()) {
			showBackDialog();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	private void showBackDialog(){
		new AlertDialog.Builder(JytAudioActivity.this).setMessage("退出界面后停止播放，确定退出？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The player is released before leaving so that playback stops with the
						// activity.
						mMyDownloadView.getAdapter().mPlayUtil.release();
						onBackPressed();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 自定义适配器
	 */
	class JytResourceAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the view itself, so comparing identity matches what
			// instantiateItem returns.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; the same instance from mViews is added again when the page
			// is next instantiated.
			container.removeView(mViews.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);
		}
	}

	/**
	 * 取缓存资源
	 */
	private ArrayList<JytResourcesDetailsJson> getPreferencesJytAudioResources() {
		ArrayList<JytResourcesDetailsJson> jsons = new ArrayList<JytResourcesDetailsJson>();
		String resource = preferences.getString(CACHE, "");
		// Strings of four or fewer characters give an empty list. A JSONException stops parsing
		// and returns the entries read so far.
		if (!TextUtils.isEmpty(resource) && resource.length() > 4) {
			try {
				JSONArray array = new JSONArray(resource);
				for (int i = 0; i < array.length(); i++) {
					JytResourcesDetailsJson json = gson.fromJson(
							array.getString(i), JytResourcesDetailsJson.class);
					jsons.add(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsons;
	}

	/**
	 * 取下载资源
	 */
	private ArrayList<JytResourcesDetailsJson> getPreferencesDownloadedJsons() {
		ArrayList<JytResourcesDetailsJson> jsons = new ArrayList<JytResourcesDetailsJson>();
		String resource = preferences.getString(DOWNLOADED, "");
		Log.d("===compress", "getPreferencesDownloadedJsons resource:" + resource);
		// Same parsing rules as getPreferencesJytAudioResources, with the raw string, the array
		// and each entry logged.
		if (!TextUtils.isEmpty(resource) && resource.length() > 4) {
			try {
				JSONArray array = new JSONArray(resource);
				Log.d("===compress", "getPreferencesDownloadedJsons array:" + array.toString());
				for (int i = 0; i < array.length(); i++) {
					JytResourcesDetailsJson json = gson.fromJson(
							array.getString(i), JytResourcesDetailsJson.class);
					Log.d("===compress", "getPreferencesDownloadedJsons json:" + json.toString());
					jsons.add(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsons;
	}

	/**
	 * 资源视频刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Uses the version of the first entry, which is the newest since the list is
				// sorted descending, or 0 when the list is empty. Only a non-empty reply replaces
				// the list, but the cache is saved either way.
				long ver = 0;
				if (!mResourceJsons.isEmpty()) {
					ver = mResourceJsons.get(0).getVer();
				}

				final ArrayList<JytResourcesDetailsJson> jsons = JytWebService
						.getInstance()
						.getResourceLists("", String.valueOf(ver), "up", 20);
				if (!jsons.isEmpty()) {
					mResourceJsons = mergeResources(jsons);
				}

				// 保存数据到缓存
				updateResourcesCache();

				handler.post(new Runnable() {// 更新界面

							@Override
							public void run() {
								if (!jsons.isEmpty()) {
									refreshResourcesList();
									// The downloaded page is reloaded as well, because
									// mergeResources passes new entries through updateResources,
									// which rewrites DOWNLOADED.
									mMyDownloadView.getAdapter().setResources(
											getPreferencesDownloadedJsons());
								} else {
									ToastUtil.getInstance().showShort(
											getApplicationContext(), "已是最新内容");
								}
								mAudioResourceView.mRefreshView
										.onHeaderRefreshComplete();
							}
						});
			}
		}).start();
	}

	/**
	 * 资源视频更新
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				long ver = 0;
				if (!mResourceJsons.isEmpty()) {
					// Uses the last, oldest version with direction down; everything else works as
					// in onHeaderRefresh.
					ver = mResourceJsons.get(mResourceJsons.size() - 1).getVer();

				}
				final ArrayList<JytResourcesDetailsJson> jsons = JytWebService
						.getInstance().getResourceLists("", String.valueOf(ver),
								"down", 20);

				if (!jsons.isEmpty()) {
					mResourceJsons = mergeResources(jsons);
				}

				// 保存数据到缓存
				updateResourcesCache();
				handler.post(new Runnable() {// 更新界面

							@Override
							public void run() {
								if (!jsons.isEmpty()) {
									refreshResourcesList();
									mMyDownloadView.getAdapter().setResources(
											getPreferencesDownloadedJsons());
								} else {
									ToastUtil.getInstance().showShort(
											getApplicationContext(), "没有更新");
								}
								mAudioResourceView.mRefreshView
										.onFooterRefreshComplete();
							}
						});
			}
		}).start();
	}

	/**
	 * 新取到的资源并入列表，新的在前；在副本上合并（子线程中），界面的列表在主线程换成新的
	 */
	private ArrayList<JytResourcesDetailsJson> mergeResources(ArrayList<JytResourcesDetailsJson> jsons) {
		// Fetched entries are marked for downloads before joining the copy, and then everything is
		// sorted newest first. Example: current versions 9 and 7 plus fetched 12 give 12, 9, 7.
		ArrayList<JytResourcesDetailsJson> all = new ArrayList<JytResourcesDetailsJson>(mResourceJsons);
		all.addAll(updateResources(jsons));
		Collections.sort(all, new ResourcesSort(false));
		return all;
	}

	/**
	 * 更新资源列表是否下载属性
	 */
	private ArrayList<JytResourcesDetailsJson> updateResources(final ArrayList<JytResourcesDetailsJson> jsons) {
		// Items are matched by title. A match marks the item downloaded and copies its author,
		// show times, picture and suffix into the downloaded entry, which is then written back
		// under DOWNLOADED. Items with no match are marked not downloaded. The passed list is
		// changed in place and returned.
		ArrayList<JytResourcesDetailsJson> download_jsons = getPreferencesDownloadedJsons();// 获取已缓存的下载json
		for (JytResourcesDetailsJson json : jsons) {
			boolean downloaded = false;
			for (JytResourcesDetailsJson jytResourcesDetailsJson : download_jsons) {
				if (json.getResourcesTital().equals(
						jytResourcesDetailsJson.getResourcesTital())) {
					downloaded = true;
					download_jsons
							.get(download_jsons.indexOf(jytResourcesDetailsJson))
							.setAuthor(json.getAuthor());
					download_jsons
							.get(download_jsons.indexOf(jytResourcesDetailsJson))
							.setShowTimes(json.getShowTimes());
					download_jsons
							.get(download_jsons.indexOf(jytResourcesDetailsJson))
							.setSummaryPic(json.getSummaryPic());
					download_jsons
							.get(download_jsons.indexOf(jytResourcesDetailsJson))
							.setResourcesFileSuffix(
									json.getResourcesFileSuffix());
					break;
				}
			}
			json.setIsDownload(downloaded);
		}
		
		// 更新preferences
		preferences.edit().putString(DOWNLOADED, gson.toJson(download_jsons))
			.commit();
		return jsons;
	}

	/**
	 * 更新缓存
	 */
	private void updateResourcesCache() {
		ArrayList<JytResourcesDetailsJson> newest = new ArrayList<JytResourcesDetailsJson>();
		// Writes only when there are more than ten entries, saving the first, newest ten; with ten
		// or fewer the stored cache is left as it was. Example: 25 entries saves indexes 0 to 9.
		if (mResourceJsons.size() > 10) {
			for (int j = 0; j < 10; j++) {
				newest.add(mResourceJsons.get(j));
			}
			preferences.edit().putString(CACHE, gson.toJson(newest)).commit();
		}
	}

	/**
	 * 刷新资源界面
	 */
	private void refreshResourcesList() {
		// Runs on the main thread through the handler. An empty list shows the prompt text in
		// place of the list.
		if (!mResourceJsons.isEmpty()) {
			mAudioResourceView.mPromptMsg.setVisibility(View.GONE);
			mAudioResourceView.getAdapter().setResources(mResourceJsons);
		} else {
			mAudioResourceView.mPromptMsg.setVisibility(View.VISIBLE);
			mAudioResourceView.mPromptMsg.setText("暂无资源");
		}

	}

	public MyDownloadView getmMyDownloadView() {
		return mMyDownloadView;
	}

	class ResourcesSort implements Comparator<JytResourcesDetailsJson> {
		/**
		 * A sign of 1 sorts by descending version and -1 by ascending; this file only ever passes
		 * false, which gives 1.
		 */
		int sign = 1;

		public ResourcesSort(boolean up) {
			sign = up ? -1 : 1;
		}

		@Override
		public int compare(JytResourcesDetailsJson lhs,
				JytResourcesDetailsJson rhs) {
			// Returns sign when lhs has the lower version, -sign when the higher, 0 when equal. With sign = 1
			// (up == false), versions 5 and 9 sort as 9 then 5, so the list runs newest first.
			return lhs.getVer() == rhs.getVer() ? 0 : (lhs.getVer() < rhs.getVer() ? sign : -sign);
		}
	}

}
