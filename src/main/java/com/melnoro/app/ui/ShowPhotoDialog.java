/*
 * Displays one image in a dialog in one of three modes, chosen by constructor. The URL mode
 * downloads the image on a worker thread. The local-path mode loads it on a worker thread and has
 * a remove button that reports the path and may delete the file. The file mode decodes at once and
 * has an optional remove button that only reports the path. The worker threads store the bitmap in
 * a shared field and hand view updates to a Handler owned by the constructing thread. Each remove
 * click calls dismiss before its listener, and dismiss recycles any loaded bitmap.
 */
package com.melnoro.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.app.R;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.util.BitmapUtil;
import com.melnoro.app.util.StorageUtil;

import java.io.File;

public class ShowPhotoDialog extends Dialog {

	// 监听删除照片事件
	private onRemovePhotoListener mRemovePhotoListener = new onRemovePhotoListener() {
		// No-op default, so the local-path remove click can call the listener even if
		// setOnRemovePhotoListener was never called.
		public void onRemovePhoto(String imagePath) {
		}
	};
	/**
	 * No-op default for the file-mode remove button.
	 */
	private onRemoveImageListener mRemoveImageListener = new onRemoveImageListener() {

		@Override
		public void onRemovePhoto(String path) {

		}
	};
	/**
	 * Written by the loader thread in the first two constructors and read on the UI thread in the
	 * posted runnable; dismiss recycles it.
	 */
	private Bitmap mBitmap = null;
	/**
	 * Created inside the constructor, so it binds to the constructing thread's Looper;
	 * constructing on a thread without one makes Handler() throw.
	 */
	private Handler mHandler = null;
	private ImageView mPhoto = null;

	/**
	 * URL mode: the given drawable shows at once while the loading layout is visible, then gives
	 * way to the compressed download or the failure image.
	 */
	public ShowPhotoDialog(Context context, Drawable drawable, final String url) {
		super(context, R.style.no_title_and_bg_dialog);
		setContentView(R.layout.show_photo_dialog_view);
		mHandler = new Handler();
		final LinearLayout layout = (LinearLayout) findViewById(R.id.downloading_layout);
		layout.setVisibility(LinearLayout.VISIBLE);
		mPhoto = (ImageView) findViewById(R.id.photo_iv);
		if (drawable != null) {
			mPhoto.setImageDrawable(drawable);
		}
		mPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		new Thread(new Runnable() {

			public void run() {
				// Download and compression run off the UI thread, capped by the maximum length
				// stored in preferences.
				mBitmap = BitmapUtil.getInstance().getCompressBitmap(
						JytWebService.getInstance().downImageFile(url, null,
								false),
						JytPreferences.getInstance().getImageMaxLength());
				// Views may only change on the UI thread, so the result goes through the handler;
				// a null bitmap selects the failure image, and the loading layout hides either
				// way.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mBitmap != null) {
							mPhoto.setImageBitmap(mBitmap);
						} else {
							mPhoto.setImageResource(R.drawable.download_image_fail);
						}
						layout.setVisibility(LinearLayout.GONE);
					}
				});

			}
		}).start();
		// 将按钮隐藏
		Button remove = (Button) findViewById(R.id.remove_bt);
		remove.setVisibility(Button.GONE);
	}

	/**
	 * Local-path mode: same asynchronous load as the URL mode, with the loading text set; the
	 * remove button keeps the visibility the layout gives it.
	 */
	public ShowPhotoDialog(Context context, final String imagePath) {
		super(context, R.style.no_title_and_bg_dialog);
		setContentView(R.layout.show_photo_dialog_view);
		final LinearLayout layout = (LinearLayout) findViewById(R.id.downloading_layout);
		TextView message = (TextView) findViewById(R.id.message_tv);
		message.setText("正在加载");
		layout.setVisibility(LinearLayout.VISIBLE);
		mHandler = new Handler();
		mPhoto = (ImageView) findViewById(R.id.photo_iv);
		new Thread(new Runnable() {

			public void run() {
				mBitmap = BitmapUtil.getInstance().getCompressBitmap(imagePath,
						JytPreferences.getInstance().getImageMaxLength());
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mBitmap != null) {
							mPhoto.setImageBitmap(mBitmap);
						} else {
							mPhoto.setImageResource(R.drawable.download_image_fail);
						}
						layout.setVisibility(LinearLayout.GONE);
					}
				});

			}
		}).start();

		Button remove = (Button) findViewById(R.id.remove_bt);
		remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Order matters: close and recycle first, then notify the listener while the file
				// still exists, then delete.
				dismiss();
				mRemovePhotoListener.onRemovePhoto(imagePath);
				// 只删除应用图片目录下的文件
				if (imagePath.contains(StorageUtil.getInstance()
						.getJytImageDirectory())) {
					// A substring match, so a path qualifies if the app image directory string
					// appears anywhere in it.
					File file = new File(imagePath);
					file.delete();
				}
			}
		});
	}

	/**
	 * File mode: decoding runs on the calling thread before the dialog shows; a null filePath
	 * leaves the layout's default image, and a click only notifies onRemoveImageListener.
	 */
	public ShowPhotoDialog(Context context, final String filePath,
			boolean remove) {
		super(context, R.style.no_title_and_bg_dialog);
		setContentView(R.layout.show_photo_dialog_view);
		mPhoto = (ImageView) findViewById(R.id.photo_iv);
		if (filePath != null) {
			mBitmap = BitmapUtil.getInstance().getCompressBitmap(filePath,
					JytPreferences.getInstance().getImageMaxLength());
			if (mBitmap != null) {
				mPhoto.setImageBitmap(mBitmap);
			} else {
				mPhoto.setImageResource(R.drawable.download_image_fail);
			}
		}
		Button removeButton = (Button) findViewById(R.id.remove_bt);
		if (remove) {
			removeButton.setVisibility(Button.VISIBLE);
		} else {
			removeButton.setVisibility(Button.GONE);
		}
		removeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				mRemoveImageListener.onRemovePhoto(filePath);
			}
		});
	}

	/**
	 * Callback for the local-path constructor; it runs before that constructor deletes the file.
	 */
	public interface onRemovePhotoListener {
		void onRemovePhoto(String imagePath);
	}

	/**
	 * Callback for the file constructor; this dialog deletes nothing on that path.
	 */
	public interface onRemoveImageListener {
		void onRemovePhoto(String path);
	}

	/**
	 * Must not be null, since the click handler calls the listener without a check.
	 */
	public void setOnRemovePhotoListener(
			onRemovePhotoListener removePhotoListener) {
		mRemovePhotoListener = removePhotoListener;
	}

	public void setOnRemoveImageListener(
			onRemoveImageListener removeImageListener) {
		mRemoveImageListener = removeImageListener;
	}

	/**
	 * The isRecycled check keeps a second dismiss from recycling again; System.gc only requests a
	 * collection.
	 */
	@Override
	public void dismiss() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			System.gc();
		}
		super.dismiss();
	}
}
