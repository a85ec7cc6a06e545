/*
 * Stores the current user's school/class roles in a SQLite table named roles, in a database file
 * under a per-user directory resolved from the uid. The constructor fixes the path and creates or
 * upgrades the table. Each public query or write then gets a connection through
 * getWritableDatabase, runs its statement and closes that connection, so the next call reopens it.
 * The selected column marks the active role: updateDatabase changes it, queryIsSelected reads the
 * row flagged 1, and removeTable empties the table.
 */
package com.melnoro.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.util.RoleBean;
import com.melnoro.app.util.StorageUtil;
import com.melnoro.app.util.TimeRender;

import java.util.ArrayList;

public class UserSQLiteOpenHelper {

	private final String DATABASE_NAME = "local.db3"; // 数据库名字

	private final String TABLE_NAME = "roles";
	private SQLiteDatabase mDatabase = null;
	/**
	 * Full path of the database file, or null when the user directory could not be resolved;
	 * getWritableDatabase retries the resolution while it stays null.
	 */
	private String mPath;
	/**
	 * Set only while getWritableDatabase is opening a connection, so a re-entrant call throws and
	 * close() returns without closing.
	 */
	private boolean mIsInitializing = false;

	public UserSQLiteOpenHelper() {
		String uid = UserInfoPerferences.getInstance().getUid();
		String dirPath = StorageUtil.getInstance().getUserDatebaseDirectory(uid);

		if (dirPath != null) {
			mPath = dirPath + "/" + DATABASE_NAME;
		} else {
			mPath = null;
		}
		// Runs the schema check at construction, so callers can query straight away.
		initDatabase();

	}

	public void initDatabase() {
		// A new table gets isAdmin here but not name or sex; the ALTER steps below add those two,
		// so new and older tables end up with the same columns.
		String sql = "CREATE TABLE IF NOT EXISTS roles(_id INTEGER PRIMARY KEY autoincrement, uid int, schoolid varchar(20), "
				+ "schoolName varchar, classid int, className varchar, " + "role int, selected bit, isAdmin varchar, ver DATETIME);";
		Cursor cur = null;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.execSQL(sql);
			// 查询整个表，检查缺少的列
			cur = db.rawQuery("select * from roles", null);
			// The cursor is only needed for its column names, which are available even when the
			// table has no rows.
			cur.moveToFirst();
			String[] columnName = cur.getColumnNames();
			boolean addNameSex = true;
			for (int i = 0; i < columnName.length; i++) {
				if ("name".equals(columnName[i])) {
					addNameSex = false;
					break;
				}
			}
			// Only name is looked for, and name and sex are added together when it is missing.
			if (addNameSex) {
				sql = "alter table roles add name varchar";
				db.execSQL(sql);
				sql = "alter table roles add sex varchar";
				db.execSQL(sql);
			}

			// Uses the column list read before the ALTERs above, which is still valid because they
			// never touch isAdmin.
			boolean addAdmin = true;
			for (int i = 0; i < columnName.length; i++) {
				if ("isAdmin".equals(columnName[i])) {
					addAdmin = false;
					break;
				}
			}
			if (addAdmin) {
				sql = "alter table roles add isAdmin varchar";
				db.execSQL(sql);
			}
			cur.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// closeCursor tolerates the cursor having already been closed at the end of the try
			// block.
			closeCursor(cur);
			if (db != null) {
				// Closing this connection also closes mDatabase, so the next getWritableDatabase
				// call opens a fresh one.
				db.close();
			}
		}
	}

	public void insert(RoleBean roleBean) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			// The ten placeholders take the ten bean values in order. SQLite fills ver with the
			// current UTC time shifted by eight hours. SQLite matches column names
			// case-insensitively, so schoolId and classId land in schoolid and classid.
			String sql = "insert into roles (uid, schoolId, schoolName, classId, className, role, selected, "
					+ "name, sex, isAdmin, ver) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, datetime('now', '+8 hour'))";
			db.execSQL(
					sql,
					new Object[] { roleBean.getUid(), roleBean.getSchoolId(), roleBean.getSchoolName(),
							roleBean.getClassId(), roleBean.getClassName(), roleBean.getRole(),
							roleBean.getSelected(), roleBean.getName(), roleBean.getSex(), roleBean.getIsAdmin() });

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}

		}
	}

	/**
	 * Reads every row of the table with no uid filter and stamps each bean with the uid from
	 * preferences. The getter indexes follow the select list. Returns an empty list on an empty
	 * table or on any error.
	 */
	public ArrayList<RoleBean> queryAll() {
		SQLiteDatabase db = getWritableDatabase();
		String uid = UserInfoPerferences.getInstance().getUid();
		ArrayList<RoleBean> list = new ArrayList<RoleBean>();
		String sql = "select schoolId, classId, className, role, selected, " + "schoolName, name, sex, isAdmin from roles";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				RoleBean roleBean = new RoleBean();
				roleBean.setUid(uid);
				roleBean.setSchoolId(cursor.getString(0));
				roleBean.setClassId(cursor.getString(1));
				roleBean.setClassName(cursor.getString(2));
				roleBean.setRole(cursor.getInt(3));
				roleBean.setSelected(cursor.getInt(4));
				roleBean.setSchoolName(cursor.getString(5));
				roleBean.setName(cursor.getString(6));
				roleBean.setSex(cursor.getString(7));
				roleBean.setIsAdmin(cursor.getString(8));

				list.add(roleBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			db.close();
		}

		return list;
	}

	/**
	 * Returns only the first row whose selected is 1, or null when there is none. selected is set
	 * to 1 without being read, because the where clause guarantees that value.
	 */
	public RoleBean queryIsSelected() {
		RoleBean roleBean = null;
		String sql = "select uid, schoolId, classId, className, role, schoolName, name, sex, isAdmin from roles where selected=1";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		try {

			cursor = db.rawQuery(sql, null);

			if (cursor.moveToNext()) {
				roleBean = new RoleBean();
				roleBean.setUid(cursor.getString(0));
				roleBean.setSchoolId(cursor.getString(1));
				roleBean.setClassId(cursor.getString(2));
				roleBean.setClassName(cursor.getString(3));
				roleBean.setRole(cursor.getInt(4));
				roleBean.setSchoolName(cursor.getString(5));
				roleBean.setName(cursor.getString(6));
				roleBean.setSex(cursor.getString(7));
				roleBean.setIsAdmin(cursor.getString(8));
				roleBean.setSelected(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			db.close();
		}
		return roleBean;
	}

	/**
	 * 切换班级
	 * 
	 * @param roleBean
	 */
	public void updateDatabase(RoleBean roleBean) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			// 切换班级
			ContentValues cv = new ContentValues();
			// Only selected, ver and isAdmin change. Rows are matched on uid, school, class and
			// role, with role bound as its decimal string; every matching row is updated, and
			// nothing happens when none matches.
			cv.put("selected", roleBean.getSelected());
			cv.put("ver", TimeRender.getInstance().get24DateTime());
			cv.put("isAdmin", roleBean.getIsAdmin());
			db.update(TABLE_NAME, cv, "uid=? and schoolId=? and classId=?and role=?", new String[] {
					roleBean.getUid(), roleBean.getSchoolId(), roleBean.getClassId(),
					String.valueOf(roleBean.getRole()) });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Reads the first row in the table's natural order; moveToFirst after a successful moveToNext
	 * keeps the cursor on that row. On an empty table or an error, the returned bean is new and
	 * unset, with no uid either, but never null.
	 */
	public RoleBean queryFirstRoleBean() {
		SQLiteDatabase db = getWritableDatabase();
		String uid = UserInfoPerferences.getInstance().getUid();

		String sql = "select schoolId, classId, className, role, name, sex, selected, isAdmin from roles";
		Cursor cursor = null;
		RoleBean roleBean = new RoleBean();
		try {
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				cursor.moveToFirst();
				roleBean.setUid(uid);
				roleBean.setSchoolId(cursor.getString(0));
				roleBean.setClassId(cursor.getString(1));
				roleBean.setClassName(cursor.getString(2));
				roleBean.setRole(cursor.getInt(3));
				roleBean.setSelected(cursor.getInt(6));
				roleBean.setName(cursor.getString(4));
				roleBean.setSex(cursor.getString(5));
				roleBean.setIsAdmin(cursor.getString(7));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			db.close();
		}
		return roleBean;
	}

	/**
	 * 清空roles表中的数据
	 */
	public void removeTable() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			// A null where clause deletes every row, while the table and its schema stay.
			db.delete(TABLE_NAME, null, null);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	private void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * Reuses mDatabase while it is open and writable; otherwise opens a new connection, closes the
	 * previous cached one and caches the new one. Example: after insert closes its connection,
	 * isOpen is false, so the next call reopens the file at mPath.
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
			return mDatabase; // The database is already open for business
		}

		if (mIsInitializing) {
			throw new IllegalStateException("getWritableDatabase called recursively");
		}

		boolean success = false;
		SQLiteDatabase db = null;
		try {
			mIsInitializing = true;
			// The path is resolved again here because the uid's directory may have become
			// available since construction. A resolved path is kept in mPath for later calls.
			if (mPath == null) {
				String uid = UserInfoPerferences.getInstance().getUid();
				String dirPath = StorageUtil.getInstance().getUserDatebaseDirectory(uid);
				// Without a directory nothing is written to disk and mPath stays null, so each
				// reopen builds a new in-memory database.
				if (dirPath != null) {
					mPath = dirPath + "/" + DATABASE_NAME;
					db = SQLiteDatabase.openOrCreateDatabase(mPath, null);
				} else {
					// 没有存储目录时使用内存数据库
					db = SQLiteDatabase.create(null);
				}

			} else {
				db = SQLiteDatabase.openOrCreateDatabase(mPath, null);
			}
			success = true;
			return db;
		} finally {
			// Cleared in finally so that an exception while opening does not leave the guard set.
			mIsInitializing = false;
			if (success) {
				// Replacing the cached connection closes the old one, and any error from that
				// close is ignored.
				if (mDatabase != null) {
					try {
						mDatabase.close();
					} catch (Exception e) {
					}

				}
				mDatabase = db;
			} else {
				if (db != null)
					db.close();
			}
		}
	}

	/**
	 * Does nothing while a connection is being opened; otherwise closes and drops the cached
	 * connection.
	 */
	public synchronized void close() {

		if (mIsInitializing)
			return;

		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
			mDatabase = null;
		}
	}
}
