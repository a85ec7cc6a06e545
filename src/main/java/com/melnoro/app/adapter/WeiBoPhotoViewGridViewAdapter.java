/*
 * Shows local photo paths as one row of center-cropped thumbnails: the grid gets one column per
 * photo, and each cell is a bare ImageView of the given height. Bitmaps come from an
 * AsyncWeiboIamgeLoader, either returned at once or delivered later through a callback that checks
 * the cell's current path.
 */
package com.melnoro.app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.melnoro.app.R;
import com.melnoro.app.util.AsyncWeiboIamgeLoader;

import java.util.ArrayList;

/**
 * 待发送的本地照片排成一行（每张一列）的缩略图；格子的 tag 是 ViewHolder，带着照片路径
 */
public class WeiBoPhotoViewGridViewAdapter extends BaseAdapter {
	private Activity mActivity = null;
	private ArrayList<String> mPhotos = null;
	private int mHeight = 0;
	private GridView mGridView = null;
	private AsyncWeiboIamgeLoader mLoader = new AsyncWeiboIamgeLoader();

	public static class ViewHolder {
		public String imagePath = null;
		public ImageView image = null;
	}

	public WeiBoPhotoViewGridViewAdapter(Activity activity, ArrayList<String> photos, int height, GridView gridView) {
		mActivity = activity;
		mPhotos = photos;
		mHeight = height;
		mGridView = gridView;
		// One column per photo, so 3 photos give 3 columns in a single row; setPhotos repeats this
		// to keep the row in step with the list.
		mGridView.setNumColumns(photos.size());
	}

	public void setPhotos(ArrayList<String> photos) {
		mPhotos = photos;
		mGridView.setNumColumns(photos.size());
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			holder.image = new ImageView(mActivity);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The cell is a direct child of the GridView, so it needs AbsListView.LayoutParams:
			// the width fills the column and the height is fixed to mHeight.
			holder.image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeight));
			convertView = holder.image;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.imagePath = mPhotos.get(position);
		// The placeholder is shown first, so a recycled cell doesn't keep its previous photo while
		// the new one loads.
		holder.image.setImageResource(R.drawable.weibo_photo_grid_normal);
		Bitmap bitmap = mLoader.loadImageBitmap(mActivity, holder.imagePath, mHeight,
				new AsyncWeiboIamgeLoader.ImageFaceCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, String path) {
						// The path check drops a late result for a cell that has since been
						// rebound to another photo.
						if (imageBitmap != null && path.equals(holder.imagePath)) {
							holder.image.setImageBitmap(imageBitmap);
						}
					}
				});
		// A non-null return is the bitmap ready at once, so it is shown without waiting for the
		// callback.
		if (bitmap != null) {
			holder.image.setImageBitmap(bitmap);
		}
		return convertView;
	}
}
