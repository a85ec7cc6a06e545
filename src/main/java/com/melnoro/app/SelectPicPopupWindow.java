/*
 * Shows a picker panel whose buttons start the camera, the system content picker, a location
 * screen or an in-app multi-photo screen. It returns the outcome by putting extras on the very
 * Intent that launched it and calling setResult with code 1. Options arrive as extras on that
 * Intent: image_size, image_number, select_type, image_parent_path and selected_face. Each button
 * starts a child activity with its own request code, and onActivityResult either answers at once
 * or starts a worker thread. That thread reports through the main-thread handler, which shows or
 * hides the wait dialog, sets the result and finishes.
 */
package com.melnoro.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melnoro.app.photos.SelectPhotoActivity;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.ui.WaitDialog;
import com.melnoro.app.util.BitmapUtil;
import com.melnoro.app.util.FileUtil;
import com.melnoro.app.util.JytFileProvider;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.StorageUtil;
import com.melnoro.app.util.ToastUtil;

import java.io.File;

/**
 * 选择照片Activity 包括手机拍照、居校照片、和本地图片
 */
@SuppressLint("HandlerLeak")
public class SelectPicPopupWindow extends Activity implements View.OnClickListener {
	private Button mTakePhotoBt, mPickPhotoBt, mFaceBt, mLocationBt, mCancelBt,
			mPhotosBtn;
	private Intent mIntent;
	private Object myPhotos;
	private int number;
	private LinearLayout mLayout;
	private WaitDialog mDialog = null;// 等待进度框
	private String mPhotoName = "";// 文件名（拍照）
	/**
	 * Set by callCamera before the camera starts and read back in onActivityResult for
	 * TAKE_A_PICTURE, so the camera branch depends on this field surviving until the result
	 * arrives.
	 */
	private String mFilePath = null;// 图片路徑
	private String[] mFilePaths = null;
	private String mLocationPath = null;// 位置图片路徑
	private int mPhotoSize = 0;
	/**
	 * Default folder for camera output; onCreate replaces it when the caller passes
	 * image_parent_path.
	 */
	private String mPhotoParentPath = StorageUtil.getInstance()
			.getJytUserFaceDirectory();

	private final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request codes passed to startActivityForResult and matched against requestCode. The location
	 * and photo screens are instead recognised by the resultCode they return, which must equal
	 * MY_LOCATION or MY_PHOTOS.
	 */
	private final int TAKE_A_PICTURE = 1;
	private final int PHOTOZOOM = 2;
	private final int MY_LOCATION = 3;
	private final int MY_PHOTOS = 4;
	private final int OBTAIN_IMAGE = 6;
	private final int FILE_NO_IMAGE = 5;

	/**
	 * Message codes for the handler below. They are dispatched apart from the request codes, so a
	 * shared value such as 4 does not clash.
	 */
	private final int PICTURES_FAILED = 4;
	private final int OBTAIN_IMAGE_FAIL = 3;// 获取图片失败
	private final int OBTAIN_IMAGE_SUCCESS = 7;
	private final int OBTAIN_IMAGES_SUCCESS = 9;
	private final int OBTAIN_LOCATION_IMAGE = 8;
	// 位置信息
	private double location_X = 0;
	private double location_Y = 0;
	private String location_Adress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_poput_window);
		mIntent = getIntent();
		int size = mIntent.getIntExtra("image_size", -1);
		number = mIntent.getIntExtra("image_number", 0);
		int selectType = mIntent.getIntExtra("select_type", 0);
		String path = mIntent.getStringExtra("image_parent_path");
		// Size limit defaults to the stored preference, and any image_size other than -1 overrides
		// it. For example, image_size=800 gives mPhotoSize 800, while a missing extra keeps the
		// preference.
		mPhotoSize = JytPreferences.getInstance().getImageMaxLength();
		if (size != -1) {
			mPhotoSize = size;
		}
		if (path != null) {
			mPhotoParentPath = path;
		}
		// 相机
		mTakePhotoBt = (Button) findViewById(R.id.btn_take_photo);
		// 本地图片
		mPickPhotoBt = (Button) findViewById(R.id.btn_pick_photo);
		// 取消
		mCancelBt = (Button) findViewById(R.id.btn_cancel);
		// 我的头像
		mFaceBt = (Button) findViewById(R.id.btn_pick_face);
		// 我的位置
		mLocationBt = (Button) findViewById(R.id.btn_pick_location);
		// 我的照片
		mPhotosBtn = (Button) findViewById(R.id.btn_pick_my_photo);
		// The my-photos button is shown only when the caller passes a non-zero select_type.
		if (selectType != 0) {
			mPhotosBtn.setVisibility(View.VISIBLE);
		}
		mFaceBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns at once with selected_face true and no image path.
				mIntent.putExtra("selected_face", true);
				SelectPicPopupWindow.this.setResult(1, mIntent);
				finish();
			}
		});
		// Read before the reset below, because that reset overwrites the same extra on mIntent.
		if (mIntent.getBooleanExtra("selected_face", false))// 如果用于选择照片则显示我的头像
		{
			mFaceBt.setVisibility(View.VISIBLE);
		}

		// Clears the flags on the Intent that will be returned, so every other path reports false
		// unless it sets them again.
		mIntent.putExtra("selected_face", false);
		mIntent.putExtra("selected_location", false);

		mLayout = (LinearLayout) findViewById(R.id.pop_layout);
		// The empty click listener makes the panel consume its own touches, so only touches
		// outside it reach onTouchEvent and close the screen.
		mLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		mDialog = new WaitDialog(SelectPicPopupWindow.this, "正在获取图片");
		// 添加监听
		mCancelBt.setOnClickListener(this);
		mPickPhotoBt.setOnClickListener(this);
		mTakePhotoBt.setOnClickListener(this);
		mLocationBt.setOnClickListener(this);
		mPhotosBtn.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch not consumed by a view, that is outside the panel, closes the picker without
		// setting a result.
		finish();
		return true;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// Swaps to a transparent layout so the buttons are gone while the result is handled.
		setContentView(R.layout.transparent_view);
		Log.d("====location", "onActivityResult:");
		if (resultCode == MY_LOCATION) {
			Log.d("====comress", "resultCode:");
			// The location screen is recognised by its resultCode; its coordinates and address are
			// copied onto the result Intent and returned immediately.
			location_X = data.getDoubleExtra("location_X", 0);
			location_Y = data.getDoubleExtra("location_Y", 0);
			location_Adress = data.getStringExtra("location_adress");
			Log.d("====comress", "location_X:" + location_X);
			Log.d("====comress", "location_X:" + location_Y);
			Log.d("====comress", "location_X:" + location_Adress);
			mIntent.putExtra("location_X", location_X);
			mIntent.putExtra("location_Y", location_Y);
			mIntent.putExtra("location_adress", location_Adress);
			Log.d("====compress", "2  forresult  location_X:" + location_X);
			Log.d("====compress", "2  forresult  location_Y:" + location_Y);
			Log.d("====compress", "2  forresult  location_adress:"
					+ location_Adress);
			SelectPicPopupWindow.this.setResult(1, mIntent);
			finish();
		}

		// 从本地选取多张照片
		else if (resultCode == MY_PHOTOS) {
			Log.d("path url:", "in");
			// Worker thread: OBTAIN_IMAGE shows the wait dialog, then OBTAIN_IMAGES_SUCCESS
			// returns the paths array under image_paths.
			new Thread(new Runnable() {
				public void run() {
					handler.sendEmptyMessage(OBTAIN_IMAGE);
					if (data != null) {
						String[] paths = data.getStringArrayExtra("paths");
						mFilePaths = paths;
						handler.sendEmptyMessage(OBTAIN_IMAGES_SUCCESS);
						for (String p : paths) {
							Log.d("path url:", p);
						}
					}
				}
			}).start();
		} else if (resultCode != RESULT_OK) {
			// 取消：不返回结果
			finish();
		}
		// 成功
		if (resultCode == RESULT_OK) {
			if (resultCode == RESULT_OK) {
				// Works only when storage is usable; otherwise OBTAIN_IMAGE_FAIL returns whatever
				// mFilePath currently holds as image_path.
				if (StorageUtil.getInstance().getStorageNormal()) {
					new Thread(new Runnable() {
						public void run() {
							handler.sendEmptyMessage(OBTAIN_IMAGE);
							// For a gallery pick, the content Uri is resolved to a file path
							// through the MediaStore DATA column. A null cursor yields
							// FILE_NO_IMAGE and an empty cursor yields PICTURES_FAILED.
							if (data != null
									&& requestCode == PHOTOZOOM
									&& data.getData() != null) {
								Uri selectedImage = data.getData();
								Log.d("path url:", selectedImage.toString());
								String[] filePathColumn = { MediaStore.Images.Media.DATA };
								Cursor cursor = getContentResolver().query(
										selectedImage, filePathColumn, "",
										null, "");
								if (cursor == null) {
									handler.sendEmptyMessage(FILE_NO_IMAGE);
									return;
								}
								if (!cursor.moveToFirst()) {
									handler.sendEmptyMessage(PICTURES_FAILED);
									return;
								}
								int columnIndex = cursor
										.getColumnIndexOrThrow(filePathColumn[0]);
								String picturePath = cursor
										.getString(columnIndex);
								Log.d("path url:picturePath:", picturePath);
								cursor.close();
								// 若选择的是图片
								if (FileUtil.getInstance()
										.isImage(picturePath)) {
									// Copies the picked image into the app image folder under a
									// time-based name; if the copy fails, mFilePath points back at
									// the original file.
									mFilePath = StorageUtil.getInstance()
											.getJytImageDirectory()
											+ "/"
											+ FileUtil
													.getInstance()
													.getTimeMillisFileName(
															picturePath);
									if (FileUtil
											.getInstance()
											.copyFile(picturePath, mFilePath) == false) {
										mFilePath = picturePath;
										Log.d("path url: mFilePath:",
												mFilePath);
									}
								}
								// 若选择的是非图片
								else {
									handler.sendEmptyMessage(FILE_NO_IMAGE);
								}
							}

							// For the camera, a missing file at mFilePath means no photo was
							// written, so PICTURES_FAILED shows a toast and closes. Otherwise the
							// file goes to getCompressBitmap with mPhotoSize, and its return value
							// is not used.
							if (requestCode == TAKE_A_PICTURE) {
								File file = new File(mFilePath);
								if (!file.exists()) {
									handler.sendEmptyMessage(PICTURES_FAILED);
									return;
								}
								BitmapUtil
										.getInstance()
										.getCompressBitmap(mFilePath,
												mPhotoSize);
							}
							// Returns mFilePath under image_path.
							handler.sendEmptyMessage(OBTAIN_IMAGE_SUCCESS);
						}
					}).start();
				} else {
					// 失败
					handler.sendEmptyMessage(OBTAIN_IMAGE_FAIL);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Camera errors are only printed, and a missing picker app (ActivityNotFoundException) is
		// ignored, so in both cases the panel stays open.
		case R.id.btn_take_photo: // 拍照
			try {
				callCamera();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_pick_photo://选择本地图片
			try {
				photoZoom();
			} catch (ActivityNotFoundException e) {
			}
			break;
		case R.id.btn_pick_my_photo: // 个人动态照片

			getMyPhotos();

			break;
		case R.id.btn_pick_location:// 我的位置
			getLocation();

			break;
		case R.id.btn_cancel:
			finish();
			break;
		}
	}

	private void photoZoom() {
		// Opens the system content picker for any image type; nothing happens when storage is not
		// usable.
		if (StorageUtil.getInstance().getStorageNormal()) {
			Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
			getImage.addCategory(Intent.CATEGORY_OPENABLE);
			getImage.setType(IMAGE_UNSPECIFIED);
			startActivityForResult(getImage, PHOTOZOOM);
		}
	}

	private void callCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 选择相机输出的JGP文件
		mPhotoName = System.currentTimeMillis() + ".jpg";
		mFilePath = mPhotoParentPath + "/" + mPhotoName;
		// 将照片输出到指定文件路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, JytFileProvider.getUri(new File(
				mFilePath)));
		startActivityForResult(intent, TAKE_A_PICTURE);
	}

	public void getLocation() {
		Intent intent = new Intent(SelectPicPopupWindow.this,
				MyLocationActivity.class);
		startActivityForResult(intent, MY_LOCATION);

	}

	public void getMyPhotos() {
		Intent intent = new Intent(SelectPicPopupWindow.this,
				SelectPhotoActivity.class);
		// Passes on the caller's image_number, which defaults to 0.
		intent.putExtra("image_number", number);
		startActivityForResult(intent, MY_PHOTOS);
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch the dialog and finish
	 * the activity, while the worker threads only send codes.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OBTAIN_IMAGE_FAIL://获取图片失败
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mIntent.putExtra("image_path", mFilePath);
				SelectPicPopupWindow.this.setResult(1, mIntent);
				finish();
				break;
			case PICTURES_FAILED://图片不存在
				mDialog.dismiss();
				ToastUtil.getInstance().showShort(SelectPicPopupWindow.this,
						"拍照失败");
				finish();
				break;
			case FILE_NO_IMAGE://非图片文件
				mDialog.dismiss();
				mIntent.putExtra("file_no_image", true);
				SelectPicPopupWindow.this.setResult(1, mIntent);
				finish();
				break;
			case OBTAIN_IMAGE://获取图片
				if (mDialog == null && mDialog.isShowing()) {
					break;
				}
				mDialog.show();
				break;
			case OBTAIN_IMAGE_SUCCESS://获取成功
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mIntent.putExtra("image_path", mFilePath);
				SelectPicPopupWindow.this.setResult(1, mIntent);
				finish();
				break;

			case OBTAIN_LOCATION_IMAGE:
				// Replaces mDialog with a new dialog carrying a location wait message and shows
				// it.
				mDialog = new WaitDialog(SelectPicPopupWindow.this,
						"正在获取位置信息");
				mDialog.show();
				break;

			case OBTAIN_IMAGES_SUCCESS:
				mDialog.dismiss();
				mIntent.putExtra("image_paths", mFilePaths);
				SelectPicPopupWindow.this.setResult(1, mIntent);
				finish();
				break;

			}
		}
	};

	protected void onDestroy() {
		// Dismisses the wait dialog if it is still showing, so it is not left attached to a
		// destroyed window.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}
}
