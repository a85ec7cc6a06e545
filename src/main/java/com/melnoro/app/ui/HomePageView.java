package com.melnoro.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.melnoro.app.HomePageNoticesDetailsActivity;
import com.melnoro.app.R;
import com.melnoro.app.adapter.HomePageAdapter;
import com.melnoro.app.mode.json.HomePageNoticeJson;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.util.AsyncImageLoader;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.StorageUtil;

import java.util.ArrayList;

/**
 * 主页：墙纸和收到的通知（新的在前），点击通知打开详情。
 * 通知取自服务器并保存在偏好中，取不到时显示上次保存的。
 */
public class HomePageView extends LinearLayout {
	private HomePageAdapter mAdapter = null;
	private ImageView mWallpaper = null;
	private AsyncImageLoader mImageLoader = null;
	Handler handler = new Handler();

	public HomePageView(Context context) {
		super(context);
		init(context);
	}

	public HomePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(final Context context) {
		addView(View.inflate(context, R.layout.home_page_view, null),
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		((BaseTitleView) findViewById(R.id.titleview)).setTitle(R.string.home_page);

		int height = (int) JytPreferences.getInstance().getHomePageWallpaperHeight();
		View head = View.inflate(context, R.layout.home_page_head_view, null);
		mWallpaper = (ImageView) head.findViewById(R.id.wallpaper_iv);
		mWallpaper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		mImageLoader = new AsyncImageLoader(context, StorageUtil.getInstance().getJytImageDirectory(),
				(int) JytPreferences.getInstance().getScreenWidth(), height, AsyncImageLoader.HOME_PAGE_WALLPAPER);

		ListView list = (ListView) findViewById(R.id.notice_lv);
		list.addHeaderView(head, null, false);
		mAdapter = new HomePageAdapter(context, new ArrayList<HomePageNoticeJson>());
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HomePageAdapter.HolderView holder = (HomePageAdapter.HolderView) view.getTag();
				Intent intent = new Intent(context, HomePageNoticesDetailsActivity.class);
				intent.putExtra(JytUtil.getInstance().SEND_NOTICEBEAN, holder.json);
				intent.putExtra(JytUtil.getInstance().TITLE_NAME, holder.mNoticeType);
				context.startActivity(intent);
			}
		});
		refreshHomePageView();
	}

	/**
	 * 重新获取墙纸和通知
	 */
	private void refreshHomePageView() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String uri = JytWebService.getInstance().getWallpaperUri(1);
				String json = JytWebService.getInstance().getHomePageNotices();
				if (json != null) {
					JytPreferences.getInstance().setHomePageNotice(json);
				} else {
					json = JytPreferences.getInstance().getHomePageNotice();
				}
				ArrayList<HomePageNoticeJson> notices = null;
				try {
					notices = new Gson().fromJson(json, new TypeToken<ArrayList<HomePageNoticeJson>>() {}.getType());
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
				final ArrayList<HomePageNoticeJson> jsons = notices == null ? new ArrayList<HomePageNoticeJson>() : notices;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (uri == null) {
							mWallpaper.setImageResource(R.drawable.default_home_page_wallpaper);
						} else {
							mImageLoader.setImage(uri, mWallpaper, R.drawable.default_home_page_wallpaper);
						}
						mAdapter.setNoticeBeans(jsons);
					}
				});
			}
		}).start();
	}
}
