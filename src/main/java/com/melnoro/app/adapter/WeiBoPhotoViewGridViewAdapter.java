package com.melnoro.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.melnoro.app.util.AsyncWeiboIamgeLoader;

import java.util.ArrayList;

/**
 * 待发送照片（本地文件）的缩略图：一行，每张一列，边长 size
 */
public class WeiBoPhotoViewGridViewAdapter extends BaseAdapter {
	private Context mContext = null;
	private ArrayList<String> mPhotos = new ArrayList<String>();
	private int mSize = 0;
	private GridView mGridView = null;
	private AsyncWeiboIamgeLoader mImageLoader = new AsyncWeiboIamgeLoader();

	public WeiBoPhotoViewGridViewAdapter(Context context, ArrayList<String> photos, int size, GridView gridView) {
		mContext = context;
		mSize = size;
		mGridView = gridView;
		setPhotos(photos);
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
		final ImageView imageView;
		ViewHolder holder;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(mSize, mSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder = new ViewHolder();
			imageView.setTag(holder);
		} else {
			imageView = (ImageView) convertView;
			holder = (ViewHolder) imageView.getTag();
		}
		holder.imagePaht = mPhotos.get(position);
		imageView.setImageBitmap(mImageLoader.loadImageBitmap(mContext, holder.imagePaht, mSize,
				new AsyncWeiboIamgeLoader.ImageFaceCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, String path) {
						if (path.equals(((ViewHolder) imageView.getTag()).imagePaht)) {
							imageView.setImageBitmap(imageBitmap);
						}
					}
				}));
		return imageView;
	}

	public static class ViewHolder {
		public String imagePaht = null;
	}
}
