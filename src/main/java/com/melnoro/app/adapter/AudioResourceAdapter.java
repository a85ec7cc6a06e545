/*
 * Lists audio resources, showing cover, provider, size and read count, with a download control per
 * row. The control's state ("下载", "下载中" or "已下载") is stored as the tag of the download view. It is
 * derived from the resource's own isDownload flag and from the static DOWNLOADING_RESOURCES_JSON
 * and progress in JytDownloadManagerUtil. Clicking a row passes the state captured at bind time to
 * setState. setState either starts a download into the resource directory, bumping the read count
 * locally and through JytWebService on a background thread, or stops the current download.
 */
package com.melnoro.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnoro.app.R;
import com.melnoro.app.mode.json.JytResourcesDetailsJson;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.util.AsyncImageCacheLoader;
import com.melnoro.app.util.JytDownloadManagerUtil;
import com.melnoro.app.util.StorageUtil;
import com.melnoro.app.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 语音适配器*/
public class AudioResourceAdapter extends BaseAdapter {

	private Context mContext = null;
	private ArrayList<JytResourcesDetailsJson> mJsons = new ArrayList<JytResourcesDetailsJson>();
	/**
	 * 是否加载封面*/
	private boolean mIsGetData = true;
	/**
	 * These strings are written as view tags in getView and compared in setState. They must stay
	 * identical in both places.
	 */
	private final String state_download = "下载", state_downloading = "下载中",
			state_downloaded = "已下载";
	/**
	 * 下载按钮布局*/
	private LinearLayout.LayoutParams mIconParams = null, mTextParams = null;

	public AudioResourceAdapter(Context context,
			ArrayList<JytResourcesDetailsJson> jsons) {
		this.mContext = context;
		this.mJsons = jsons;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Converts dips to pixels. At a density of 2.0, 40dp becomes 80px and 100dp becomes 200px,
		// so the icon box is 80x80 and the "已下载" text box is 200x80.
		int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				40f, dm);
		int textWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				100f, dm);
		mIconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		mTextParams = new LinearLayout.LayoutParams(textWidth, iconSize);
	}

	@Override
	public int getCount() {
		return mJsons.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final JytResourcesDetailsJson json = mJsons.get(position);
		final String state;
		// Example: title "lesson" with suffix "mp3" gives "lesson.mp3", which setState uses as the
		// destination file name.
		final String fileName = json.getResourcesTital() + "."
				+ json.getResourcesFileSuffix();
		Log.d("====compress", "file_name:" + fileName);
		HolderView holderView = null;
		if (v == null) {
			holderView = new HolderView();
			v = View.inflate(mContext, R.layout.audio_resource_item, null);
			holderView.cover = (ImageView) v.findViewById(R.id.cover_iv);
			holderView.name = (TextView) v.findViewById(R.id.audio_name);
			holderView.author = (TextView) v.findViewById(R.id.author_tv);
			holderView.downloadSize = (TextView) v
					.findViewById(R.id.download_size_tv);
			holderView.fileSize = (TextView) v.findViewById(R.id.duration_tv);
			holderView.download = (TextView) v.findViewById(R.id.download_tv);
			holderView.percent = (ProgressBar) v.findViewById(R.id.percent_pb);
			holderView.layout = (LinearLayout) v
					.findViewById(R.id.download_layout);
			v.setTag(holderView);
		} else {
			holderView = (HolderView) v.getTag();
		}
		holderView.name.setText(json.getResourcesTital());
		holderView.author.setText("提供者：" + json.getAuthor());
		holderView.fileSize.setText("大小：" + json.getResourcesFileSize());
		holderView.downloadSize.setText("热度：" + json.getReadTimes());
		// Base state from the resource's own flag; the next block may override it.
		if (json.getIsDownload()) {
			holderView.download.setBackgroundColor(Color.TRANSPARENT);
			holderView.download.setText("已下载");
			holderView.download.setTag(state_downloaded);
			holderView.download.setLayoutParams(mTextParams);
		} else {
			holderView.download.setBackgroundResource(R.drawable.ic_download_resource);
			holderView.download.setTag(state_download);
			holderView.download.setText("");
			holderView.download.setLayoutParams(mIconParams);
		}
		// 显示对应的下载状态
		if (JytDownloadManagerUtil.DOWNLOADING_RESOURCES_JSON != null) {
			if (JytDownloadManagerUtil.DOWNLOADING_RESOURCES_JSON
					.getResourcesID().equals(json.getResourcesID())) {
				holderView.download.setBackgroundResource(R.drawable.ic_stop_download_resource);
				holderView.download.setText("");
				holderView.download.setEnabled(true);
				holderView.download.setTag(state_downloading);
				holderView.download.setLayoutParams(mIconParams);
			} else if (json.getIsDownload()) {
				holderView.download.setBackgroundColor(Color.TRANSPARENT);
				holderView.download.setText("已下载");
				holderView.download.setTag(state_downloaded);
				holderView.download.setLayoutParams(mTextParams);
			} else {
				holderView.download.setBackgroundResource(R.drawable.ic_download_resource);
				holderView.download.setTag(state_download);
				holderView.download.setText("");
				holderView.download.setLayoutParams(mIconParams);
			}
		}
		if (JytDownloadManagerUtil.DOWNLOADING_RESOURCES_JSON != null
				&& JytDownloadManagerUtil.DOWNLOADING_RESOURCES_JSON
						.getResourcesID().equals(json.getResourcesID())) {

			String id = JytDownloadManagerUtil.DOWNLOADING_RESOURCES_JSON
					.getResourcesID();
			String id2 = json.getResourcesID();
			Log.d("======compress", "id:" + id);
			Log.d("======compress", "id2:" + id2);

			// Shows the progress bar only on the row being downloaded. Every other row hides it
			// explicitly, because a recycled view may still have it visible.
			holderView.percent.setVisibility(View.VISIBLE);
			holderView.percent
					.setProgress(JytDownloadManagerUtil.progress);
		} else {
			Log.d("======compress", "DOWNLOADING_RESOURCES_JSON:"
					+ JytDownloadManagerUtil.DOWNLOADING_RESOURCES_JSON);
			holderView.percent.setVisibility(View.GONE);
		}
		// When mIsGetData is false the cover view is left untouched.
		if (mIsGetData) {

			if (json.getSummaryPic() == null) {
				holderView.cover
						.setImageResource(R.drawable.ic_default_cover_resource);
			} else {
				// The cache is asked for the image at resources domain + summary path; a false
				// result shows the default cover instead.
				if (!AsyncImageCacheLoader.IMAGE_CACHE
						.get(JytPreferences.getInstance().getResourcesDomain()
								+ json.getSummaryPic(), holderView.cover)) {
					holderView.cover
							.setImageResource(R.drawable.ic_default_cover_resource);
				}
			}
		}
		// The state is fixed when the row is bound. The row must be rebound, for example by
		// notifyDataSetChanged, before a click acts on a newer state.
		state = holderView.download.getTag().toString();
		holderView.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setState(state, json, fileName);
			}
		});
		return v;
	}

	/**
	 * 设置数据*/
	public void set(ArrayList<JytResourcesDetailsJson> jsons) {
		mJsons = jsons;
		notifyDataSetChanged();
	}

	public void setState(String state, final JytResourcesDetailsJson json,
			String fileName) {
		// A click in the "已下载" state, or with any other tag, does nothing.
		if (state.equals(state_download)) {
			// 如果有正在下载的任务，请稍后重试
			if (!JytDownloadManagerUtil.FILE_DOWNLOADER.isDownloading()) {

				String directory = StorageUtil.getInstance().getJytResourceDirectory()
						+ "/";
				String destination = directory + fileName;
				// The destination must resolve to a file inside the resource directory. Example:
				// the title "../x" with suffix "mp3" resolves outside it, so nothing is started.
				if (!isInsideDirectory(directory, destination)) {
					return;
				}
				JytDownloadManagerUtil.start(
						json.getResourcesTital(),
						JytPreferences.getInstance().getResourcesDomain()
								+ json.getResourcesFilePath(),
						destination, true);
				// Publishing the resource in the static field makes getView show this row as
				// downloading on the next refresh.
				JytDownloadManagerUtil.DOWNLOADING_RESOURCES_JSON = json;
				// json must be an element of the current mJsons, since its index is used directly.
				int index = mJsons.indexOf(json);
				mJsons.get(index).setReadTimes(json.getReadTimes() +1);
				notifyDataSetChanged();
				// The network calls run off the UI thread; their results are not used here.
				new Thread(new Runnable() {
					@Override
					public void run() {
						JytWebService.getInstance().getResourcesReadTimesAdd(json.getResourcesID());
						JytWebService.getInstance().getResourcesReadTimes(json.getResourcesID());
					}
				}).start();
				
			} else {
				ToastUtil.getInstance().showShort(mContext, "下载中，请稍后");
			}
		} else if (state.equals(state_downloading)) {
			JytDownloadManagerUtil.stop();
		}
	}

	/**
	 * Both paths are canonicalised before comparing, so ".." segments and links are resolved.
	 * Example: the base "/d/res" gives the prefix "/d/res/". "/d/res/a.mp3" passes, while "/d/res"
	 * itself fails the length check. A canonicalisation IOException returns false.
	 */
	private boolean isInsideDirectory(String directory, String path) {
		try {
			String base = new File(directory).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return target.startsWith(prefix) && target.length() > prefix.length();
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Same effect as set: it replaces the list and refreshes.
	 */
	public void setResources(ArrayList<JytResourcesDetailsJson> jsons) {
		mJsons = jsons;
		notifyDataSetChanged();
	}

	/**
	 * 设置是否加载封面*/
	public void setIsGetData(boolean isGetData) {
		mIsGetData = isGetData;
	}

	/**
	 * 定义item显示类型*/
	class HolderView {
		ImageView cover = null;
		TextView name = null;
		TextView author = null;
		TextView fileSize = null;
		TextView downloadSize = null;
		ProgressBar percent = null;
		TextView download = null;
		LinearLayout layout = null;
	}

}
