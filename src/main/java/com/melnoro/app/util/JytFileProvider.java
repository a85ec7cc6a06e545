package com.melnoro.app.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 把本应用的文件交给别的应用（相机）读写：content://com.melnoro.app.files/文件的路径。
 * 只能通过 Intent 授予的权限访问（不导出）。
 */
public class JytFileProvider extends ContentProvider {
	/**
	 * This must equal the authority the provider is registered under.
	 */
	public static final String AUTHORITY = "com.melnoro.app.files";

	public static Uri getUri(File file) {
		return new Uri.Builder().scheme("content").authority(AUTHORITY).path(file.getPath()).build();
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// parseMode accepts "r", "w", "rw", "rwt" and the like, and throws
		// IllegalArgumentException for any other mode.
		return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI is reported as image/jpeg, whatever the file holds.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
