/*
 * Resolves and creates the app's directories on external storage, all under a Jyt root. Each
 * directory getter builds its path, calls getDirPath to create it, and falls back to the parent
 * directory when creation fails, so callers get a usable path rather than an error;
 * getRoleDatebaseDirectory returns null instead. isExistDirectory creates the startup set in one
 * pass, and isAvaiableSpace reports free external space in megabytes.
 */
package com.melnoro.app.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public class StorageUtil {
	private final String TAG = "StorageUtil";

	private static StorageUtil mInstance = null;

	private StorageUtil() {
	}

	public static StorageUtil getInstance() {
		if (mInstance == null) {
			synchronized (StorageUtil.class) {
				if (mInstance == null)
					mInstance = new StorageUtil();
			}
		}
		return mInstance;
	}

	/**
	 * 判断手机外部存储正常
	 */
	public boolean getStorageNormal() {
		// 判断SD卡是否可用
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED) == false) {
			Log.v(TAG, "SD卡不可用");
			return false;
		}
		return true;
	}

	/**
	 * 返回教育通根目录路径
	 */
	public String getJytDirectory() {
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/Jyt";
		// If Jyt cannot be created, the external storage root itself is used.
		if (!getDirPath(path))
			path = Environment.getExternalStorageDirectory().getPath();
		return path;
	}

	/**
	 * 检查存放用户本地数据库
	 */
	public String getUsersDirectory() {
		String path = getJytDirectory() + "/users";
		if (!getDirPath(path))
			path = getJytDirectory();
		return path;
	}

	/**
	 * 教育通图片目录
	 */
	public String getJytImageDirectory() {
		String path = getJytDirectory() + File.separator
				+ "image";
		if (!getDirPath(path))
			path = getJytDirectory();
		return path;
	}

	/**
	 * 教育通下载目录
	 */
	public String getJytDownloadDirectory() {
		String path = getJytDirectory() + File.separator
				+ "download";
		if (!getDirPath(path))
			path = getJytDirectory();
		return path;
	}

	/**
	 * 返回用户头像文件路径
	 * 
	 * @param xmlUserface
	 *            头像文件名
	 */
	public String getSDJytUserFaceFilePath(String xmlUserface) {

		File file = new File(getJytUserFaceDirectory());
		if (!file.exists()) {
			file.mkdirs();
		}
		// The returned path names a file inside the userface directory; the file itself is not
		// created.
		return file.getPath() + "/" + xmlUserface;
	}

	public String getJytUserFaceDirectory() {
		String path = getJytDirectory() + "/userface";
		if (!getDirPath(path))
			path = getJytDirectory();
		return path;
	}

	/**
	 * 检查存放压缩包资源的路径
	 */
	public String getJytResourceDirectory() {
		String path = getJytDirectory() + "/resource";
		if (!getDirPath(path))
			path = getJytDirectory();
		return path;
	}

	/**
	 * 确保目录存在 需要事先确保SD卡存在
	 * 
	 * @param path
	 *            重新创建的路径
	 * @return 返回true标识目录存放成功，返回false标识存放不成功
	 */
	public boolean getDirPath(String path) {
		File file = new File(path);
		// Returns true when the directory already exists or mkdirs creates it. Returns false when
		// the path is a plain file or creation fails.
		if (!file.isDirectory()) {
			// 文件目录不存在
			if (file.mkdirs()) {
				return true;
			}
			return false;
		}
		return true;
	}

	public String getUserDatebaseDirectory(String uid) {
		String path = getUsersDirectory() + "/" + uid;
		if (!getDirPath(path)) {
			path = getJytDirectory();
		}
		return path;
	}

	public String getRoleDatebaseDirectory(String uid, String roleID) {
		String path = getUsersDirectory() + "/" + uid
				+ "/" + roleID;
		// Unlike the other getters, failure gives null rather than a fallback path. It also gives
		// null when external storage is not mounted.
		path = createRoleDatabaseDirectory(path) ? path : null;
		return path;
	}

	public String getAudioDirectory() {
		String path = getJytDirectory() + "/audio";
		getDirPath(path);
		return path;
	}

	/**
	 * 确保启动后必需的文件夹是存在的
	 */
	public boolean isExistDirectory(String uid, String roleId) {
		if (!getStorageNormal())
			return false;
		// Each getter already creates its own directory, so these calls only repeat the check. The
		// user and role directories are created only when their ids are non-null.
		getDirPath(getJytDirectory());
		getDirPath(getJytImageDirectory());
		getDirPath(getJytDownloadDirectory());
		getDirPath(getJytUserFaceDirectory());
		getDirPath(getAudioDirectory());
		getDirPath(getJytResourceDirectory());
		if (uid != null) {
			getUserDatebaseDirectory(uid);
			if (roleId != null)
				getRoleDatebaseDirectory(uid, roleId);
		}
		return true;
	}

	/**
	 * 为不同用户、不同角色创建数据库文件夹，返回是否创建成功
	 */
	public boolean createRoleDatabaseDirectory(String path) {
		if (!getStorageNormal()) {
			return false;
		}
		return getDirPath(path);
	}

	@SuppressWarnings("deprecation")
	public boolean isAvaiableSpace(int sizeMb) {
		boolean ishasSpace = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			StatFs statFs = new StatFs(sdcard);
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			// Integer division truncates. For example, 2500 blocks of 4096 bytes give 10240000
			// bytes, which is 9 MB, so sizeMb 9 returns false because the test is strictly
			// greater.
			long availableSpare = (blocks * blockSize) / (1024 * 1024);
			if (availableSpare > sizeMb) {
				ishasSpace = true;
			}
		}
		return ishasSpace;
	}

	public void foundDir(String path) {
	}

}
