package com.melnoro.app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melnoro.app.R;
import com.melnoro.app.util.BitmapUtil;
import com.melnoro.app.util.JytUtil;

/**
 * 大图浏览的一页：图片按页面大小居中显示。点图片通知 JytUtil 的图片点击监听，
 * 点图片外的空白处是这个布局自己的点击。
 */
public class ImageViewLayout extends FrameLayout {
	private ImageView mImageView = null;
	private Activity mActivity = null;

	public ImageViewLayout(Activity activity) {
		super(activity);
		mActivity = activity;
		mImageView = new ImageView(activity);
		mImageView.setAdjustViewBounds(true);
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JytUtil.getInstance().imageClick();
			}
		});
		addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/** 图片最大的宽和高 */
	public void setWH(int width, int height) {
		mImageView.setMaxWidth(width);
		mImageView.setMaxHeight(height);
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 显示本地图片（长边压缩到 size 以内）；读不出时显示下载失败的图
	 */
	public void setImagePath(String path, int size) {
		Bitmap bitmap = BitmapUtil.getInstance().getCompressBitmap(path, size);
		if (bitmap != null) {
			mImageView.setImageBitmap(bitmap);
		} else {
			mImageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.download_image_fail));
		}
	}
}
