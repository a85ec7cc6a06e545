/*
 * Two-screen picker. The folder list appears at once with a searching prompt, while a background
 * thread walks external storage. When the thread finishes, it passes a folder map to the UI
 * thread, which redraws the list. Choosing a folder replaces the content view with a grid of its
 * photos, and each tap toggles a photo in mSelected within the remaining quota. mSelected belongs
 * to the activity, so picks made in one folder survive a switch to another. Back leaves the grid
 * for the folder list; only the confirm button sets a result.
 */
package com.melnoro.app.photos;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoro.app.BaseActivity;
import com.melnoro.app.R;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.util.AsyncWeiboIamgeLoader;
import com.melnoro.app.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * 选择手机里的照片：先列出存储中有照片的文件夹，再列出一个文件夹的照片，勾选后确定。
 * 以 resultCode 4 返回所选照片的路径（String[] "paths"）；"image_number" 是已选的张数。
 */
public class SelectPhotoActivity extends BaseActivity {
	/**
	 * Result code handed to setResult when the user confirms; the caller recognises the reply by
	 * it.
	 */
	private final int MY_PHOTOS = 4;
	/**
	 * Size requested from the image loader for every cell, for folder covers and for photo
	 * thumbnails alike.
	 */
	private final int THUMB_SIZE = 200;

	private BaseTitleView mTitleView = null;
	private int mMaxNumber = 0;// 还能选的张数
	/** 文件夹 -> 其中的照片（新的在前）；查找完之前为 null */
	private LinkedHashMap<String, ArrayList<String>> mFolders = null;
	private ArrayList<String> mFolderPaths = new ArrayList<String>();
	private ArrayList<String> mPhotos = new ArrayList<String>();// 当前文件夹的照片
	private ArrayList<String> mSelected = new ArrayList<String>();
	private boolean mIsPhotos = false;
	private AsyncWeiboIamgeLoader mImageLoader = new AsyncWeiboIamgeLoader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Quota example: with a limit of 9 and image_number 3, up to 6 more photos can be picked.
		// If image_number is at or above the limit, the quota is 0 or less and every new tap only
		// shows the toast.
		mMaxNumber = getResources().getInteger(R.integer.notice_max_image_size)
				- getIntent().getIntExtra("image_number", 0);
		// Drawn before the scan starts; mFolders is still null here, which selects the "searching"
		// text in showFolders.
		showFolders();
		new Thread(new Runnable() {
			public void run() {
				// The map is built off the UI thread and published only inside runOnUiThread, so
				// mFolders and mFolderPaths are read and written on the UI thread alone.
				final LinkedHashMap<String, ArrayList<String>> folders = new LinkedHashMap<String, ArrayList<String>>();
				findPhotos(Environment.getExternalStorageDirectory(), folders);
				runOnUiThread(new Runnable() {
					public void run() {
						mFolders = folders;
						// List order is LinkedHashMap insertion order. A subfolder is put before
						// its parent, because the recursive call returns before the parent's own
						// put.
						mFolderPaths.addAll(folders.keySet());
						// Before this point mFolderPaths was empty, so no folder could have been
						// opened; redrawing the folder screen shows the results.
						showFolders();
					}
				});
			}
		}).start();
	}

	/**
	 * 收集 dir 下（含子文件夹，隐藏的除外）的 jpg、png、gif、bmp 照片
	 */
	private void findPhotos(File dir, LinkedHashMap<String, ArrayList<String>> folders) {
		// listFiles gives null for an unreadable path or a non-directory, which ends that branch
		// without an entry.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		ArrayList<File> photos = new ArrayList<File>();
		for (File file : files) {
			// Names starting with "." are skipped, for files and folders alike, so hidden
			// directories are never entered.
			if (file.getName().startsWith(".")) {
				continue;
			}
			// Directories are searched recursively. Other entries count as photos only when the
			// whole lowercased name matches the pattern, so IMG_1.JPG qualifies but photo.jpg.bak
			// does not.
			if (file.isDirectory()) {
				findPhotos(file, folders);
			} else if (file.getName().toLowerCase().matches(".+\\.(jpe?g|png|gif|bmp)")) {
				photos.add(file);
			}
		}
		// Only a folder that directly holds at least one photo gets an entry. A folder whose
		// photos all sit in subfolders appears only through those subfolders.
		if (photos.size() > 0) {
			// Sorted newest first by modification time: a file stamped 2000 ms comes before one
			// stamped 1000 ms. The first entry is therefore the folder's cover.
			Collections.sort(photos, new Comparator<File>() {
				public int compare(File f1, File f2) {
					return Long.compare(f2.lastModified(), f1.lastModified());
				}
			});
			ArrayList<String> paths = new ArrayList<String>();
			for (File photo : photos) {
				paths.add(photo.getPath());
			}
			// The key is the full folder path. The folder list shows it, showPhotos looks it up,
			// and the title uses its last segment.
			folders.put(dir.getPath(), paths);
		}
	}

	private void initTitle(String title) {
		mTitleView = (BaseTitleView) findViewById(R.id.titleview);
		mTitleView.setTitle(title);
		mTitleView.setLeftButtonVisibility(View.VISIBLE);
		mTitleView.setLeftButton(R.string.back);
		mTitleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mTitleView.setRightButton("确定");
		mTitleView.getRightButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The paths are placed on the same intent that started the activity, so the
				// caller's own extras, such as image_number, come back with them.
				getIntent().putExtra("paths", mSelected.toArray(new String[mSelected.size()]));
				setResult(MY_PHOTOS, getIntent());
				finish();
			}
		});
		// Confirm stays hidden until something is picked. initTitle runs on every screen switch,
		// so this re-reads mSelected each time.
		mTitleView.setRightButtonVisibility(mSelected.size() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 相册列表
	 */
	private void showFolders() {
		mIsPhotos = false;
		// Each switch inflates a fresh layout, so the title view and the list are new objects and
		// mTitleView is looked up again in initTitle.
		setContentView(R.layout.fragment_photofolder);
		initTitle("相册");
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new PhotoAdapter(mFolderPaths, R.layout.item_photofolder));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showPhotos(mFolderPaths.get(position));
			}
		});
		TextView prompt = (TextView) findViewById(R.id.prompt_message_tv);
		// A null map means the scan is still running; a non-null map with no paths means it
		// finished with nothing found. The prompt appears only while the list is empty.
		prompt.setText(mFolders == null ? "正在查找照片..." : "没有找到照片");
		prompt.setVisibility(mFolderPaths.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 一个文件夹的照片，点击勾选或取消
	 */
	private void showPhotos(String folder) {
		mIsPhotos = true;
		// The grid adapter shares this list with the map entry, so a position in onItemClick
		// indexes the same path that the cell shows.
		mPhotos = mFolders.get(folder);
		setContentView(R.layout.fragment_photoselect);
		initTitle(new File(folder).getName());
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new PhotoAdapter(mPhotos, R.layout.item_selectphoto));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mPhotos.get(position);
				// A selected path can always be removed. A new path is added only while fewer than
				// mMaxNumber are held; otherwise a toast names the limit and nothing changes. The
				// checkbox is then set from mSelected rather than flipped, so it stays unchecked
				// when the quota refused the add. With a quota of 6 and six picked, a seventh tap
				// only shows the toast.
				if (mSelected.contains(path)) {
					mSelected.remove(path);
				} else if (mSelected.size() < mMaxNumber) {
					mSelected.add(path);
				} else {
					ToastUtil.getInstance().showShort(SelectPhotoActivity.this, "最多只能选择" + mMaxNumber + "张");
				}
				((CheckBox) view.findViewById(R.id.selected_cb)).setChecked(mSelected.contains(path));
				mTitleView.setRightButtonVisibility(mSelected.size() > 0 ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// In the grid, back returns to the folder list and keeps the selection. Only from the
		// folder list does it leave the activity, and this path never calls setResult.
		if (mIsPhotos) {
			showFolders();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 文件夹（首张照片、名称、张数）或照片（缩略图、勾选）
	 */
	private class PhotoAdapter extends BaseAdapter {
		/**
		 * One adapter serves both screens: mLayout chooses the row layout, and getView compares it
		 * to item_photofolder to decide what a path means.
		 */
		private ArrayList<String> mPaths;
		private int mLayout;

		/**
		 * The list is held by reference, so rows always follow the list the adapter was built
		 * with.
		 */
		PhotoAdapter(ArrayList<String> paths, int layout) {
			mPaths = paths;
			mLayout = layout;
		}

		public int getCount() {
			return mPaths.size();
		}

		public Object getItem(int position) {
			return mPaths.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(mLayout, parent, false);
			}
			String path = mPaths.get(position);
			String photo = path;
			// Here path is a folder key. The cover is the folder's first and newest photo, and the
			// count is the size of its list, for example "12张".
			if (mLayout == R.layout.item_photofolder) {
				photo = mFolders.get(path).get(0);
				((TextView) convertView.findViewById(R.id.name_tv)).setText(new File(path).getName());
				((TextView) convertView.findViewById(R.id.num)).setText(mFolders.get(path).size() + "张");
			} else {
				((CheckBox) convertView.findViewById(R.id.selected_cb)).setChecked(mSelected.contains(path));
			}
			// The two row layouts give their image views different ids, so the id follows the
			// layout.
			final ImageView imageView = (ImageView) convertView.findViewById(
					mLayout == R.layout.item_photofolder ? R.id.imageView : R.id.selectImage);
			// Tagging the view with its photo path lets a late callback check whether the view
			// still shows that photo. A recycled row gets the new tag before its load starts.
			imageView.setTag(photo);
			Bitmap bitmap = mImageLoader.loadImageBitmap(SelectPhotoActivity.this, photo, THUMB_SIZE,
					new AsyncWeiboIamgeLoader.ImageFaceCallback() {
						public void imageLoaded(Bitmap imageBitmap, String path) {
							// A bitmap that arrives for a path the row no longer shows is dropped,
							// so fast scrolling never puts a stale image into a reused cell.
							if (path.equals(imageView.getTag())) {
								imageView.setImageBitmap(imageBitmap);
							}
						}
					});
			// Whatever the loader returns now is shown at once. If it is null, this clears an
			// image left over from a recycled row until the callback fills it.
			imageView.setImageBitmap(bitmap);
			return convertView;
		}
	}
}
