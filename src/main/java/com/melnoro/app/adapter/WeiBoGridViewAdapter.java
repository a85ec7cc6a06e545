/*
 * Shows one weibo's thumbnails in a grid. Each is loaded through the caller's AsyncOldImageLoader,
 * or left as a placeholder while loading is off. A tap opens ShowWeiboPhotosActivity with every
 * full-size URL and the tapped index when slide mode is set. Otherwise it opens a ShowPhotoDialog
 * with the thumbnail's current drawable and that photo's full URL.
 */
package com.melnoro.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melnoro.app.R;
import com.melnoro.app.ShowWeiboPhotosActivity;
import com.melnoro.app.mode.json.WeiboTypeDataJson;
import com.melnoro.app.ui.ShowPhotoDialog;
import com.melnoro.app.util.AsyncOldImageLoader;

import java.util.ArrayList;

/**
 * 一条微博的照片（缩略图）；点一张看大图：可滑动时在 ShowWeiboPhotosActivity 中翻看全部照片，
 * 否则只显示这一张
 */
public class WeiBoGridViewAdapter extends BaseAdapter {
	private Activity mActivity = null;
	private ArrayList<WeiboTypeDataJson> mPhotos = null;
	/**
	 * The loader is supplied by the caller and shared with it, not created here.
	 */
	private AsyncOldImageLoader mLoader = null;
	private boolean mIsSlide = false;
	private boolean mIsGetData = true;

	public WeiBoGridViewAdapter(Activity activity, ArrayList<WeiboTypeDataJson> photos, AsyncOldImageLoader loader) {
		mActivity = activity;
		mPhotos = photos;
		mLoader = loader;
	}

	public void setIsSlide(boolean isSlide) {
		mIsSlide = isSlide;
	}

	/**
	 * @param isGetData	false 时（列表拖动中）只显示占位图，不加载
	 */
	public void setPhotos(ArrayList<WeiboTypeDataJson> photos, boolean isGetData) {
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		mPhotos = photos == null ? new ArrayList<WeiboTypeDataJson>() : photos;
		mIsGetData = isGetData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPhotos.size();
	}

	@Override
	public Object getItem(int position) {
		return mPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.weibo_photo_item, null);
		}
		final ImageView photo = (ImageView) convertView.findViewById(R.id.imgv_weibophoto);
		final String url = mPhotos.get(position).getThumburl();
		if (mIsGetData) {
			mLoader.setWeiboImage(url, photo, R.drawable.weibo_photo_grid_normal);
		} else {
			photo.setImageResource(R.drawable.weibo_photo_grid_normal);
		}
		// A new listener is set on every bind, so a recycled cell opens the photo at its current
		// position.
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsSlide) {
					// The URL list is built at click time from the current photos, so the index
					// still lines up: position 2 of 5 photos opens the third of five URLs.
					ArrayList<String> urls = new ArrayList<String>();
					for (WeiboTypeDataJson json : mPhotos) {
						urls.add(json.getPicurl());
					}
					Intent intent = new Intent(mActivity, ShowWeiboPhotosActivity.class);
					intent.putStringArrayListExtra("urls", urls);
					intent.putExtra("position", position);
					mActivity.startActivity(intent);
				} else {
					// Passes whatever drawable the thumbnail shows right now, which is the
					// placeholder if loading was off or has not finished.
					new ShowPhotoDialog(mActivity, photo.getDrawable(), mPhotos.get(position).getPicurl()).show();
				}
			}
		});
		return convertView;
	}
}
