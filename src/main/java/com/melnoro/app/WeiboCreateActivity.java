/*
 * Composes a short post of up to 140 weighted characters, with optional images, and hands it off
 * for sending. Images come from the camera or a content picker through onActivityResult. A worker
 * thread resolves each image to a file path and posts codes to the main-thread handler, which
 * refreshes the thumbnail grid, its width and the count label. Every chosen path is added to both
 * the application-wide getJytApplication().mPhotoPaths and the activity's own mPhotoPaths, and
 * removals delete it from both. Only the activity list is saved to instance state. Sending stores
 * the text in JytPreferences, starts the service, broadcasts "broadcast_send_weibo" with a type
 * chosen from the stored group id, then leaves the screen.
 */
package com.melnoro.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.app.adapter.WeiBoPhotoViewGridViewAdapter;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.ExpressionsDialog;
import com.melnoro.app.ui.ShowPhotoDialog;
import com.melnoro.app.ui.ShowPhotoDialog.onRemovePhotoListener;
import com.melnoro.app.ui.WaitDialog;
import com.melnoro.app.util.BitmapUtil;
import com.melnoro.app.util.Expressions.ExpressionListener;
import com.melnoro.app.util.FileUtil;
import com.melnoro.app.util.JytFileProvider;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.NetworkStateUtil;
import com.melnoro.app.util.StorageUtil;
import com.melnoro.app.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * The handler field is an anonymous non-static Handler subclass, which this annotation keeps lint
 * from flagging.
 */
@SuppressLint("HandlerLeak")
public class WeiboCreateActivity extends BaseActivity {
	private EditText mWeiboContent = null;
	private ImageButton mImgBtnExpresions = null;
	private ImageButton mCameraButton = null;
	private ImageButton mLocalPhotoViewButton = null;
	private TextView mWordNumber = null;
	private GridView mPhotoView = null;
	private WeiBoPhotoViewGridViewAdapter mAdapter = null;
	private TextView mPhotoSize = null;
	private WaitDialog mDialog = null;
	private LinearLayout mPhotoLayout = null;
	private TextView mTv = null;
	private String mPhotoName = "";
	/**
	 * Shared between callCamera and the worker thread in onActivityResult: it is the camera's
	 * output file or the copy destination of a picked image, and its value is what gets added to
	 * both path lists.
	 */
	private String mFilePath = null;
	private final String SENDING = "正在发送";
	private final String OBTAINING = "正在加载图片";
	private String mPhotosSizePrompt = "图片数量：";
	private final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Loaded from a resource in onCreate. With a limit of N, the camera and picker buttons work
	 * only while fewer than N paths are held.
	 */
	private int mMaxPhotoSize = 0;
	/**
	 * Measured in the weighted units of calculateLength, not in raw characters.
	 */
	private final int MAX_COUNT = 140;
	/**
	 * Set just before the send broadcast; when it is true, onDestroy skips resetWWNProperty.
	 */
	private boolean mIsSending = false;
	/**
	 * Both sizes come from setGridViewHW and stay 0 until it has run after layout.
	 */
	private int mGridViewWidth = 0;
	private int mGridViewHeight = 0;
	/**
	 * Stays true until the first camera or picker click builds the adapter.
	 */
	private boolean mInitAdapter = true;
	private HorizontalScrollView mHorizontalScrollView = null;

	/**
	 * TAKE_A_PICTURE and PHOTOZOOM are request codes for startActivityForResult; the other
	 * constants are msg.what codes for handler.
	 */
	private final int TAKE_A_PICTURE = 1;
	private final int PHOTOZOOM = 2;
	private final int OBTAIN_IMAGE_SUCCESS = 8;
	private final int OBTAIN_IMAGE = 6;
	private final int FILE_NO_IMAGE = 5;
	private final int PICTURES_FAILED = 4;
	private final int OBTAIN_IMAGE_FAIL = 3;
	/**
	 * Activity-local mirror of the application list, used for saving and restoring instance state.
	 */
	private ArrayList<String> mPhotoPaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_weibo_activity);
		BaseTitleView titleView = (BaseTitleView) findViewById(R.id.titleview);
		String title = getIntent()
				.getStringExtra("title_name");
		if (TextUtils.isEmpty(title)) {
			titleView.setTitle(R.string.new_weibo);
		} else {
			titleView.setTitle(title);
		}
		titleView.setLeftButtonVisibility(View.VISIBLE);
		titleView.setRightButtonVisibility(View.VISIBLE);
		titleView.setRightButton(R.string.weibo_send);

		mWeiboContent = (EditText) findViewById(R.id.edit_microblog_et);
		String hint = getIntent().getStringExtra("weibo_content_hint");
		if (!TextUtils.isEmpty(hint)) {
			mWeiboContent.setHint(hint);
		}

		mPhotoSize = (TextView) findViewById(R.id.photo_size_tv);
		mPhotoLayout = (LinearLayout) findViewById(R.id.photo_layout);
		mTv = (TextView) findViewById(R.id.tv);

		// 来自群组
		String gid = getIntent().getStringExtra("group_id");
		if (gid != null) {
			JytPreferences.getInstance().setGid(gid);
		}

		mDialog = new WaitDialog(this, SENDING);
		mMaxPhotoSize = getResources().getInteger(R.integer.weibophotoMaxSize);
		mImgBtnExpresions = (ImageButton) findViewById(R.id.edit_biaoqing);
		mCameraButton = (ImageButton) findViewById(R.id.btn_camera);
		mLocalPhotoViewButton = (ImageButton) findViewById(R.id.btn_localphotoview);
		mWordNumber = (TextView) findViewById(R.id.word_number_tv);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.app_grid);
		mPhotoView = (GridView) findViewById(R.id.photos_gv);
		/**
		 * 设置图片预览事件
		 */
		mPhotoView.setOnItemClickListener(new OnItemClickListener() {

			// Opens a preview of the tapped thumbnail. Its removal callback drops the path from
			// both lists, then resizes the grid, updates layout visibility, refreshes the adapter
			// and updates the count label.
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				WeiBoPhotoViewGridViewAdapter.ViewHolder holder = (WeiBoPhotoViewGridViewAdapter.ViewHolder) view
						.getTag();
				ShowPhotoDialog dialog = new ShowPhotoDialog(
						WeiboCreateActivity.this, holder.imagePath);
				dialog.setOnRemovePhotoListener(new onRemovePhotoListener() {

					@Override
					public void onRemovePhoto(String imagePath) {
						// 删除已添加到集合中的路径
						getJytApplication().mPhotoPaths.remove(imagePath);
						mPhotoPaths.remove(imagePath);
						setCalculateWidth();
						setPhotoLayoutShowOrHidden();
						mAdapter.setPhotos(getJytApplication().mPhotoPaths);
						mPhotoSize.setText(mPhotosSizePrompt
								+ getJytApplication().mPhotoPaths.size() + "/"
								+ mMaxPhotoSize);
					}
				});
				dialog.show();
			}
		});

		/**
		 * 设置事件监听
		 */
		titleView.getLeftButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		titleView.getRightButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A preference flag allows only one send at a time.
				if (JytPreferences.getInstance().getSendingWeibo()) {
					ToastUtil.getInstance().showShort(
							WeiboCreateActivity.this,
							"已经有微博正在发送，请稍后");
					return;
				}
				if (!NetworkStateUtil.getInstance().isOpenNetwork(
						WeiboCreateActivity.this)) {
					ToastUtil.getInstance().showShort(
							WeiboCreateActivity.this,
							"网络未连接");
					return;
				}
				// The text is stored first, and the emptiness check reads that stored value. An
				// empty text with at least one photo is replaced by a fixed caption, so an
				// image-only post still has content.
				JytPreferences.getInstance().setWeiboContent(
						mWeiboContent.getText().toString());
				if (TextUtils.isEmpty(JytPreferences.getInstance()
						.getWeiboContent())) {
					if (getJytApplication().mPhotoPaths.isEmpty()) {
						ToastUtil.getInstance().showShort(
								WeiboCreateActivity.this,
								"请输入内容");
						return;
					} else {
						JytPreferences.getInstance().setWeiboContent(
								"分享图片: ");
					}
				}
				JytUtil.getInstance().startJytService(getApplicationContext());
				Intent intent = new Intent("broadcast_send_weibo");
				// A stored group id of "0" marks an ordinary post; any other id marks a group
				// post.
				if (JytPreferences.getInstance().getGid()
						.equals("0")) {
					intent.putExtra("weibo_type", "send_weibo");
				} else {
					intent.putExtra("weibo_type", "send_group");
				}
				// Set before onBackPressed, so the onDestroy that follows keeps the prepared
				// state.
				mIsSending = true;
				sendBroadcast(intent);
				onBackPressed();
			}
		});

		mCameraButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter is built lazily because setGridViewHW needs measured views, and
				// views report a size of 0 in onCreate before layout.
				if (mInitAdapter) {
					setGridViewHW();
					mAdapter = new WeiBoPhotoViewGridViewAdapter(getActivity(),
							getJytApplication().mPhotoPaths, mGridViewHeight,
							mPhotoView);
					mPhotoView.setAdapter(mAdapter);
					mInitAdapter = false;
				}

				if (getJytApplication().mPhotoPaths.size() < mMaxPhotoSize) {
					callCamera();
				} else {
					ToastUtil
							.getInstance()
							.showShort(
									WeiboCreateActivity.this,
									"图片已添加到最大数量。");
				}
			}
		});
		mImgBtnExpresions.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ExpressionsDialog dialog = new ExpressionsDialog(
						WeiboCreateActivity.this, mExpressionListener);
				dialog.show();
			}
		});

		mLocalPhotoViewButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mInitAdapter) {
					setGridViewHW();
					mAdapter = new WeiBoPhotoViewGridViewAdapter(getActivity(),
							getJytApplication().mPhotoPaths, mGridViewHeight,
							mPhotoView);
					mPhotoView.setAdapter(mAdapter);
					mInitAdapter = false;
				}

				if (getJytApplication().mPhotoPaths.size() < mMaxPhotoSize) {
					photoZoom();
				} else {
					ToastUtil
							.getInstance()
							.showShort(
									WeiboCreateActivity.this,
									"图片已添加到最大数量。");
				}
			}
		});

		mWeiboContent.addTextChangedListener(mTextWatcher);

		mPhotoSize.setText(mPhotosSizePrompt
				+ getJytApplication().mPhotoPaths.size() + "/" + mMaxPhotoSize);

		boolean isPhotograph = getIntent().getBooleanExtra(
				"photograph", false);
		if (isPhotograph) {
			chooseSource();
		}
	}

	/**
	 * Text appended here passes through mTextWatcher, so it is trimmed when it would go past the
	 * limit.
	 */
	private ExpressionListener mExpressionListener = new ExpressionListener() {

		@Override
		public void ExpressionText(SpannableString str) {
			mWeiboContent.append(str);
		}
	};

	/**
	 * Created as a field while the activity is constructed on the main thread, so messages from
	 * the worker thread run on the UI thread. The null check builds the adapter when a result or
	 * restore arrives before any button click, using the current mGridViewHeight.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (mAdapter == null) {
				mAdapter = new WeiBoPhotoViewGridViewAdapter(getActivity(),
						getJytApplication().mPhotoPaths, mGridViewHeight,
						mPhotoView);
				mPhotoView.setAdapter(mAdapter);
			}
			switch (msg.what) {
			case OBTAIN_IMAGE_SUCCESS:
				//设置显示还是隐藏图片显示布局
				setPhotoLayoutShowOrHidden();
				//设置图片布局的总宽度
				setCalculateWidth();
				//刷新适配器中的图片
				mAdapter.setPhotos(getJytApplication().mPhotoPaths);
				//显示图片数量
				mPhotoSize.setText(mPhotosSizePrompt
						+ getJytApplication().mPhotoPaths.size() + "/"
						+ mMaxPhotoSize);
				//获取图片完毕后关闭加载框
				mDialog.dismiss();
				break;
			case OBTAIN_IMAGE_FAIL:
				mDialog.dismiss();
				ToastUtil.getInstance().showShort(WeiboCreateActivity.this,
						"获取图片失败");
				break;
			case PICTURES_FAILED:
				mDialog.dismiss();
				ToastUtil.getInstance().showShort(WeiboCreateActivity.this,
						"拍照失败");
				break;
			case FILE_NO_IMAGE:
				mDialog.dismiss();
				ToastUtil.getInstance().showShort(WeiboCreateActivity.this,
						"你选择的不是jpg、png、gif、bmp图片文件");
				break;
			// Reuses the send wait dialog as a loading indicator; every other case dismisses it.
			case OBTAIN_IMAGE:
				mDialog.setMessage(OBTAINING);
				mDialog.show();
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Recomputed on every result because layout has finished by now.
		setGridViewHW();
		// Nothing happens unless the result is RESULT_OK and storage reports normal.
		if (resultCode == RESULT_OK
				&& StorageUtil.getInstance().getStorageNormal()) {
			/**
			 * 启动额外线程处理图片，避免卡屏或者ANR
			 */
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The worker first asks the UI thread to show the loading dialog.
					handler.sendEmptyMessage(OBTAIN_IMAGE);
					if (data != null) {
						// 判断是从相册获取图片时显示时调用
						if (requestCode == PHOTOZOOM && data.getData() != null) {
							Uri selectedImage = data.getData();
							String[] filePathColumn = { MediaStore.Images.Media.DATA };
							Cursor cursor = getContentResolver().query(
									selectedImage, filePathColumn, "", null,
									"");
							if (cursor == null) {
								handler.sendEmptyMessage(FILE_NO_IMAGE);
								return;
							}
							// A provider without the file path column gives no path to copy; that
							// counts as a failed pick, as an empty cursor does.
							if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
								String picturePath = cursor
										.getString(cursor
												.getColumnIndex(MediaStore.Images.Media.DATA));
								cursor.close();
								if (!FileUtil.getInstance()
										.isImage(picturePath)) {
									handler.sendEmptyMessage(FILE_NO_IMAGE);
									return;
								}
								// 复制图片，复制失败则使用原路径
								mFilePath = StorageUtil.getInstance()
										.getJytImageDirectory()
										+ "/"
										+ FileUtil
												.getInstance()
												.getTimeMillisFileName(
														picturePath);
								if (!FileUtil.getInstance().copyFile(
										picturePath, mFilePath))
									mFilePath = picturePath;
							} else {
								handler.sendEmptyMessage(PICTURES_FAILED);
								return;
							}
						}
					}

					// Camera branch: the image is expected at the path given as EXTRA_OUTPUT, so
					// success means that file now exists.
					if (requestCode == TAKE_A_PICTURE && mFilePath != null) {
						File file = new File(mFilePath);
						if (!file.exists()) {
							handler.sendEmptyMessage(PICTURES_FAILED);
							return;
						}
					}
					// Both lists get the same path before the success message tells the UI to
					// refresh.
					getJytApplication().mPhotoPaths.add(mFilePath);
					mPhotoPaths.add(mFilePath);
					handler.sendEmptyMessage(OBTAIN_IMAGE_SUCCESS);
				}
			}).start();
		}
	}

	/**
	 * 调用系统拍摄
	 */
	private void callCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The name is the current epoch milliseconds plus ".jpg", and mFilePath keeps the full
		// path for the result handler.
		mPhotoName = System.currentTimeMillis() + ".jpg";
		mFilePath = StorageUtil.getInstance().getJytImageDirectory() + "/"
				+ mPhotoName;
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				JytFileProvider.getUri(new File(mFilePath)));
		startActivityForResult(intent, TAKE_A_PICTURE);
	}

	private void setCalculateWidth() {
		int photoCount = getJytApplication().mPhotoPaths.size();
		// The grid is as wide as all thumbnails together; for example, 3 photos with
		// mGridViewWidth 300 give a width of 900.
		int width = photoCount * mGridViewWidth;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width, mGridViewHeight);
		mPhotoView.setLayoutParams(params);
		// 延迟后滚动到最右侧
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mHorizontalScrollView.smoothScrollTo(mPhotoView.getRight(), 0);
			}
		}, 100);
	}

	private void setPhotoLayoutShowOrHidden() {
		int photoCount = getJytApplication().mPhotoPaths.size();
		if (photoCount > 0) {
			mPhotoLayout.setVisibility(View.VISIBLE);
		} else {
			mPhotoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Called from onCreate when the intent carries the "photograph" flag.
	 */
	private void chooseSource() {
		SelectPicDialog dialog = new SelectPicDialog(WeiboCreateActivity.this);
		dialog.show();
	}

	/**
	 * 从sd卡读取
	 */
	private void photoZoom() {

		// If storage is not normal, the picker is not launched and nothing is shown.
		if (StorageUtil.getInstance().getStorageNormal()) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType(IMAGE_UNSPECIFIED);
			startActivityForResult(intent, PHOTOZOOM);
		}
	}

	/**
	 * Characters with codes 1 to 126 count as half, and all others, including non-ASCII, count as
	 * one; the total is rounded half up. For example, "abc" gives 1.5, rounded to 2, and "你好a"
	 * gives 2.5, rounded to 3.
	 */
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int code = c.charAt(i);
			if (code > 0 && code < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	private void setLeftCount() {
		// Shows a toast once the count reaches the limit; for example, a count of 130 shows 10
		// remaining.
		if (getInputCount() >= MAX_COUNT) {
			ToastUtil.getInstance().showShort(this,
					"已输入到140字");
		}
		mWordNumber.setText("剩余" + (MAX_COUNT - getInputCount()) + "字");
	}

	private long getInputCount() {
		return calculateLength(mWeiboContent.getText().toString());
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		// The watcher detaches itself so its own deletions do not call it again. While the text is
		// over the limit, it deletes from one character before the selection start to the
		// selection end, then moves both ends back by one. For example, with 141 units and the
		// cursor at 141, it deletes range 140 to 141.
		public void afterTextChanged(Editable s) {
			editStart = mWeiboContent.getSelectionStart();
			editEnd = mWeiboContent.getSelectionEnd();
			mWeiboContent.removeTextChangedListener(mTextWatcher);
			while (calculateLength(s.toString()) > MAX_COUNT) {
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			// 再次放入监听器
			mWeiboContent.setSelection(editStart);
			mWeiboContent.addTextChangedListener(mTextWatcher);
			setLeftCount();
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	@Override
	protected void onDestroy() {
		// Dismissing a dialog that is still showing keeps its window from outliving the activity.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (!mIsSending) {
			JytUtil.getInstance().resetWWNProperty(this);
		}
		super.onDestroy();
	}

	/**
	 * Uses the helper TextView's measured size times ten; before layout both values are 0.
	 */
	private void setGridViewHW() {
		// 使用TV的宽高计算图片框尺寸
		mGridViewHeight = mTv.getHeight() * 10;
		mGridViewWidth = mTv.getWidth() * 10;
	}

	/**
	 * Chooser for the image source that cannot be cancelled by touching outside it. Each button
	 * dismisses the dialog first, and Cancel also leaves the activity.
	 */
	class SelectPicDialog extends Dialog {
		private Button mTakePhotoBt;
		private Button mPickPhotoBt;
		private Button mCancelBt;

		public SelectPicDialog(Context context) {
			super(context, R.style.down_to_up_dialog);
			setContentView(R.layout.select_pic_poput_window);
			setCanceledOnTouchOutside(false);
			mTakePhotoBt = (Button) findViewById(R.id.btn_take_photo);
			mPickPhotoBt = (Button) findViewById(R.id.btn_pick_photo);
			mCancelBt = (Button) findViewById(R.id.btn_cancel);

			mTakePhotoBt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					callCamera();
				}
			});

			mPickPhotoBt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					photoZoom();
				}
			});

			mCancelBt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					WeiboCreateActivity.this.onBackPressed();
				}
			});
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back closes the dialog and also leaves the activity.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				dismiss();
				WeiboCreateActivity.this.onBackPressed();
			}
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		System.out.println("===onSaveInstanceState===");
		// Only the activity-local list and the text are saved; onRestoreInstanceState rebuilds the
		// application list from them.
		outState.putStringArrayList("paths", mPhotoPaths);
		outState.putString("content",
				mWeiboContent.getText().toString());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Setting the text passes it through mTextWatcher, so it is trimmed and the remaining
		// count is updated.
		String content = savedInstanceState.getString("content");
		if (content != null) {
			mWeiboContent.setText(content);
		}
		if (savedInstanceState.getStringArrayList("paths") != null) {
			mPhotoPaths = savedInstanceState.getStringArrayList("paths");
			// The application list is cleared so that it matches the restored list without
			// duplicates. Each non-gif path is first passed to getCompressBitmap with the
			// preference's maximum length.
			getJytApplication().mPhotoPaths.clear();
			for (String path : mPhotoPaths) {
				if (!FileUtil.getInstance().getSuffix(path, false)
						.equals("gif")) {
					BitmapUtil
							.getInstance()
							.getCompressBitmap(
									path,
									JytPreferences.getInstance()
											.getImageMaxLength());
				}
				getJytApplication().mPhotoPaths.add(path);
			}
			// Reuses the success path to rebuild the grid, its width and the count label; the
			// handler creates the adapter if none exists yet.
			handler.sendEmptyMessage(OBTAIN_IMAGE_SUCCESS);
		}
	}
}
