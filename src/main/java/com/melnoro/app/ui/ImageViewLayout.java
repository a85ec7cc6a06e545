package com.melnoro.app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melnoro.app.R;
import com.melnoro.app.util.BitmapUtil;
import com.melnoro.app.util.JytUtil;

/**
 * 一页大图（通知图片、微博图片）：图片按页面大小居中显示，点击图片通过 JytUtil 通知所在界面
 */
public class ImageViewLayout extends FrameLayout {
	private ImageView mImageView = null;
	private Activity mActivity = null;
	private int mWidth = 0;
	private int mHeight = 0;

	public ImageViewLayout(Activity activity) {
		super(activity);
		mActivity = activity;
		mImageView = new ImageView(activity);
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 页面的宽、高（屏幕减去状态栏）
	 */
	public void setWH(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 显示本地图片：最长边不超过 maxImageLength，也不超过页面；读不出时显示下载失败的图
	 */
	public void setImagePath(String path, int maxImageLength) {
		Bitmap bitmap = BitmapUtil.getInstance().getCompressBitmap(path,
				Math.min(maxImageLength, Math.max(mWidth, mHeight)));
		if (bitmap == null) {
			mImageView.setImageResource(R.drawable.download_image_fail);
			return;
		}
		mImageView.setImageBitmap(bitmap);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JytUtil.getInstance().imageClick();
			}
		});
	}
}
