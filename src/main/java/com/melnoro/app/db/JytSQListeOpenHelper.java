/*
 * Stores the app's local data (chat messages, notices, pending requests, contacts, appraisals,
 * feed posts and an idiom list) in one SQLite file per logged-in role. The file path comes from
 * the stored user preferences. The singleton creates the file and all sixteen tables on first use,
 * then hands out the same helper to every caller. Every method gets its handle from
 * getWritableDatabase, which caches one open connection in mDatabase and reopens it when it is
 * closed or read-only. close() drops both the connection and the singleton, so the next
 * getInstance rebuilds the path from the preferences then current. Many methods catch SQLException
 * and report failure as false, an empty list, a default object or zero instead of throwing.
 */
package com.melnoro.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.melnoro.app.guoxueresource.mode.ChengYuJson;
import com.melnoro.app.mode.json.ObtainWeiboDataJson;
import com.melnoro.app.mode.json.ObtainWeiboDataSonJson;
import com.melnoro.app.mode.json.WeiboTypeDataJson;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.util.ChatMessageBean;
import com.melnoro.app.util.ContactBean;
import com.melnoro.app.util.GroupBean;
import com.melnoro.app.util.JytMessageBean;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.NoticeBean;
import com.melnoro.app.util.StorageUtil;
import com.melnoro.app.util.StudentAppraiseUtil;
import com.melnoro.app.xmppmanager.XmppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class JytSQListeOpenHelper 
{
	private final String TAG = "JytSQListeOpenHelper";
	/**
	 * The single shared instance, created lazily by getInstance. close() sets it back to null so
	 * the next caller builds a fresh helper.
	 */
	private static JytSQListeOpenHelper mInstance = null;
	/**
	 * The file name is appended to the per-role directory in the constructor, so each role
	 * directory holds its own copy of this database.
	 */
	public final String DATABASE_NAME = "jiayuantong.db3";
	public final int DATABASE_VERSION = 1;
	public final String SENDER_NAME = "senderName";
	public final String SENDER_JID = "senderJid";
	public final String RESEIVER_NAME = "reseiverName";
	public final String RESEIVER_JID = "reseiverJid";
	public final String MESSAGE = "message";
	public final String SEND_TIME = "sendTime";
	public final String CHAT_TYPE = "chatType";
	/**
	 * These table-name constants are spliced into every SQL string in this class. Changing one
	 * points the code at a different table: CREATE TABLE IF NOT EXISTS would then make a new empty
	 * table, and rows already stored under the old name would no longer be read.
	 */
	public final String sChatMsgs = "chatMsgs";
	public final String sNotices = "notices";
	public final String sMsgPending = "msgPending";
	public final String sContact = "contact";
	public final String sFriendGroups = "friendGroups";
	public final String sLoginInfo = "loginInfo";
	public final String sAppraiseItems = "appraiseItems";
	public final String sStudentAppraise = "studentAppraise";
	public final String sStudentAppraiseSub = "studentAppraiseSub";
	public final String sOpenFireServers = "openFireServers";
	public final String sCommonAppraise = "commonAppraise";
	public final String sWeibo = "weibo";
	public final String sQuanzi = "quanzi";
	public final String sTableVer = "tableVer";
	public final String sDBVer = "DBVer";
	public final String sChengYu = "chengyu";
	//是否已读
	public final int YI_DU = 1;
	public final int WEI_DU = 0;
	public final int SEND_WORD = 8;//发送文字
	public final int SEND_IMAGE = 9;//发送图片
	public final int SEND_VOICE = 10;//发送语音
	public final int SEND_LOCATION = 11;//发送位置
	/** ContactChatAdapter 按这些消息类型显示 */
	public final int MESSAGE_TYPE_IS_TXT = SEND_WORD;
	public final int MESSAGE_TYPE_IS_IMAGE = SEND_IMAGE;
	public final int MESSAGE_TYPE_IS_VOICE = SEND_VOICE;
	public final int MESSAGE_TYPE_IS_LOCATION = SEND_LOCATION;
	/** msgPending.processed：已处理 */
	public final int PROCESSED = 1;
	/**
	 * Page size for queryChattingRecords. Each call reads at most 5 rows, starting at an offset of
	 * LIMIT times the stored page counter.
	 */
	private final int LIMIT = 5;
	/**
	 * The cached connection shared by all methods. It is replaced inside getWritableDatabase and
	 * cleared by close().
	 */
	private SQLiteDatabase mDatabase = null;
	/**
	 * Set only while getWritableDatabase is opening a connection, so a nested call during that
	 * window fails instead of opening a second one.
	 */
	private boolean mIsInitializing = false;
	/**
	 * Full path of the database file. It is null when no role directory is available, and then
	 * getWritableDatabase falls back to an in-memory database.
	 */
	private String mPath;
	
	/**
	 * Private, so instances come only from getInstance. It fixes the file path from the current
	 * user's preferences and then creates the tables, so any instance handed out already has its
	 * schema.
	 */
	private JytSQListeOpenHelper()
	{
		Log.d("==compress", "table JytSQListeOpenHelper:");
		String strUid = UserInfoPerferences.getInstance().getUid();
		String schoolid = UserInfoPerferences.getInstance().getSchoolId();
		String classid = UserInfoPerferences.getInstance().getClassId();
		// The teacher flag becomes a single digit so it can be joined onto the directory key
		// below.
		int isTeacher = 
				UserInfoPerferences.getInstance().getIsTeacher() ? 1 : 0;
		// The key joins school id, class id and the teacher digit. For example, school "12", class
		// "3" and a teacher give "1231", so the same uid gets a separate file for each school,
		// class and role.
		String directoryPath = StorageUtil.getInstance().getRoleDatebaseDirectory(strUid, schoolid+classid+isTeacher);
		// With a null directory, mPath stays null. getWritableDatabase then opens an in-memory
		// database, whose contents exist only while that connection stays open.
		if(directoryPath != null)
		{
			mPath = directoryPath + "/" + DATABASE_NAME;
		}
		else
		{
			mPath = null;
		}
		// Runs after mPath is set, because the first getWritableDatabase call inside it opens the
		// file at that path.
		initSQLiteDatabase();
	}
	
	/**
	 * Checks mInstance once without the lock and again inside the class lock. Concurrent first
	 * callers therefore construct the helper only once, while later calls skip the lock entirely.
	 */
	public static JytSQListeOpenHelper getInstance()
	{
		if(mInstance == null)
		{
			synchronized (JytSQListeOpenHelper.class) 
			{
				if(mInstance == null)
				{
					mInstance = new JytSQListeOpenHelper();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Creates every table if it is missing, adds columns that older files lack, and seeds the
	 * DBVer row. All statements use IF NOT EXISTS or existence checks, so calling this again on an
	 * existing file leaves its data alone. It returns false as soon as any statement throws
	 * SQLException, and keeps whatever was created before that point, since no transaction wraps
	 * the steps.
	 */
	public boolean initSQLiteDatabase()
	{
		Log.d("==compress", "table initSQLiteDatabase:");
		
		/**
		 * create table chatMsgs
		 */
		String sql = "CREATE TABLE IF NOT EXISTS " + sChatMsgs + "(" 
				+ "_id INTEGER PRIMARY KEY autoincrement, "
				+ "charWithName varchar, "
				+ "charWithJID varchar, "
				+ MESSAGE + " TEXT, "
				+ "chatTime DATETIME, "
				+ "isRecived bit, "
				+ "isReaded bit, "
				+ "isSended bit, "//发或者没发出去
				+ "messageType int, "//发送内容的类型
				+ "originalImageAddress varchar, "//原图保存地址
				+ "breviaryImageAddress varchar, "//缩略图保存地址
				+ "rowver DATETIME);";
		/**
		 * create table notices
		 */
		String strNotices = "CREATE TABLE IF NOT EXISTS " + sNotices + "(" 
				+ "_id INTEGER PRIMARY KEY autoincrement, "
				+ "title varchar, "
				+ "datetime varchar, "
				+ "description varchar, "
				+ "creater varchar, "
				+ "url varchar, "
				+ "Appraise int, "
				+ "noticetype int, "
				+ "isReaded bit, "
				+ "selfCreate bit, "
				+ "isSended bit, "//是否发送（0 未发送 1 已发送）用于重发
				+ "rowver DATETIME);";
		/**
		 * create table msgPending
		 */
		String strMsgPending = "CREATE TABLE IF NOT EXISTS " + sMsgPending + "(" 
				+ "_id INTEGER PRIMARY KEY autoincrement, "
				+ "msgType int, "
				+ "fromJID varchar, "
				+ "gid int, "
				+ "message varchar, "
				+ "fromUser varchar, "
				+ "result int, "
				+ "processed bit, "
				+ "rowver DATETIME);";
		/**
		 * create table contact
		 */
		String strContact = "CREATE TABLE IF NOT EXISTS " + sContact + "(" 
				+ "_id INTEGER PRIMARY KEY autoincrement, "
				+ "uid bigint, "
				+ "username  varchar, "
				+ "faceImg varchar, "
				+ "email varchar, "
				+ "inserttime datetime, "
				+ "JID" + " varchar, "
				+ "schoolid varchar(20), "
				+ "classid int, "
				+ "isCustom bit, "
				+ "isStudent bit, "
				+ "pinyin varchar, "
				+ "memo TEXT, "
				+ "appraiseversions DATETIME, "
				+ "rowver DATETIME);";
		/**
		 * create table friendGroups
		 */
		String strFriendGroups = "CREATE TABLE IF NOT EXISTS " + sFriendGroups + "(" 
				+ "_id INTEGER PRIMARY KEY, "
				+ "gid int, "
				+ "gName varchar, "
				+ "uid int, "
				+ "groupMemo varchar, "
				+ "rowver DATETIME);";
		/**
		 * create table loginInfo
		 */
		String strLoginInfo = "CREATE TABLE IF NOT EXISTS " + sLoginInfo + "(" 
				+ "_id INTEGER PRIMARY KEY, "
				+ "loginID varchar, "
				+ "loginPwd varchar, "
				+ "UID" + " bigint, "
				+ "JID varchar, "
				+ "JPWD varchar, "
				+ "JServer varchar, "
				+ "schoolID varchar(20), "
				+ "classID int, "
				+ "permission int, "
				+ "faceImg varchar);";
		/**
		 * create table appraiseItems
		 */
		String strAppraiseItems = "CREATE TABLE IF NOT EXISTS " + sAppraiseItems + "(" 
				+ "_id INTEGER PRIMARY KEY, "
				+ "appraiseItemsID int, "
				+ "appraiseItemsName varchar, "
				+ "weight int, "
				+ "rowver DATETIME);";
		/**
		 * create table studentAppraise
		 */
		String strStudentAppraise = "CREATE TABLE IF NOT EXISTS " + sStudentAppraise + "(" 
				+ "_id INTEGER PRIMARY KEY, "
				+ "uid" + " bigint, "
				+ "appraiseValue int, "
				+ "url varchar, "//存储文本或者是图片地址
				+ "createrUid int, "//评语的创建者id
				+ "description varcher, "//评语的描述
				+ "appraiseTime datetime );";
		/**
		 * create table studentAppraiseSub
		 */
		String strStudentAppraiseSub = "CREATE TABLE IF NOT EXISTS " + sStudentAppraiseSub + "(" 
				+ "_id INTEGER PRIMARY KEY, "
				+ "studentAppraiseID int, "
				+ "appraiseItemsID int, "
				+ "appraiseValue int, "
				+ "appraiseMemo TEXT);";
		
		/**
		 * create table openFireServers
		 */
		String strOpenFireServers = "CREATE TABLE IF NOT EXISTS " + sOpenFireServers + "(" 
				+ "_id INTEGER PRIMARY KEY, "
				+ "serverIP varchar);";
		
		/**
		 * create table commonAppraise
		 */
		String strCommonAppraise = "CREATE TABLE IF NOT EXISTS " + sCommonAppraise + "(" 
				+ "_id INTEGER PRIMARY KEY autoincrement, "
				+ "commonAppraiseID int, "
				+ "appraiseItemsID int, "
				+ "AppraiseText varchar, "
				+ "rowver DATETIME);";
		
		/**
		 * create table weibo
		 */
		String strWeibo = "CREATE TABLE IF NOT EXISTS " + sWeibo + "(" 
				+ "_id INTEGER PRIMARY KEY autoincrement, "
				+ "weibo_id varchar, "
				+ "uid varchar, "
				+ "content varchar, "
				+ "ctime varchar, "
				+ "_from int, "
				+ "comment int, "
				+ "transpond_id int, "
				+ "transpond int, "
				+ "type int, "
				+ "type_data TEXT, "
				+ "from_data varchar, "
				+ "from_group varchar, "
				+ "favorited varchar, "
				+ "transpond_data TEXT, "
				+ "timestamp varchar, "
				+ "isdel bit, "
				+ "face varchar, "
				+ "uname varchar);";
		
		/**
		 * create table quanzi
		 */
		String strQuanzi = "CREATE TABLE IF NOT EXISTS " + sQuanzi + "(" 
				+ "_id INTEGER PRIMARY KEY autoincrement, "
				+ "weibo_id varchar, "
				+ "uid varchar, "
				+ "content varchar, "
				+ "ctime varchar, "
				+ "_from int, "
				+ "comment int, "
				+ "transpond_id int, "
				+ "transpond int, "
				+ "type int, "
				+ "type_data TEXT, "
				+ "from_data varchar, "
				+ "from_group varchar, "
				+ "favorited varchar, "
				+ "transpond_data TEXT, "
				+ "timestamp varchar, "
				+ "isdel bit, "
				+ "face varchar, "
				+ "uname varchar);";
		
		/**
		 * create table tableVer
		 */
		String strTableVer = "CREATE TABLE IF NOT EXISTS " + sTableVer + "(" 
				+ "_id INTEGER PRIMARY KEY autoincrement, "
				+ "tableName varchar, "
				+ "rowver DATETIME);";
		/**
		 * create table DBVer
		 */
		String strDBVer = "CREATE TABLE IF NOT EXISTS " + sDBVer + "(" 
				+ "_id INTEGER PRIMARY KEY, "
				+ "Ver varchar);";
		
		/**
		 * create table chengyu
		 */
		String strChengYu = "CREATE TABLE IF NOT EXISTS " + sChengYu + "(" 
				+ "chengyu_id varchar PRIMARY KEY , "
				+ "chengyu_letter varchar,"
				+ "chengyu_name varchar);";
		
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		try
		{
			db.execSQL(sql);
			db.execSQL(strNotices);
			db.execSQL(strMsgPending);
			db.execSQL(strContact);
			db.execSQL(strFriendGroups);
			db.execSQL(strLoginInfo);
			db.execSQL(strAppraiseItems);
			db.execSQL(strStudentAppraise);
			db.execSQL(strStudentAppraiseSub);
			db.execSQL(strOpenFireServers);
			db.execSQL(strCommonAppraise);
			db.execSQL(strWeibo);
			db.execSQL(strQuanzi);
			db.execSQL(strTableVer);
			db.execSQL(strDBVer);
			db.execSQL(strChengYu);
			// Runs after the CREATE statements because it reads and writes tableVer, which has to
			// exist first.
			initTableVers();
			
			// 向前兼容：检查studentAppraise是否有createrUid字段，没有则添加
			cursor = db.rawQuery("select * from " + sStudentAppraise, null);
			cursor.moveToFirst();
			boolean noCreaterUid = true;
			for (int i = 0; i < cursor.getColumnNames().length; i++)
			{
				String fieldName = cursor.getColumnNames()[i];
				if ("createrUid".equals(fieldName))
				{
					noCreaterUid = false;
					break;
				}
			}
			// Files created before createrUid was part of the schema get the column through ALTER
			// TABLE. New files already have it from the CREATE statement, so the check finds it
			// and skips this step.
			if (noCreaterUid)
			{
				sql = "alter table " + sStudentAppraise + " add createrUid int";
				db.execSQL(sql);
			}
			
			// 向前兼容：检查studentAppraise是否有description字段，没有则添加
			cursor.moveToFirst();
			boolean noDescription = true;
			for (int i = 0; i < cursor.getColumnNames().length; i++)
			{
				String fieldName = cursor.getColumnNames()[i];
				if ("description".equals(fieldName))
				{
					noDescription = false;
					break;
				}
			}
			if (noDescription)
			{
				sql = "alter table " + sStudentAppraise + " add description varchar";
				db.execSQL(sql);
			}
			
			// Closed here because the variable is reassigned next, and the finally block closes
			// only the last cursor it holds.
			cursor.close();
			
			// Inserts the DBVer seed row only when the table is empty. An existing row, with
			// whatever Ver it holds, is left as is, and the method returns true either way.
			cursor = db.rawQuery("select * from " + sDBVer, null);
			if(cursor.getCount() > 0)
			{
				return true;
			}
			else
			{
				String insertSql = "insert into " + sDBVer 
						+ "(_id, Ver) values (1, '0')";
				db.execSQL(insertSql);
				return true;
			}
		}
		catch(SQLException e)
		{
			Log.i("JytSQListeOpenHelper", e.getMessage());
			return false;
		}
		finally
		{
			closeCursor(cursor);
		}
	}
	
	/**
	 * Inserts one chat row with bound parameters. chatTime is produced by SQLite as UTC plus eight
	 * hours in 'YYYY-MM-DD HH:MM:SS' form, and the bean's own chat time is ignored. It returns
	 * false on SQLException and true otherwise.
	 */
	public boolean insertChatMsg(ChatMessageBean msg)
	{
		SQLiteDatabase db = getWritableDatabase();
		try 
		{
			db.execSQL("insert into " + sChatMsgs + " (" + 
					"charWithName, " + 
					"charWithJID, " + 
					MESSAGE + ", " + 
					"chatTime, " +
					"isRecived, " + 
					"isReaded, " + 
					"rowver, " + 
					"isSended, " + 
					"messageType, " +
					"originalImageAddress, " +
					"breviaryImageAddress) values(?, ?, ?, datetime('now','+8 hour'), ?, ?, ?, ?, ?, ?, ?)", 
					new Object[]{
						msg.getChatWithName(), 
						msg.getChatWithJid(), 
						msg.getMessage(), 
						msg.getIsRecived(), 
						msg.getIsReaded(), 
						msg.getRowver(),
						msg.getIsSended(),
						msg.getMessageType(),
						msg.getOriginalImageAddress(),
						msg.getBreviaryImageAddress()});
			return true;
		} 
		catch (SQLException e) 
		{
			return false;
		}
	}
	/**
	 * 离线消息插入
	 * @param msg
	 */
	public void insertOffLineChatMsg(ChatMessageBean msg)
	{
		SQLiteDatabase db = getWritableDatabase();
		try 
		{
			ContentValues cv = new ContentValues();
			cv.put("charWithName", msg.getChatWithName());
			cv.put("charWithJID", msg.getChatWithJid());
			cv.put(MESSAGE, msg.getMessage());
			cv.put("chatTime", msg.getChatTime());
			cv.put("isRecived", msg.getIsRecived());
			cv.put("isReaded", msg.getIsReaded());
			cv.put("rowver", msg.getRowver());
			cv.put("isSended", msg.getIsSended());
			cv.put("messageType", msg.getMessageType());
			cv.put("originalImageAddress", msg.getOriginalImageAddress());
			cv.put("breviaryImageAddress", msg.getBreviaryImageAddress());
			db.insert(sChatMsgs, null, cv);
		} 
		catch (SQLException e) 
		{
			Log.e(TAG, "插入离线消息失败");
		}
	}
	
	/**
	 * Rejects the new row when an unprocessed row with the same fromJID and msgType 1 already
	 * exists. The test always uses msgType 1, whatever type the bean carries. A duplicate and an
	 * SQL error both return false; only an actual insert returns true.
	 */
	public boolean insertMsgPending(JytMessageBean messageBean)
	{
		boolean isSucceed = false;
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		try
		{
			/**
			 * 如果是新的加好友请求 过来，而数据库中有了这个人的未处理的消息，则丢弃。
			 */
			String sql = "select fromJID from " + sMsgPending + " where fromJID=? and msgType=? and processed=?";
			cursor = db.rawQuery(sql, new String[]{messageBean.getJid(), 
					"1", "0"});
			if(cursor.getCount() > 0)
			{
				isSucceed = false;
			}
			else
			{
				db.execSQL("insert into " + sMsgPending + " (" +
						"fromJID, " + 
						"msgType, " + 
						"gid, " + 
						"result, " + 
						"processed, " + 
						"rowver, " + 
						"message) values(?, ?, ?, ?, ?, ?, ?)",
						new Object[]{messageBean.getJid(), 
								messageBean.getMsgType(), 
								messageBean.getGid(), 
								messageBean.getResult(), 
								messageBean.getProcessed(), 
								messageBean.getRowver(), 
								messageBean.getMessage()});
				isSucceed = true;				
			}

		}
		catch(SQLException e)
		{
			isSucceed = false;
		}
		finally
		{
			closeCursor(cursor);
		}
		
		return isSucceed;
	}
	
	/**
	 * Rejects the new row when an unprocessed row with the same gid and the given msgType exists.
	 * The check uses the msgType argument, but the stored row takes messageBean.getMsgType(), so
	 * the check only matches stored rows when the caller passes the same value as the bean holds.
	 */
	public boolean insertMsgPending(JytMessageBean messageBean,String msgType)
	{
		boolean isSucceed = false;
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		try
		{
			// 同一gid、同一类型已有未处理的消息时不再插入
			String sql = "select fromJID from " + sMsgPending + " where gid=? and msgType=? and processed=?";
			cursor = db.rawQuery(sql, new String[]{messageBean.getGid(), 
					msgType, "0"});
			if(cursor.getCount() > 0)
			{
				isSucceed = false;
			}
			else
			{
				db.execSQL("insert into " + sMsgPending + " (" +
						"fromJID, " + 
						"msgType, " + 
						"gid, " + 
						"result, " + 
						"processed, " + 
						"rowver, " + 
						"message) values(?, ?, ?, ?, ?, ?, ?)",
						new Object[]{messageBean.getJid(), 
								messageBean.getMsgType(), 
								messageBean.getGid(), 
								messageBean.getResult(), 
								messageBean.getProcessed(), 
								messageBean.getRowver(), 
								messageBean.getMessage()});
				isSucceed = true;				
			}

		}
		catch(SQLException e)
		{
			isSucceed = false;
		}
		finally
		{
			closeCursor(cursor);
		}
		
		return isSucceed;
	}
	
	
	/**
	 * Overwrites every contact column except uid and appraiseversions on rows whose uid matches.
	 * When no row matches, nothing changes and no row is inserted. SQLException is not caught
	 * here.
	 */
	public void updateContact(ContactBean contactBean)
	{
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("username", contactBean.getName());
		cv.put("faceImg", contactBean.getFaceImg());
		cv.put("email", contactBean.getEmail());
		cv.put("inserttime", contactBean.getInserttime());
		cv.put("JID", contactBean.getJid());
		cv.put("schoolid", contactBean.getSchoolId());
		cv.put("classid", contactBean.getClassId());
		cv.put("isCustom", contactBean.getIsCustom());
		cv.put("isStudent", contactBean.getIsStudent());
		cv.put("pinyin", contactBean.getPinYin());
		cv.put("memo", contactBean.getMemo());
		cv.put("rowver", contactBean.getRowver());
		
		String whereArgs[] = new String[]{String.valueOf(contactBean.getUid())};
		db.update(sContact, cv, "uid=?", whereArgs);
	}
	/**
	 * 更新头像地址到数据库
	 * @param contactBean
	 */
	public void updateImagePath(ContactBean contactBean)
	{
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("faceImg", contactBean.getFaceImg());
		String whereArgs[] = new String[]{String.valueOf(contactBean.getUid())};
		db.update(sContact, cv, "uid=?", whereArgs);
	}
	
	/**
	 * Chooses between update and insert by checking whether any contact row already has this uid,
	 * which keeps one row per uid when all contact writes go through here. Any exception is
	 * printed and swallowed, so the caller cannot tell whether a write happened.
	 */
	public void insertOrUpdateContact(ContactBean contactBean)
	{
		SQLiteDatabase db = getWritableDatabase();
		String sql = "select uid from " + sContact + " where uid = " + contactBean.getUid();
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery(sql, null);
			if(cursor.getCount() > 0)
			{
				updateContact(contactBean);
			}
			else
			{
				insertContact(contactBean);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeCursor(cursor);
		}
	}
	
	/**
	 * Inserts a full contact row, including pinyin, and returns false on SQLException. It does not
	 * check for an existing uid; insertOrUpdateContact does that before calling it.
	 */
	public boolean insertContact(ContactBean contactBean)
	{
		SQLiteDatabase db = getWritableDatabase();
		try
		{
			db.execSQL("insert into " + sContact + " (" + 
					"uid, " + 
					"username, " + 
					"faceImg, " + 
					"email, " + 
					"inserttime, " + 
					"JID, " + 
					"schoolid, " + 
					"classid, " + 
					"isCustom, " + 
					"isStudent, " + 
					"pinyin, " + 
					"memo, " + 
					"rowver) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 
					new Object[]{
						contactBean.getUid(), 
						contactBean.getName(), 
						contactBean.getFaceImg(), 
						contactBean.getEmail(), 
						contactBean.getInserttime(), 
						contactBean.getJid(), 
						contactBean.getSchoolId(), 
						contactBean.getClassId(), 
						contactBean.getIsCustom(), 
						contactBean.getIsStudent(), 
						contactBean.getPinYin(),
						contactBean.getMemo(), 
						contactBean.getRowver()});
			return true;
		}
		catch (SQLException e)
		{
			return false;
		}
	}
	
	/**
	 * Updates gName and uid when a row with this gid exists, otherwise inserts gid, gName and uid.
	 * Both paths return true, and false comes only from SQLException.
	 */
	public boolean insertOrUpdateFriendGroups(GroupBean groupBean)
	{
		SQLiteDatabase db = getWritableDatabase();
		String sql = "select gid from " + sFriendGroups + " where gid=?";
		Cursor cursor = null;
		boolean isSucceed = false;
		try 
		{
			cursor = db.rawQuery(sql, new String[]{String.valueOf(groupBean.getGid())});
			if(cursor.getCount() > 0)
			{
				ContentValues values = new ContentValues();
				values.put("gName", groupBean.getGname());
				values.put("uid", groupBean.getUid());
				String[] whereArgs = new String[]{groupBean.getGid()};
				db.update(sFriendGroups, values, "gid=?", whereArgs);
				isSucceed = true;
			}
			else
			{
				sql = "insert into " + sFriendGroups + " (" + 
						"gid, " + 
						"gName, " + 
						"uid) values(?, ?, ?)";
				db.execSQL(sql, new Object[]{groupBean.getGid(), groupBean.getGname(), groupBean.getUid()});
				isSucceed = true;
			}
		} 
		catch (SQLException e) 
		{
			isSucceed = false;
		}
		finally
		{
			closeCursor(cursor);
		}
		return isSucceed;
	}
	
	public boolean insertLoginInfo()
	{
		return false;
	}
	
	public boolean insertAppraiseItems()
	{
		return false;
	}
	
	/**
	 * No exception handling here: an SQLException from execSQL reaches the caller. Column order in
	 * the VALUES list must match the order of the bound array.
	 */
	public void insertStudentAppraise(StudentAppraiseUtil studentAppraiseUtil)
    {
    	SQLiteDatabase db = getWritableDatabase();
    	String sql = "insert into " + sStudentAppraise + " (" + 
		"uid, " + 
		"appraiseValue, " + 
		"url, " + 
		"appraiseTime, " + 
		"createrUid, " + 
		"description) values(?, ?, ?, ?, ?, ?)";
    	db.execSQL(sql, new Object[]{
    			studentAppraiseUtil.get_uid(), 
    			studentAppraiseUtil.get_appraiseValue(), 
    			studentAppraiseUtil.getUrl(), 
    			studentAppraiseUtil.get_appraiseTime(), 
    			studentAppraiseUtil.getCreaterUid(), 
    			studentAppraiseUtil.getDescription()});
    }
	
	public void insertStudentAppraiseSub(StudentAppraiseUtil studentAppraiseUtil)
	{
    	SQLiteDatabase db = getWritableDatabase();
    	String sql = "insert into " + sStudentAppraiseSub + " (" + 
		"studentAppraiseID, " + 
		"appraiseItemsID, " + 
		"appraiseValue, " + 
		"appraiseMemo) values(?, ?, ?, ?)";
    	db.execSQL(sql, new Object[]{
    			studentAppraiseUtil.get_uid(), 
    			studentAppraiseUtil.get_appraiseValue(), 
    			studentAppraiseUtil.getUrl(), 
    			studentAppraiseUtil.get_appraiseTime()});
	}
	
	public boolean insertOpenFireServers()
	{
		return false;
	}
	
	/**
	 * Adds a new tableVer row and does not check whether one already exists; updateTableVer
	 * performs that check before calling it. SQLException propagates to the caller.
	 */
	public void insertTableVer(String tableName, String ver)
	{
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("insert into " + sTableVer + " (" +
				"tableName, " + 
				"rowver) values(?, ?)", 
				new String[]{tableName, ver});
	}
	
	public boolean insertDBVer()
	{
		return false;
	}
	
	/**
	 * Returns true whenever the statement runs, including when no contact had that uid.
	 */
	public boolean deleteContactItem(String uid)
	{
		SQLiteDatabase db = getWritableDatabase();
		String sql = "delete from " + sContact + " where " + "uid=?";
		boolean isSucceed = false;
		try 
		{
			db.execSQL(sql, new Object[]{uid});
			isSucceed = true;
		} 
		catch (SQLException e) 
		{
			isSucceed = false;
		}
		return isSucceed;
	}	
	
	/**
	 * Seeds tableVer rows for eleven tables. The weibo, quanzi, openFireServers, tableVer and
	 * DBVer tables get none, so queryTableVer returns its "0" default for them.
	 */
	public void initTableVers()
	{
		Log.d("==compress", "table initTableVers:");
		initTableVer(sChatMsgs);
		initTableVer(sNotices);
		initTableVer(sMsgPending);
		initTableVer(sContact);
		initTableVer(sFriendGroups);
		initTableVer(sLoginInfo);
		initTableVer(sAppraiseItems);
		initTableVer(sStudentAppraise);
		initTableVer(sStudentAppraiseSub);
		initTableVer(sChengYu);
		initTableVer(sCommonAppraise);
	}
	
	/**
	 * Inserts a row with this tableName and a null rowver only when none exists, so repeated calls
	 * never create duplicates. A null rowver is read back as "0" by queryTableVer.
	 */
	public void initTableVer(String tableName)
	{
		Log.d("==compress", "table num:" + tableName);
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		try
		{
			String sql = "select tableName from " + sTableVer + " where tableName=?";
			cursor = db.rawQuery(sql, new String[]{tableName});
			if(cursor.getCount() < 1)
			{
				sql = "insert into " + sTableVer + " (" + 
						"tableName) values(?)";
				db.execSQL(sql, new String[]{tableName});
			}
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeCursor(cursor);
		}
	}
	
	/**
	 * Deletes every friendGroups row with this gid. It returns true whenever the statement runs,
	 * even if nothing matched.
	 */
	public boolean removeFriendGroup(GroupBean groupBean)
	{
		boolean isDelete = false;
		SQLiteDatabase db = getWritableDatabase();
		try
		{
			String sql = "delete from " + sFriendGroups + " where gid =?";
			db.execSQL(sql, new Object[]{groupBean.getGid()});
			isDelete = true;
		}
		catch(SQLException e)
		{
			isDelete = false;
		}
		return isDelete;
	}
	
	/**
	 * Reads gid, gName and uid as strings in that column order. An SQLException leaves whatever
	 * groups were read before it in the returned list.
	 */
	public ArrayList<GroupBean> getFriendGroups()
	{
		SQLiteDatabase db = getWritableDatabase();
		ArrayList<GroupBean> arrGroup = new ArrayList<GroupBean>();
		Cursor cursor = null;
		try
		{
			String sql = "select gid, gName, uid from " + sFriendGroups;
			cursor = db.rawQuery(sql, null);
			GroupBean groupBean;
			while(cursor.moveToNext())
			{
				groupBean = new GroupBean();
				groupBean.setGid(cursor.getString(0));
				groupBean.setGname(cursor.getString(1));
				groupBean.setUid(cursor.getString(2));
				
				arrGroup.add(groupBean);
			}
		}
		catch(SQLException e)
		{
			
		}
		finally
		{
			closeCursor(cursor);
		}
		return arrGroup;
	}
	
	/**
	 * Loads every unread chat row into beans and then groups them by chat JID. Message order
	 * inside each list follows the cursor order, since there is no ORDER BY. Order across JIDs
	 * follows HashMap iteration and is undefined. An exception while reading still lets the rows
	 * read so far be grouped and returned.
	 */
	public Map<String, ArrayList<ChatMessageBean>> queryUnreadMessages()
	{
		SQLiteDatabase db = getWritableDatabase();
		ArrayList<ChatMessageBean> arrChatMessage = new ArrayList<ChatMessageBean>();
		Map<String, ArrayList<ChatMessageBean>> mapMsg = new HashMap<String, ArrayList<ChatMessageBean>>();
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery("select charWithName, charWithJID, message, chatTime, "
					+ "messageType, "
					+ "originalImageAddress, "
					+ "breviaryImageAddress from " + sChatMsgs + " where isReaded = 0", null);
			ChatMessageBean chatMessageBean;
			while(cursor.moveToNext())
			{
				chatMessageBean = new ChatMessageBean();
				String friendName = null;
				// A null stored name is filled from XmppUtil.getFriendName using the JID, so
				// callers get a display value even for rows saved without a name.
				if(cursor.getString(0) == null) 
				{
					String charWithJID = cursor.getString(1);
					friendName = XmppUtil.getInstance().getFriendName(charWithJID);
					chatMessageBean.setChatWithName(friendName);
				}
				else
				{
					chatMessageBean.setChatWithName(cursor.getString(0));
				}
				chatMessageBean.setChatWithJid(cursor.getString(1));
				chatMessageBean.setMessage(cursor.getString(2));
				chatMessageBean.setChatTime(cursor.getString(3));
				chatMessageBean.setMessageType(cursor.getInt(4));
				if(cursor.getString(5) != null)
				{
					chatMessageBean.setOriginalImageAddress(cursor.getString(5));
				}
				if(cursor.getString(6) != null)
				{
					chatMessageBean.setBreviaryImageAddress(cursor.getString(6));
				}
				// Every returned bean is marked as received, whatever the stored isRecived value
				// is.
				chatMessageBean.setIsRecived(1);
				arrChatMessage.add(chatMessageBean);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeCursor(cursor);
		}
		// Builds one list per JID. For example, unread rows from A, B, A give {A: [first, third],
		// B: [second]}.
		for (ChatMessageBean bean : arrChatMessage)
		{
			if (mapMsg.containsKey(bean.getChatWithJid()))
			{
				mapMsg.get(bean.getChatWithJid()).add(bean);
			}
			else
			{
				ArrayList<ChatMessageBean> arr = new ArrayList<ChatMessageBean>();
				arr.add(bean);
				mapMsg.put(bean.getChatWithJid(), arr);
			}
		}
		
		return mapMsg;
	}
	
	/**
	 * 获取所有未读消息
	 * @return
	 */
	public int getAllUnreadMessagesSize() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		int size = 0;
		try {
			cursor = db
					.rawQuery(
							"select charWithName, charWithJID, message, chatTime from "
									+ sChatMsgs + " where isReaded = 0", null);
			if(JytPreferences.getInstance().getIsShowWeiliao()){
				size = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return size;
	}
	
	/**
	 * 根据jid查询未读消息
	 * @param jid
	 * @return
	 */
	public ArrayList<ChatMessageBean> queryUnreadMessages(String jid)
	{
		SQLiteDatabase db = getWritableDatabase();
		ArrayList<ChatMessageBean> arrChatMessage = new ArrayList<ChatMessageBean>();
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery("select charWithName, charWithJID, message, chatTime, _id, isSended, messageType, originalImageAddress, breviaryImageAddress from " 
					+ sChatMsgs + " where isReaded = 0"
					+ " and charWithJID = ?", new String[]{jid});
			ChatMessageBean chatMessageBean;
			while(cursor.moveToNext())
			{
				chatMessageBean = new ChatMessageBean();
				String friendName = null;
				if(cursor.getString(0) == null) 
				{
					String charWithJID = cursor.getString(1);
					friendName = XmppUtil.getInstance().getFriendName(charWithJID);
					chatMessageBean.setChatWithName(friendName);
				}
				else
				{
					chatMessageBean.setChatWithName(cursor.getString(0));
				}
				chatMessageBean.setChatWithJid(cursor.getString(1));
				chatMessageBean.setMessage(cursor.getString(2));
				chatMessageBean.setChatTime(cursor.getString(3));
				chatMessageBean.setId(cursor.getInt(4));
				chatMessageBean.setIsSended(cursor.getInt(5));
				chatMessageBean.setMessageType(cursor.getInt(6));
				String imageAddress = cursor.getString(7);
				if(imageAddress != null) 
					chatMessageBean.setOriginalImageAddress(imageAddress);
				imageAddress = cursor.getString(8);
				if(imageAddress != null) 
					chatMessageBean.setBreviaryImageAddress(imageAddress);
				chatMessageBean.setIsRecived(1);
				arrChatMessage.add(chatMessageBean);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeCursor(cursor);
		}
		
		return arrChatMessage;
	}
	
	/**
	 * 查询聊天记录
	 * @param fJid	聊天对象jid
	 * @return
	 */
	public ArrayList<ChatMessageBean> queryChattingRecords(String fJid)
	{
		ArrayList<ChatMessageBean> arrChatMessage = new ArrayList<ChatMessageBean>();
		SQLiteDatabase db = getWritableDatabase();
		
		int count = JytPreferences.getInstance().getCount();
		Cursor cursor = null;
		try
		{
			// The page offset is LIMIT times the counter. With a counter of 0 the query reads the
			// five newest rows; with 1 it skips those five and reads the next five.
			cursor = db.rawQuery("select charWithName, charWithJID, message, chatTime, isRecived, _id, " + 
					"isSended, messageType, originalImageAddress, breviaryImageAddress from " + sChatMsgs + 
					" where charWithJID =? and isSended=1 and isReaded=1 order by _id desc limit " + LIMIT 
					+ " offset " + (LIMIT * count), new String[]{fJid});
			// The counter is saved right after the query succeeds, so it advances even when the
			// page comes back empty. If rawQuery throws, it stays the same.
			count++;
			JytPreferences.getInstance().setCount(count);
			ChatMessageBean chatMessageBean;
			// The query sorts by _id descending. Reading from the last row backwards flips the
			// page to ascending order. For example, ids 50, 49, 48, 47, 46 come out as 46, 47, 48,
			// 49, 50.
			if(cursor.moveToLast())
			{
				chatMessageBean = new ChatMessageBean();
				String name = null;
				if(cursor.getString(0) == null)
				{
					String charWithJID = cursor.getString(1);
					name = XmppUtil.getInstance().getFriendName(charWithJID);
					chatMessageBean.setChatWithName(name);
				}
				else
				{
					chatMessageBean.setChatWithName(cursor.getString(0));
				}
				chatMessageBean.setChatWithJid(cursor.getString(1));
				chatMessageBean.setMessage(cursor.getString(2));
				chatMessageBean.setChatTime(cursor.getString(3));
				chatMessageBean.setIsRecived(cursor.getInt(4));
				chatMessageBean.setId(cursor.getInt(5));
				chatMessageBean.setIsSended(cursor.getInt(6));
				chatMessageBean.setMessageType(cursor.getInt(7));
				String imageAddress = cursor.getString(8);
				if(imageAddress != null) chatMessageBean.setOriginalImageAddress(imageAddress);
				imageAddress = cursor.getString(9);
				if(imageAddress != null) chatMessageBean.setBreviaryImageAddress(imageAddress);
				arrChatMessage.add(chatMessageBean);
			}
			while (cursor.moveToPrevious())
			{
				chatMessageBean = new ChatMessageBean();
				String name = null;
				if(cursor.getString(0) == null)
				{
					String charWithJID = cursor.getString(1);
					name = XmppUtil.getInstance().getFriendName(charWithJID);
					chatMessageBean.setChatWithName(name);
				}
				else
				{
					chatMessageBean.setChatWithName(cursor.getString(0));
				}
				chatMessageBean.setChatWithJid(cursor.getString(1));
				chatMessageBean.setMessage(cursor.getString(2));
				chatMessageBean.setChatTime(cursor.getString(3));
				chatMessageBean.setIsRecived(cursor.getInt(4));
				chatMessageBean.setId(cursor.getInt(5));
				chatMessageBean.setIsSended(cursor.getInt(6));
				chatMessageBean.setMessageType(cursor.getInt(7));
				String imageAddress = cursor.getString(8);
				if(imageAddress != null) chatMessageBean.setOriginalImageAddress(imageAddress);
				imageAddress = cursor.getString(9);
				if(imageAddress != null) chatMessageBean.setBreviaryImageAddress(imageAddress);
				arrChatMessage.add(chatMessageBean);
			} 
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeCursor(cursor);
		}
		return arrChatMessage;
	}
	
	/**
	 * 加游通未处理消息查询
	 * @return
	 */
	public ArrayList<JytMessageBean> queryJytUnreadMessage()
	{
		SQLiteDatabase db = getWritableDatabase();
		ArrayList<JytMessageBean> arrMsgPending = new ArrayList<JytMessageBean>();
		Cursor cursor = null;
		try
		{
			String sql = "select fromJID, gid, msgType, message, _id from " + sMsgPending 
					+ " where processed = 0";
			cursor = db.rawQuery(sql, null);
			JytMessageBean jytMessageBean;
			while(cursor.moveToNext())
			{
				jytMessageBean = new JytMessageBean();
				String name = getName(cursor.getString(0));
				jytMessageBean.setJid(cursor.getString(0));
				jytMessageBean.setGid(cursor.getString(1));
				jytMessageBean.setMsgType(cursor.getInt(2));
				jytMessageBean.setMessage(cursor.getString(3));
				//id的存储用于改变消息的状态
				jytMessageBean.setId(cursor.getString(4));
				jytMessageBean.setName(name);
				arrMsgPending.add(jytMessageBean);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeCursor(cursor);
		}
		return arrMsgPending;
	}
	
	/**
	 * 根据好友jid查询消息记录中发送失败的记录
	 * @param fJid
	 * @return
	 */
	public ArrayList<ChatMessageBean> querySendedFailMessages(String fJid) {
		SQLiteDatabase db = getWritableDatabase();
		ArrayList<ChatMessageBean> arrChatMessage = new ArrayList<ChatMessageBean>();
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery("select charWithName, charWithJID, message, chatTime, isRecived, _id" +
					", isSended, messageType, originalImageAddress, breviaryImageAddress from " + sChatMsgs + 
					" where charWithJID =? and isSended=0", new String[]{fJid});
			ChatMessageBean chatMessageBean;
			while(cursor.moveToNext())
			{
				chatMessageBean = new ChatMessageBean();
				String name = getName(cursor.getString(0));
				chatMessageBean.setChatWithName(name);
				chatMessageBean.setChatWithJid(fJid);
				chatMessageBean.setMessage(cursor.getString(2));
				chatMessageBean.setChatTime(cursor.getString(3));
				chatMessageBean.setIsRecived(cursor.getInt(4));
				chatMessageBean.setId(cursor.getInt(5));
				chatMessageBean.setIsSended(cursor.getInt(6));
				chatMessageBean.setMessageType(cursor.getInt(7));
				String imageAddress = cursor.getString(8);
				if(imageAddress != null) chatMessageBean.setOriginalImageAddress(imageAddress);
				imageAddress = cursor.getString(9);
				if(imageAddress != null) chatMessageBean.setBreviaryImageAddress(imageAddress);
				arrChatMessage.add(chatMessageBean);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeCursor(cursor);
		}
		return arrChatMessage;
	}
	
	/**
	 * Counts unprocessed pending rows according to two display preferences. With both on, every
	 * row counts once, because msgType 1 rows hit continue. Rows of types 1, 2, 1 give 3 with both
	 * on, 2 with only Weiliao on, and 3 with only group on. When Weiliao is off, msgType 1 rows
	 * fall through to the group check.
	 */
	public int getAllJytUnreadMessageSize()
	{
		SQLiteDatabase db = getWritableDatabase();
		int size = 0;
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery("select msgType, fromJID, gid from " + sMsgPending + " where processed = 0", null);
			while(cursor.moveToNext()){
				//是否显示微聊
				if(JytPreferences.getInstance().getIsShowWeiliao()){
					if(cursor.getInt(0) == 1){
						size++;
						continue;
					}
				}
				//是否显示群聊
				if(JytPreferences.getInstance().getIsShowGroup()){
					size++;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeCursor(cursor);
		}
		return size;
	}
	
	/**
	 * 将聊天消息置成已读
	 * @param jid
	 */
	public boolean updateUnread(String jid) 
	{
		boolean isSucceed = false;
		SQLiteDatabase db = getWritableDatabase();
		ArrayList<ChatMessageBean> arrUnreadMessages = queryUnreadMessages(jid);
		try
		{
			for (ChatMessageBean chatMessageBean : arrUnreadMessages)
			{
				ContentValues cv = new ContentValues();
				cv.put("isReaded", 1);
				String whereArgs[] = new String[]{String.valueOf(chatMessageBean.getId())};
				db.update(sChatMsgs, cv, "_id=?", whereArgs);
			}
			isSucceed = true;
		}
		catch(Exception e)
		{
			Log.i("JytSQListeOpenHelper", "设置未读为已读失败");
			isSucceed = false;
		}
		return isSucceed;
	}
	/**
	 * 将发送失败的消息置成发送成功
	 */
	public void updateSendedFailToSucceed(String id) 
	{
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("isSended", 1);
		String whereArgs[] = new String[]{String.valueOf(id)};
		db.update(sChatMsgs, cv, "_id=?", whereArgs);
	}
	
	/**
	 * 更新加游通未处理消息状态
	 * @param messageBean 需要跟新的消息实体类
	 */
	public boolean updateMsgPending(JytMessageBean messageBean) 
	{
		boolean isSucceed = false;
		SQLiteDatabase db = getWritableDatabase();
		try
		{
			String whereArgs[] = new String[]{messageBean.getId()};
			ContentValues cv = new ContentValues();
			cv.put("fromJID", messageBean.getJid());
			cv.put("result", messageBean.getResult());
			cv.put("processed", messageBean.getProcessed());
			db.update(sMsgPending, cv, "_id=?", whereArgs);
			isSucceed = true;
		}
		catch(SQLException e)
		{
			isSucceed = false;
		}
		return isSucceed;
	}
	
	/**
	 * 根据uid变量联系人信息
	 * @param strUid
	 * @return
	 */
	public ContactBean queryContactInfo(String strUid)
	{
		SQLiteDatabase db = getWritableDatabase();
		String sql = "select uid, username, faceImg, email, inserttime, JID, " + 
				"schoolid, classid, isCustom, isStudent, memo, rowver from " + sContact + " where uid=?";
		ContactBean contactBean = new ContactBean();
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery(sql, new String[]{strUid});
			while(cursor.moveToNext())
			{
				contactBean.setUid(cursor.getInt(0));
				contactBean.setName(cursor.getString(1));
				contactBean.setFaceImg(cursor.getString(2));
				contactBean.setEmail(cursor.getString(3));
				contactBean.setInserttime(cursor.getString(4));
				contactBean.setJid(cursor.getString(5));
				contactBean.setSchoolId(cursor.getString(6));
				contactBean.setClassId(cursor.getInt(7));
				contactBean.setIsCustom(cursor.getInt(8));
				contactBean.setIsStudent(cursor.getInt(9));
				contactBean.setMemo(cursor.getString(10));
				contactBean.setRowver(cursor.getString(11));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeCursor(cursor);
		}
		return contactBean;
	}
	
	/**
	 * Loads every contact through obtainContact, using its 13-column select list.
	 */
	public ArrayList<ContactBean> queryContactInfo() {
		String sql = "select uid, username, faceImg, email, inserttime, JID, "
				+ "schoolid, classid, isCustom, isStudent, pinyin, memo, rowver from " + sContact;
		return obtainContact(sql);
	}
	
	/** 
	 * 模糊检索联系人[输入数字，字符，或者汉字]
	 * @param key
	 * @return
	 */
	public ArrayList<ContactBean> queryContacts(String key)
	{
		String sql = "select uid, username, faceImg, email, inserttime, JID, " + 
				"schoolid, classid, isCustom, isStudent, pinyin, memo, rowver from " + sContact
				+ " where pinyin like ? or username like ?";
		return obtainContact(sql, new String[]{"%" + key.toUpperCase(Locale.getDefault()) + "%", 
				"%" + key + "%"});
	}
	/**
	 * 查询老师
	 * @return
	 */
	public ArrayList<ContactBean> queryTeacher()
	{
		String sql = "select uid, username, faceImg, email, inserttime, JID, " + 
				"schoolid, classid, isCustom, isStudent, pinyin, memo, rowver from " + sContact
				+ " where isStudent=0 and isCustom=0";
		return obtainContact(sql);
	}
	/**
	 * 查询同班同学
	 * @return
	 */
	public ArrayList<ContactBean> querySchoolmate()
	{
		String sql = "select uid, username, faceImg, email, inserttime, JID, " + 
				"schoolid, classid, isCustom, isStudent, pinyin, memo, rowver from " + sContact
				+ " where isStudent=1 and isCustom=0";
		return obtainContact(sql);
	}
	/**
	 * 查询朋友
	 * @return
	 */
	public ArrayList<ContactBean> queryFriend()
	{
		String sql = "select uid, username, faceImg, email, inserttime, JID, " + 
				"schoolid, classid, isCustom, isStudent, pinyin, memo, rowver from " + sContact
				+ " where isStudent=0 and isCustom=1";
		return obtainContact(sql);
	}
	/**
	 * 获取联系人
	 * @param sql
	 * @return
	 */
	private ArrayList<ContactBean> obtainContact(String sql){
		return obtainContact(sql, null);
	}
	
	/**
	 * Reads columns by position, so every SQL string passed in must select the same 13 columns in
	 * this order, with pinyin at index 10. Errors are printed, and the rows read before the
	 * failure are returned.
	 */
	private ArrayList<ContactBean> obtainContact(String sql, String[] selectionArgs){
		SQLiteDatabase db = getWritableDatabase();
		ArrayList<ContactBean> arrContact = new ArrayList<ContactBean>();
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery(sql, selectionArgs);
			ContactBean contactBean;
			while(cursor.moveToNext())
			{
				contactBean = new ContactBean();
				contactBean.setUid(cursor.getInt(0));
				contactBean.setName(cursor.getString(1));
				contactBean.setFaceImg(cursor.getString(2));
				contactBean.setEmail(cursor.getString(3));
				contactBean.setInserttime(cursor.getString(4));
				contactBean.setJid(cursor.getString(5));
				contactBean.setSchoolId(cursor.getString(6));
				contactBean.setClassId(cursor.getInt(7));
				contactBean.setIsCustom(cursor.getInt(8));
				contactBean.setIsStudent(cursor.getInt(9));
				contactBean.setPinYin(cursor.getString(10));
				contactBean.setMemo(cursor.getString(11));
				contactBean.setRowver(cursor.getString(12));
				
				arrContact.add(contactBean);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeCursor(cursor);
		}
		return arrContact;
	}
	
	/**
	 * 查询版本号
	 * @param tableName 需要查询的表名
	 * @return
	 */
	public String queryTableVer(String tableName)
	{
		SQLiteDatabase db = getWritableDatabase();
		String sql = "select tableName, rowver from " + sTableVer + " where tableName=?";
		Cursor cursor = null;
		String strVer = null;
		try
		{
			cursor = db.rawQuery(sql, new String[]{tableName});
			
			if(cursor.moveToNext())
			{
				strVer = cursor.getString(1);
			}
			if(strVer == null)
			{
				strVer = "0";
			}
			Log.i("JytSQListeOpenHelper", tableName + "的版本号为： "+ strVer);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeCursor(cursor);
		}
		return strVer;
	}
	
	/**
	 * 查询学生测评信息版本号
	 * @param strUid
	 * @return
	 */
	public String queryStudentVer(String strUid)
	{
		SQLiteDatabase db = getWritableDatabase();
		String sql = "select appraiseversions from " + sContact + " where uid=?";
		Cursor cursor = null;
		String strVer = null;
		try
		{
			cursor = db.rawQuery(sql, new String[]{strUid});
			if(cursor.moveToNext())
			{
				strVer = cursor.getString(0);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeCursor(cursor);
		}
		return strVer;
	}
	
	/**
	 * Updates rowver when a tableVer row exists, otherwise inserts one through insertTableVer. It
	 * starts out true and becomes false only when an exception is caught.
	 */
	public boolean updateTableVer(String tableName, String ver)
	{
		boolean isSucceed = true;
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		try
		{
			String sql = "select tableName, rowver from " + sTableVer + " where tableName=?";
			cursor = db.rawQuery(sql, new String[]{tableName});
			if(cursor.getCount() > 0)
			{
				ContentValues values = new ContentValues();
				values.put("rowver", ver);
				db.update(sTableVer, values, "tableName=?", new String[]{tableName});
			}
			else
			{
				insertTableVer(tableName, ver);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			isSucceed = false;
		}
		finally
		{
			closeCursor(cursor);
		}
		return isSucceed;
	}
	
	/**
	 * Writes appraiseversions only on an existing contact row. An unknown uid changes nothing.
	 */
	public void updateStudentVer(String uid, String ver)
	{
		SQLiteDatabase db = getWritableDatabase();
		try
		{
			ContentValues values = new ContentValues();
			values.put("appraiseversions", ver);
			
			db.update(sContact, values, "uid=?", new String[]{uid});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the last row the cursor gives for this uid, or null when there is none. The query
	 * has no ORDER BY, so "last" follows SQLite's row order rather than appraiseTime. _id sits at
	 * index 6 here but at index 5 in getStudentAppraiseList.
	 */
	public StudentAppraiseUtil getStudentNewestAppraise(String uid)
    {
		SQLiteDatabase db = getWritableDatabase();
    	String sql = "select uid, appraiseValue, url, appraiseTime, createrUid, description, _id from " + sStudentAppraise + 
    			" where uid=?";
    	Cursor cursor = null;
    	StudentAppraiseUtil studentAppraiseUtil = null;
    	try
    	{
        	cursor = db.rawQuery(sql, new String[]{uid});
        	if(cursor.moveToLast())
        	{
        		studentAppraiseUtil = new StudentAppraiseUtil();
        		studentAppraiseUtil.set_uid(cursor.getString(0));
        		studentAppraiseUtil.set_appraiseValue(cursor.getInt(1));
        		studentAppraiseUtil.setUrl(cursor.getString(2));
        		studentAppraiseUtil.set_appraiseTime(cursor.getString(3));
        		studentAppraiseUtil.setCreaterUid(cursor.getString(4));
        		studentAppraiseUtil.setDescription(cursor.getString(5));
        		studentAppraiseUtil.set_studentAppraiseID(cursor.getInt(6));
        	}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	finally
    	{
    		closeCursor(cursor);
    	}
    	return studentAppraiseUtil;
    }
	
	public ArrayList<StudentAppraiseUtil> getStudentAppraiseList(String uid)
    {
		SQLiteDatabase db = getWritableDatabase();
    	ArrayList<StudentAppraiseUtil> arrStudentAppraise = new ArrayList<StudentAppraiseUtil>();
    	// appraiseTime is ordered as stored text, so the newest first holds only when every time
    	// uses the same sortable format.
    	String sql = "select uid, appraiseValue, url, appraiseTime, createrUid, _id, description from " + sStudentAppraise + " where uid=? order by appraiseTime desc";
    	Cursor cursor = null;
    	try
    	{
        	cursor = db.rawQuery(sql, new String[]{uid});
        	while(cursor.moveToNext())
        	{
        		StudentAppraiseUtil studentAppraiseUtil = new StudentAppraiseUtil();
        		studentAppraiseUtil.set_uid(cursor.getString(0));
        		studentAppraiseUtil.set_appraiseValue(cursor.getInt(1));
        		studentAppraiseUtil.setUrl(cursor.getString(2));
        		studentAppraiseUtil.set_appraiseTime(cursor.getString(3));
        		studentAppraiseUtil.setCreaterUid(cursor.getString(4));
        		studentAppraiseUtil.set_studentAppraiseID(cursor.getInt(5));
        		studentAppraiseUtil.setDescription(cursor.getString(6));
        		arrStudentAppraise.add(studentAppraiseUtil);
        	}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	finally
    	{
    		closeCursor(cursor);
    	}
    	return arrStudentAppraise;
    }
	
	/**
	 * Overwrites url, value, time, creator and description on the row whose _id matches the bean's
	 * studentAppraiseID, which is the _id that the two read methods above put into the bean.
	 */
	public boolean updateStudentAppraise(StudentAppraiseUtil studentAppraiseUtil)
	{
		boolean isSucceed = false;
		SQLiteDatabase db = getWritableDatabase();
		try
		{
			String whereArgs[] = new String[]{String.valueOf(studentAppraiseUtil.get_studentAppraiseID())};
			ContentValues cv = new ContentValues();
			cv.put("url", studentAppraiseUtil.getUrl());
			cv.put("appraiseValue", studentAppraiseUtil.get_appraiseValue());
			cv.put("appraiseTime", studentAppraiseUtil.get_appraiseTime());
			cv.put("createrUid", studentAppraiseUtil.getCreaterUid());
			cv.put("description", studentAppraiseUtil.getDescription());
			db.update(sStudentAppraise, cv, "_id=?", whereArgs);
			isSucceed = true;
		}
		catch(SQLException e)
		{
			isSucceed = false;
		}
		return isSucceed;
	}
	
	public boolean deleteStudentAppraise(int _id)
	{
		boolean isDelete = false;
		SQLiteDatabase db = getWritableDatabase();
		try
		{
			String sql = "delete from " + sStudentAppraise + " where _id =" + _id;
			db.execSQL(sql);
			isDelete = true;
		}
		catch(SQLException e)
		{
			isDelete = false;
		}
		return isDelete;
	}
	
	/**
	 * Removes every appraisal for the uid and returns true even when nothing matched.
	 */
	public boolean deleteAllStudentAppraise(String uid)
	{
		boolean isDeleteAll = false;
		SQLiteDatabase db = getWritableDatabase();
		try
		{
			String sql = "delete from " + sStudentAppraise + " where uid=?";
			db.execSQL(sql, new Object[]{uid});
			isDeleteAll = true;
		}
		catch(SQLException e)
		{
			isDeleteAll = false;
		}
		return isDeleteAll;
	}
	
	/**
     * 向通知表插入数据
     * @param notibean   notibean 插入的数据内容
     * 
     */
    public boolean insertNotices(NoticeBean notibean)
    {
    	boolean isSucceed = false;
    	SQLiteDatabase db = this.getWritableDatabase();
        try 
        {
        	if(!noticeIsExist(notibean))
        	{
        		db.execSQL("insert into " + sNotices + " (" + 
        				"title, " + 
        				"datetime, " + 
        				"creater, " + 
        				"url, " + 
        				"noticetype, " + 
        				"isReaded, " + 
        				"selfCreate, " + 
        				"Appraise, " + 
        				"description, " + 
        				"isSended) values(?,?,?,?,?,?,?,?,?,?)", 
        				new Object[]{
        					notibean.getTitle(), 
        					notibean.getDatetime(), 
        					notibean.getCreater(), 
        					notibean.getUrl(), 
        					notibean.getNoticetype(), 
        					notibean.getIsReaded(), 
        					notibean.getSelfCreate(),
        					notibean.getAppraise(),
        					notibean.getDescription(),
        					notibean.getIsSended()});
        		isSucceed = true;
        	}
		} 
        catch (SQLException e) 
		{
        	Log.i("JytSQListeOpenHelper", "通知插入sql异常:" + e.toString());
        	isSucceed = false;
		}
        return isSucceed;
    }
    
    /**
     * The duplicate key is the combination of title, datetime and noticetype. Two notices that
     * differ in any other column still count as the same.
     */
    public boolean noticeIsExist(NoticeBean notibean)
    {
    	boolean isExist = false;
    	SQLiteDatabase db = this.getWritableDatabase();
    	Cursor cur = null;
        String sql = "select title from " + sNotices + " where title=? and datetime=? and noticetype=?";
        try 
        {
        	cur = db.rawQuery(sql, new String[]{notibean.getTitle(), notibean.getDatetime(), 
        			String.valueOf(notibean.getNoticetype())});
        	if(cur.moveToNext())
        	{
        		isExist = true;
        	}
		} 
        catch (SQLException e) 
		{
        	isExist = false;
		}
        finally
        {
        	closeCursor(cur);
        }
    	return isExist;
    }
    
    /**
     * Returns true whenever the statement runs, whether or not a notice with that _id existed.
     */
    public boolean removeNotice(int id)
    {
    	SQLiteDatabase db = this.getWritableDatabase();  
        String sql = "delete from " + sNotices + " where _id ="+id;  
        boolean isSucceed = false;
        try 
        {
			db.execSQL(sql);
			isSucceed = true;
		} 
        catch (SQLException e) 
		{
			isSucceed =false;
		}
        return isSucceed;
    }
    
    /**
     * Removes only notices of this type that are already read, and keeps the unread ones.
     */
    public boolean removeReadedNotice(int type) {
    	SQLiteDatabase db = this.getWritableDatabase();  
        String sql = "delete from " + sNotices + " where isReaded=1 and noticetype=" + type;  
        boolean flag = false;
        try 
        {
			db.execSQL(sql);
			flag = true;
		} 
        catch (SQLException e) 
		{
			flag =false;
		}
        return flag;
    }
    
    /**
     * Removes every notice of this type, read or not.
     */
    public boolean removeNoticeContent(int type) {
    	SQLiteDatabase db = this.getWritableDatabase();  
        String sql = "delete from " + sNotices + " where noticetype=" + type;  
        boolean flag = false;
        try 
        {
			db.execSQL(sql);
			flag = true;
		} 
        catch (SQLException e) 
		{
			flag =false;
		}
        return flag;
    }
    
    public boolean removeAllChatMsg()
    {
    	SQLiteDatabase db = getWritableDatabase();
    	boolean isSucceed = false;
    	try
    	{
			db.delete(sChatMsgs, null, null);
    		isSucceed = true;
    	}
    	catch(SQLException e)
    	{
    		e.printStackTrace();
    		isSucceed = false;
    	}
    	return isSucceed;
    }
    
    /**
     * Empties the rows of all sixteen tables and keeps the schema, with no transaction. It also
     * clears the DBVer seed row and every tableVer row, so queryTableVer returns "0" for each
     * table until the versions are written again. The DBVer row comes back only when
     * initSQLiteDatabase runs again.
     */
    public boolean removeAllData()
    {
    	SQLiteDatabase db = getWritableDatabase();
    	boolean isSucceed = false;
    	try
    	{
			db.delete(sChatMsgs, null, null);
			db.delete(sNotices, null, null);
			db.delete(sMsgPending, null, null);
			db.delete(sContact, null, null);
			db.delete(sFriendGroups, null, null);
			db.delete(sLoginInfo, null, null);
			db.delete(sAppraiseItems, null, null);
			db.delete(sStudentAppraise, null, null);
			db.delete(sStudentAppraiseSub, null, null);
			db.delete(sOpenFireServers, null, null);
			db.delete(sCommonAppraise, null, null);
			db.delete(sWeibo, null, null);
			db.delete(sQuanzi, null, null);
			db.delete(sTableVer, null, null);
			db.delete(sDBVer, null, null);
			int deletedRows = db.delete(sChengYu, null, null);
			Log.d("==compress", "删除 I:"+deletedRows);
    		isSucceed = true;
    	}
    	catch(SQLException e)
    	{
    		e.printStackTrace();
    		isSucceed = false;
    	}
    	return isSucceed;
    }
    /*
     * 删除成语表中的全部数据，返回删除的行数
     */
    public int removeChengyuData()
    {
    	SQLiteDatabase db = this.getWritableDatabase();  
    	int i = 0;
    	try 
    	{
			i = db.delete(sChengYu, null, null);
			Log.d("==compress", "删除 I:"+i);
		} 
    	catch (SQLException e) 
		{
			e.printStackTrace();
		}
    	return i;
    }
    
    /**
     * 根据类型获取通知数据
     * @param    noticetype     通知类型
     * @return   ArrayList<NoticeBean>   通知数据
     */
	public ArrayList<NoticeBean> getAllNotices(int noticetype)
    {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cur = null;
        ArrayList<NoticeBean> arrnotices = new ArrayList<NoticeBean>();
        try
        {
            cur = db.rawQuery("select " +
            		"_id," +
            		"title," +
            		"datetime," +
            		"creater," +
            		"url," +
            		"noticetype," +
            		"isReaded," +
            		"selfCreate," +
            		" description," +
            		" isSended" +
            		" from " + sNotices +
            		" where noticetype=" + noticetype + 
            		" order by datetime desc", null);
            while (cur.moveToNext()) 
            {  
            	NoticeBean bean = new NoticeBean(); 
            	int id = cur.getInt(0);//id _index
                String title = cur.getString(1);//title _index + 1
                String datetime = cur.getString(2);//datetime _index + 2
                String creater = cur.getString(3);//creater _index + 3
                String url = cur.getString(4);
                int notice_type = cur.getInt(5);
                int isReaded = cur.getInt(6);
                int selfCreate = cur.getInt(7);
                
                bean.setId(id);
                bean.setTitle(title);
                bean.setDatetime(datetime);
                bean.setCreater(creater);
                bean.setUrl(url);
                bean.setNoticetype(notice_type);
                bean.setIsReaded(isReaded);
                bean.setSelfCreate(selfCreate);
                bean.setDescription(cur.getString(8));
                bean.setIsSended(cur.getInt(9));
                arrnotices.add(bean);
            }
        }
        catch (SQLException e) 
        {     
            Log.i("JytSQListeOpenHelper", e.getMessage());
        }
        finally 
        {
        	closeCursor(cur);
        }
        return arrnotices;
    }
	
    /**
     * 查询通知表中的最大的时间（未删除的数据）
     * @return String 查询到的最大时间
     */
    public String getNoticesMaxDate()
    {
    	SQLiteDatabase db = this.getWritableDatabase(); 
        String sql = "SELECT datetime FROM " + sNotices + " order by datetime desc, datetime desc limit 0, 1";  
    	String maxDate = "0";  
        Cursor cur = null;
        try
        {  
        	cur = db.rawQuery(sql, null);  
            if(cur.moveToNext()) 
            { 
                maxDate = cur.getString(0);  
            }  
        }  
        catch (SQLException e) 
        {
        	Log.i("JytSQListeOpenHelper", e.getMessage());  
        }
        finally{
    		closeCursor(cur);
        }
        return maxDate;
    }
    
	/**
     * 设置已读通知
     * @param    id     通知id
     * @return   boolean true--table modifier |false--table don't modifier
     */
    public boolean updateNoticesReaded(int id)
    {
    	SQLiteDatabase db = this.getWritableDatabase();  
        String sql = "update notices set isReaded=1 where _id=" + id;            
        boolean flag = false;
        try 
        {
			db.execSQL(sql);
			flag = true;
		} 
        catch (SQLException e) 
		{
        	flag = false;
		}
        return flag;
    }
    
    /**
     * 获取未读信息条数
     * @param   noticetype   信息类型
     * @return   int 未读信息条数
     */
    public int getAllUnreadNotices(int noticetype)
    {
    	SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = null;
        int unreadNum = 0;
        
        try{

            cur = db.rawQuery("select " +
            		"_id," +
            		"title," +
            		"datetime," +
            		"creater," +
            		"url," +
            		"noticetype," +
            		"isReaded," +
            		"selfCreate" +
            		" from " + sNotices +
            		" where noticetype=" + noticetype + " and isReaded=0" + 
            		" order by datetime desc", null);
            
            unreadNum = cur.getCount();
            
        }catch (SQLException e) 
        {     
           Log.i("JytSQListeOpenHelper", e.getMessage());
        }
        finally 
        {
        	closeCursor(cur);
        }

        return unreadNum;
    }
    
    /**
     * 设置所有消息为已读信息
     * @param   noticetype   信息类型
     * @return boolean true--table modifier |false--table don't modifier
     */
    public boolean updateAllUnreadNotices(String noticetype)
    {
    	SQLiteDatabase db = this.getWritableDatabase();  
        String sql = "update notices set isReaded=1 where noticetype=?";           
        boolean flag = false;
        try 
        {
        	db.execSQL(sql, new Object[]{noticetype});
			flag = true;
		} 
        catch (SQLException e) 
		{
        	flag = false;
		}
        return flag;
    }
    
    /**
     * Resolves a JID to a display name. The value from XmppUtil.getFriendName is used as the uid
     * for a contact lookup. When that finds no stored name, XmppUtil.getUserNameToJid supplies one
     * instead.
     */
    public String getName(String jid)
    {
    	XmppUtil xmppUtil = XmppUtil.getInstance();
		String uid = xmppUtil.getFriendName(jid);
		ContactBean contactBean = queryContactInfo(uid);
		String name = contactBean.getName();
		if (name == null)
		{
			name = xmppUtil.getUserNameToJid(jid);
		}
		return name;
    }
    
    /**
     * Looks the uid up in contacts first and falls back to XmppUtil.getUserNameToUid when the
     * stored name is null or the contact is missing.
     */
    public String getCreaterName(String uid)
    {
		ContactBean contactBean = queryContactInfo(uid);
		String name = contactBean.getName();
		if (name == null)
		{
			name = XmppUtil.getInstance().getUserNameToUid(uid);
		}
		return name;
    }
    

    /**
     * 获取未读信息条数(系统消息)
     * @return   int 未读信息条数
     */
    public int getAllUnreadNoticesSize()
    {
    	SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = null;
        int unreadNum = 0;
        
        
        try
        {
            cur = db.rawQuery("select " +
            		"noticetype" +
            		" from " + sNotices +
            		" where isReaded=0 and noticetype<>5", null);
            while(cur.moveToNext())
            {
            	int noticetype = cur.getInt(0);
            	if(!JytUtil.getInstance().isGoneNotice(noticetype))
            	{
            		unreadNum++;
            	}
            }
        }
        catch (SQLException e) 
        {     
           Log.i("JytSQListeOpenHelper", e.getMessage());
        }
        finally 
        {
        	closeCursor(cur);
        }
        return unreadNum;
    }
    
    /**
     * Returns every post of one group from the quanzi table, newest timestamp first, compared as
     * text. The list fields are rebuilt from JSON text. Only SQLException is caught, so a Gson
     * parse error on transpond_data leaves this method; the finally block still closes the cursor.
     */
    public ArrayList<ObtainWeiboDataJson> getGroupDataList(String gid)
    {
    	ArrayList<ObtainWeiboDataJson> jsons = new ArrayList<ObtainWeiboDataJson>();
    	SQLiteDatabase db = this.getWritableDatabase();
    	Cursor cur = null;
    	try
    	{
    		cur = db.rawQuery("select " +
    				"_id," +
    				"weibo_id," +
    				"uid," +
    				"content," +
    				"ctime," +
    				"_from," +
    				"comment," +
    				"transpond_id," +
    				"transpond," +
    				"type," +
    				"type_data," +
    				"from_data," +
    				"from_group," +
    				"favorited," +
    				"transpond_data," +
    				"timestamp," +
    				"isdel," +
    				"face," +
    				"uname" +
    				" from " + sQuanzi + " where from_group=? order by timestamp desc", 
    				new String[]{String.valueOf(gid)});
    		Gson gson = new Gson();
    		while (cur.moveToNext())
    		{
    			ObtainWeiboDataJson json = new ObtainWeiboDataJson();
    			json.setId(cur.getLong(0));
    			json.setWeibo_id(cur.getString(1));
    			json.setUid(cur.getString(2));
    			json.setContent(cur.getString(3));
    			json.setCtime(cur.getString(4));
    			json.setFrom(cur.getInt(5));
    			json.setComment(cur.getInt(6));
    			json.setTranspond_id(cur.getInt(7));
    			json.setTranspond(cur.getInt(8));
    			json.setType(cur.getInt(9));
    			
    			String type_data = cur.getString(10);
    			ArrayList<WeiboTypeDataJson> weiboTypeDataJsons = new ArrayList<WeiboTypeDataJson>();
    			// Only text longer than four characters is parsed. Gson writes a null list as
    			// "null" (4 characters) and an empty one as "[]", so both give an empty list. If
    			// the parse fails partway, the elements parsed before the error are kept.
    			if(!TextUtils.isEmpty(type_data) && type_data.length() > 4)
    			{
    				try
    				{
    					JSONArray array = new JSONArray(type_data);
    					for (int i = 0; i < array.length(); i++)
    					{
    						WeiboTypeDataJson weiboTypeDataJson = gson.fromJson(array.getString(i), WeiboTypeDataJson.class);
    						weiboTypeDataJsons.add(weiboTypeDataJson);
    					}
    				}
    				catch (JSONException e)
    				{
    					e.printStackTrace();
    				}
    			}
    			
    			json.setType_data(weiboTypeDataJsons);
    			json.setFrom_data(cur.getString(11));
    			json.setFrom_group(cur.getString(12));
    			json.setFavorited(cur.getString(13));
    			// A null stored value gives a null transpond object, because Gson returns null for
    			// null input.
    			ObtainWeiboDataSonJson transpondData = gson.fromJson(cur.getString(14), ObtainWeiboDataSonJson.class);
    			json.setTranspond_data(transpondData);
    			
    			json.setTimestamp(cur.getString(15));
    			json.setIsdel(cur.getInt(16));
    			json.setFace(cur.getString(17));
    			json.setUname(cur.getString(18));
    			jsons.add(json);
    		}
    	}
    	catch (SQLException e)
    	{
    		Log.i("JytSQListeOpenHelper", e.getMessage());
    	}
    	finally
    	{
    		closeCursor(cur);
    	}
    	return jsons;
    }
    
    /**
     * Pages the group's posts with SQLite's LIMIT offset, count form. isRefresh picks newest
     * first, otherwise oldest first. For example, position 20 and pageSize 10 return the 21st to
     * 30th rows in that order. Both numbers are spliced into the SQL text.
     */
    public ArrayList<ObtainWeiboDataJson> getGroupDataList(int pageSize, boolean isRefresh, int position, String gid)
    {
    	ArrayList<ObtainWeiboDataJson> jsons = new ArrayList<ObtainWeiboDataJson>();
    	SQLiteDatabase db = this.getWritableDatabase();
    	Cursor cur = null;
    	try
    	{
    		String sql = "";
    		if(isRefresh)
    		{
    			sql = "select _id, weibo_id, uid, content, ctime, _from, comment, transpond_id, transpond, type, type_data, from_data, from_group," +
    					" favorited, transpond_data, timestamp, isdel, face, uname from " + sQuanzi + " where from_group=? order by timestamp desc limit " + position + ", " + pageSize;
    		}
    		else
    		{
    			sql = "select _id, weibo_id, uid, content, ctime, _from, comment, transpond_id, transpond, type, type_data, from_data, from_group," +
    					" favorited, transpond_data, timestamp, isdel, face, uname from " + sQuanzi + " where from_group=? order by timestamp limit " + position + ", " + pageSize;
    		}
    		cur = db.rawQuery(sql, new String[]{String.valueOf(gid)});
    		Gson gson = new Gson();
    		while (cur.moveToNext())
    		{
    			ObtainWeiboDataJson json = new ObtainWeiboDataJson();
    			json.setId(cur.getLong(0));
    			json.setWeibo_id(cur.getString(1));
    			json.setUid(cur.getString(2));
    			json.setContent(cur.getString(3));
    			json.setCtime(cur.getString(4));
    			json.setFrom(cur.getInt(5));
    			json.setComment(cur.getInt(6));
    			json.setTranspond_id(cur.getInt(7));
    			json.setTranspond(cur.getInt(8));
    			json.setType(cur.getInt(9));
    			String type_data = cur.getString(10);
    			ArrayList<WeiboTypeDataJson> weiboTypeDataJsons = new ArrayList<WeiboTypeDataJson>();
    			if(!TextUtils.isEmpty(type_data) && type_data.length() > 4)
    			{
    				try
    				{
    					JSONArray array = new JSONArray(type_data);
    					for (int i = 0; i < array.length(); i++)
    					{
    						WeiboTypeDataJson weiboTypeDataJson = gson.fromJson(array.getString(i), WeiboTypeDataJson.class);
    						weiboTypeDataJsons.add(weiboTypeDataJson);
    					}
    				}
    				catch (JSONException e)
    				{
    					e.printStackTrace();
    				}
    			}
    			
    			json.setType_data(weiboTypeDataJsons);
    			json.setFrom_data(cur.getString(11));
    			json.setFrom_group(cur.getString(12));
    			json.setFavorited(cur.getString(13));
    			ObtainWeiboDataSonJson transpondData = gson.fromJson(cur.getString(14), ObtainWeiboDataSonJson.class);
    			json.setTranspond_data(transpondData);
    			
    			json.setTimestamp(cur.getString(15));
    			json.setIsdel(cur.getInt(16));
    			json.setFace(cur.getString(17));
    			json.setUname(cur.getString(18));
    			jsons.add(json);
    		}
    	}
    	catch (SQLException e)
    	{
    		Log.i("JytSQListeOpenHelper", e.getMessage());
    	}
    	finally
    	{
    		closeCursor(cur);
    	}
    	return jsons;
    }
    
    /**
     * 根据wid删除记录
     * @param wid	weibo_id
     * @return
     */
	public boolean deleteGroupData(String wid) 
	{
		boolean isSucceed = false;
		SQLiteDatabase db = this.getWritableDatabase();
		try 
		{
			String sql = "delete from " + sQuanzi + " where weibo_id=?";
			db.execSQL(sql, new Object[]{wid});
			isSucceed = true;
		} 
		catch (SQLException e) 
		{
			isSucceed = false;
		}
		return isSucceed;
	}
	
	/**
	 * Deletes every quanzi post that belongs to the group, matched on from_group.
	 */
	public boolean deleteGroup(String gid)
	{
		boolean isSucceed = false;
		SQLiteDatabase db = this.getWritableDatabase();
		try 
		{
			String sql = "delete from " + sQuanzi + " where from_group=?";
			db.execSQL(sql, new Object[]{gid});
			isSucceed = true;
		} 
		catch (SQLException e) 
		{
			isSucceed = false;
		}
		return isSucceed;
	}
	
	/**
	 * Skips the insert and returns true when a post with the same weibo_id is already stored, so
	 * repeated syncs do not duplicate posts. The lookup is outside the try block, so its
	 * exceptions reach the caller.
	 */
	public boolean insertGroupData(ObtainWeiboDataJson json)
	{
		boolean isSucceed = false;
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select uid from " + sQuanzi + " where weibo_id=?";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(json.getWeibo_id())});
		if (cursor.moveToNext())
		{
			isSucceed = true;
			cursor.close();
		}
		else
		{
			cursor.close();
			sql = "insert into " + sQuanzi + " (weibo_id, uid, content, ctime, _from, comment, " +
					"transpond_id, transpond, type, type_data, from_data, from_group, favorited, transpond_data, timestamp, " +
					"isdel, face, uname) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			Gson gson = new Gson();
			// The lists are stored as Gson JSON text, which is the form the readers above parse
			// back with JSONArray and Gson. A null list is stored as "null", and the readers skip
			// it through their length check.
			String type_data = gson.toJson(json.getType_data());
			String transpond_data = gson.toJson(json.getTranspond_data());
			try 
			{
				db.execSQL(sql, new Object[]{json.getWeibo_id(), json.getUid(), json.getContent(), json.getCtime(), 
						json.getFrom(), json.getComment(), json.getTranspond_id(), json.getTranspond(),
						json.getType(), type_data, json.getFrom_data(), json.getFrom_group(),
						json.getFavorited(), transpond_data, json.getTimestamp(), json.getIsdel(),
						json.getFace(), json.getUname()});
				isSucceed = true;
			} 
			catch (SQLException e) 
			{
				isSucceed = false;
			}
		}
		return isSucceed;
	}
    
    /**
     * Returns every stored weibo post, newest timestamp first, using the same column mapping and
     * JSON rebuilding as the group readers.
     */
    public ArrayList<ObtainWeiboDataJson> getWeiboDataList()
    {
    	ArrayList<ObtainWeiboDataJson> jsons = new ArrayList<ObtainWeiboDataJson>();
    	SQLiteDatabase db = this.getWritableDatabase();
    	Cursor cur = null;
    	try
    	{
    		cur = db.rawQuery("select " +
    				"_id," +
    				"weibo_id," +
    				"uid," +
    				"content," +
    				"ctime," +
    				"_from," +
    				"comment," +
    				"transpond_id," +
    				"transpond," +
    				"type," +
    				"type_data," +
    				"from_data," +
    				"from_group," +
    				"favorited," +
    				"transpond_data," +
    				"timestamp," +
    				"isdel," +
    				"face," +
    				"uname" +
    				" from " + sWeibo + " order by timestamp desc", null);
    		Gson gson = new Gson();
    		while (cur.moveToNext())
    		{
    			ObtainWeiboDataJson json = new ObtainWeiboDataJson();
    			json.setId(cur.getLong(0));
    			json.setWeibo_id(cur.getString(1));
    			json.setUid(cur.getString(2));
    			json.setContent(cur.getString(3));
    			json.setCtime(cur.getString(4));
    			json.setFrom(cur.getInt(5));
    			json.setComment(cur.getInt(6));
    			json.setTranspond_id(cur.getInt(7));
    			json.setTranspond(cur.getInt(8));
    			json.setType(cur.getInt(9));
    			
    			String type_data = cur.getString(10);
    			ArrayList<WeiboTypeDataJson> weiboTypeDataJsons = new ArrayList<WeiboTypeDataJson>();
    			if(!TextUtils.isEmpty(type_data) && type_data.length() > 4)
    			{
    				try
    				{
    					JSONArray array = new JSONArray(type_data);
    					for (int i = 0; i < array.length(); i++)
    					{
    						WeiboTypeDataJson weiboTypeDataJson = gson.fromJson(array.getString(i), WeiboTypeDataJson.class);
    						weiboTypeDataJsons.add(weiboTypeDataJson);
    					}
    				}
    				catch (JSONException e)
    				{
    					e.printStackTrace();
    				}
    			}
    			
    			json.setType_data(weiboTypeDataJsons);
    			json.setFrom_data(cur.getString(11));
    			json.setFrom_group(cur.getString(12));
    			json.setFavorited(cur.getString(13));
    			ObtainWeiboDataSonJson transpondData = gson.fromJson(cur.getString(14), ObtainWeiboDataSonJson.class);
    			json.setTranspond_data(transpondData);
    			
    			json.setTimestamp(cur.getString(15));
    			json.setIsdel(cur.getInt(16));
    			json.setFace(cur.getString(17));
    			json.setUname(cur.getString(18));
    			jsons.add(json);
    		}
    	}
    	catch (SQLException e)
    	{
    		Log.i("JytSQListeOpenHelper", e.getMessage());
    	}
    	finally
    	{
    		closeCursor(cur);
    	}
    	return jsons;
    }
    
    /**
     * The argument is bound to the uid column, so this returns all posts by one author, not one
     * post by its id.
     */
    public ArrayList<ObtainWeiboDataJson> getWeiboDataList(String weibo_id)
    {
    	ArrayList<ObtainWeiboDataJson> jsons = new ArrayList<ObtainWeiboDataJson>();
    	SQLiteDatabase db = this.getWritableDatabase();
    	Cursor cur = null;
    	try
    	{
    		cur = db.rawQuery("select " +
    				"_id," +
    				"weibo_id," +
    				"uid," +
    				"content," +
    				"ctime," +
    				"_from," +
    				"comment," +
    				"transpond_id," +
    				"transpond," +
    				"type," +
    				"type_data," +
    				"from_data," +
    				"from_group," +
    				"favorited," +
    				"transpond_data," +
    				"timestamp," +
    				"isdel," +
    				"face," +
    				"uname" +
    				" from " + sWeibo + " where uid=? order by timestamp desc", 
    				new String[]{String.valueOf(weibo_id)});
    		Gson gson = new Gson();
    		while (cur.moveToNext())
    		{
    			ObtainWeiboDataJson json = new ObtainWeiboDataJson();
    			json.setId(cur.getLong(0));
    			json.setWeibo_id(cur.getString(1));
    			json.setUid(cur.getString(2));
    			json.setContent(cur.getString(3));
    			json.setCtime(cur.getString(4));
    			json.setFrom(cur.getInt(5));
    			json.setComment(cur.getInt(6));
    			json.setTranspond_id(cur.getInt(7));
    			json.setTranspond(cur.getInt(8));
    			json.setType(cur.getInt(9));
    			
    			String type_data = cur.getString(10);
    			ArrayList<WeiboTypeDataJson> weiboTypeDataJsons = new ArrayList<WeiboTypeDataJson>();
    			if(!TextUtils.isEmpty(type_data) && type_data.length() > 4)
    			{
    				try
    				{
    					JSONArray array = new JSONArray(type_data);
    					for (int i = 0; i < array.length(); i++)
    					{
    						WeiboTypeDataJson weiboTypeDataJson = gson.fromJson(array.getString(i), WeiboTypeDataJson.class);
    						weiboTypeDataJsons.add(weiboTypeDataJson);
    					}
    				}
    				catch (JSONException e)
    				{
    					e.printStackTrace();
    				}
    			}
    			
    			json.setType_data(weiboTypeDataJsons);
    			json.setFrom_data(cur.getString(11));
    			json.setFrom_group(cur.getString(12));
    			json.setFavorited(cur.getString(13));
    			ObtainWeiboDataSonJson transpondData = gson.fromJson(cur.getString(14), ObtainWeiboDataSonJson.class);
    			json.setTranspond_data(transpondData);
    			
    			json.setTimestamp(cur.getString(15));
    			json.setIsdel(cur.getInt(16));
    			json.setFace(cur.getString(17));
    			json.setUname(cur.getString(18));
    			jsons.add(json);
    		}
    	}
    	catch (SQLException e)
    	{
    		Log.i("JytSQListeOpenHelper", e.getMessage());
    	}
    	finally
    	{
    		closeCursor(cur);
    	}
    	return jsons;
    }
    
    /**
     * Same paging as the group version but over the whole weibo table. For example, position 0
     * with pageSize 15 and isRefresh true gives the 15 newest posts.
     */
    public ArrayList<ObtainWeiboDataJson> getWeiboDataList(int pageSize, boolean isRefresh, int position)
    {
    	ArrayList<ObtainWeiboDataJson> jsons = new ArrayList<ObtainWeiboDataJson>();
    	SQLiteDatabase db = this.getWritableDatabase();
    	Cursor cur = null;
    	try
    	{
    		String sql = "";
    		if(isRefresh)
    		{
    			sql = "select _id, weibo_id, uid, content, ctime, _from, comment, transpond_id, transpond, type, type_data, from_data, from_group," +
    					" favorited, transpond_data, timestamp, isdel, face, uname from " + sWeibo + " order by timestamp desc limit " + position + ", " + pageSize;
    		}
    		else
    		{
    			sql = "select _id, weibo_id, uid, content, ctime, _from, comment, transpond_id, transpond, type, type_data, from_data, from_group," +
    					" favorited, transpond_data, timestamp, isdel, face, uname from " + sWeibo + " order by timestamp limit " + position + ", " + pageSize;
    		}
    		cur = db.rawQuery(sql, null);
    		Gson gson = new Gson();
    		while (cur.moveToNext())
    		{
    			ObtainWeiboDataJson json = new ObtainWeiboDataJson();
    			json.setId(cur.getLong(0));
    			json.setWeibo_id(cur.getString(1));
    			json.setUid(cur.getString(2));
    			json.setContent(cur.getString(3));
    			json.setCtime(cur.getString(4));
    			json.setFrom(cur.getInt(5));
    			json.setComment(cur.getInt(6));
    			json.setTranspond_id(cur.getInt(7));
    			json.setTranspond(cur.getInt(8));
    			json.setType(cur.getInt(9));
    			String type_data = cur.getString(10);
    			ArrayList<WeiboTypeDataJson> weiboTypeDataJsons = new ArrayList<WeiboTypeDataJson>();
    			if(!TextUtils.isEmpty(type_data) && type_data.length() > 4)
    			{
    				try
    				{
    					JSONArray array = new JSONArray(type_data);
    					for (int i = 0; i < array.length(); i++)
    					{
    						WeiboTypeDataJson weiboTypeDataJson = gson.fromJson(array.getString(i), WeiboTypeDataJson.class);
    						weiboTypeDataJsons.add(weiboTypeDataJson);
    					}
    				}
    				catch (JSONException e)
    				{
    					e.printStackTrace();
    				}
    			}
    			
    			json.setType_data(weiboTypeDataJsons);
    			json.setFrom_data(cur.getString(11));
    			json.setFrom_group(cur.getString(12));
    			json.setFavorited(cur.getString(13));
    			ObtainWeiboDataSonJson transpondData = gson.fromJson(cur.getString(14), ObtainWeiboDataSonJson.class);
    			json.setTranspond_data(transpondData);
    			
    			json.setTimestamp(cur.getString(15));
    			json.setIsdel(cur.getInt(16));
    			json.setFace(cur.getString(17));
    			json.setUname(cur.getString(18));
    			jsons.add(json);
    		}
    	}
    	catch (SQLException e)
    	{
    		Log.i("JytSQListeOpenHelper", e.getMessage());
    	}
    	finally
    	{
    		closeCursor(cur);
    	}
    	return jsons;
    }
    
    /**
     * 根据wid删除记录
     * @param wid	weibo_id
     * @return
     */
	public boolean deleteWeiboData(String wid) 
	{
		boolean isSucceed = false;
		SQLiteDatabase db = this.getWritableDatabase();
		try 
		{
			String sql = "delete from " + sWeibo + " where weibo_id=?";
			db.execSQL(sql, new Object[]{wid});
			isSucceed = true;
		} 
		catch (SQLException e) 
		{
			isSucceed = false;
		}
		return isSucceed;
	}
	
	/**
	 * Works like insertGroupData but on the weibo table. A weibo_id that is already present
	 * returns true and writes nothing.
	 */
	public boolean insertWeiboData(ObtainWeiboDataJson json)
	{
		boolean isSucceed = false;
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select uid from " + sWeibo + " where weibo_id=?";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(json.getWeibo_id())});
		if (cursor.moveToNext())
		{
			isSucceed = true;
			cursor.close();
		}
		else
		{
			cursor.close();
			sql = "insert into " + sWeibo + " (weibo_id, uid, content, ctime, _from, comment, " +
					"transpond_id, transpond, type, type_data, from_data, from_group, favorited, transpond_data, timestamp, " +
					"isdel, face, uname) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			Gson gson = new Gson();
			String type_data = gson.toJson(json.getType_data());
			String transpond_data = gson.toJson(json.getTranspond_data());
			try 
			{
				db.execSQL(sql, new Object[]{json.getWeibo_id(), json.getUid(), json.getContent(), json.getCtime(), 
						json.getFrom(), json.getComment(), json.getTranspond_id(), json.getTranspond(),
						json.getType(), type_data, json.getFrom_data(), json.getFrom_group(),
						json.getFavorited(), transpond_data, json.getTimestamp(), json.getIsdel(),
						json.getFace(), json.getUname()});
				isSucceed = true;
			} 
			catch (SQLException e) 
			{
				isSucceed = false;
			}
		}
		return isSucceed;
	}
	
	/**
	 * Builds all ContentValues first, then inserts them in one transaction. A duplicate or failing
	 * row makes insertOrThrow throw; endTransaction then runs without the success mark, so the
	 * whole batch rolls back and the exception reaches the caller. The method therefore returns
	 * true only when every row went in, and an empty list commits nothing and still returns true.
	 */
	public boolean insertChengyuData(List<ChengYuJson> chengYuJsons)
	{
		ContentValues[] contentValues = new ContentValues[chengYuJsons.size()];
		SQLiteDatabase db = this.getWritableDatabase();
		int count =chengYuJsons.size();
		Log.d("===compress", "insert chengyu i:" + count);
		for(int i = 0 ; i < chengYuJsons.size() ; i ++)
		{
				ContentValues cv = new ContentValues();
				cv.put("chengyu_id", chengYuJsons.get(i).getcID());
				cv.put("chengyu_letter", chengYuJsons.get(i).getLetter());
				cv.put("chengyu_name", chengYuJsons.get(i).getCname());
				contentValues[i] = cv;
		}
		
		db.beginTransaction();
		try
		{
			for (ContentValues cv : contentValues)
			{
				long rowId = db.insertOrThrow(sChengYu, null, cv);
				Log.d("===compress", "insert chengyu num:" + rowId);
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
		return true;
	}
	
	/**
	 * Reads columns by name, so their order in the table does not matter. Rows come back in
	 * SQLite's order, since no ordering is requested. The cursor is closed only on the normal
	 * path.
	 */
	public List<ChengYuJson> getChengyuData()
	{
		List<ChengYuJson> chengYuJsons = new ArrayList<ChengYuJson>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(sChengYu, null, null, null, null, null, null, null);
		Log.d("===compress", "cursor.getColumnCount():" + cursor.getColumnCount());
		while(cursor.moveToNext())
		{
			ChengYuJson chengYuJson = new ChengYuJson();
			chengYuJson.setcID(cursor.getString(cursor.getColumnIndex("chengyu_id")));
			chengYuJson.setCname(cursor.getString(cursor.getColumnIndex("chengyu_name")));
			chengYuJson.setLetter(cursor.getString(cursor.getColumnIndex("chengyu_letter")));
			chengYuJsons.add(chengYuJson);
		}
		cursor.close();
		return chengYuJsons;
	}
	
	/**
	 * Works on null or already-closed cursors, so finally blocks can call it whether or not the
	 * query ever ran.
	 */
	private void closeCursor(Cursor cursor)
	{
		if (cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}
	}

	/**
	 * Returns the cached connection while it is open and writable. Otherwise it opens the file at
	 * mPath, or a new in-memory database when mPath is null. The method is synchronized, so two
	 * threads cannot open competing connections.
	 */
	public synchronized SQLiteDatabase getWritableDatabase()
	{
		if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly())
		{
			return mDatabase; // The database is already open for business
		}

		// A call that arrives while a connection is still being opened fails fast instead of
		// starting a second open.
		if (mIsInitializing)
		{
			throw new IllegalStateException("getWritableDatabase called recursively");
		}

		boolean success = false;
		SQLiteDatabase db = null;
		try
		{
			mIsInitializing = true;
			if (mPath == null)
			{
				db = SQLiteDatabase.create(null);
			}
			else
			{
				db = SQLiteDatabase.openOrCreateDatabase(mPath, null);
			}
			success = true;
			// The finally block runs before this value reaches the caller, so mDatabase already
			// holds the new connection when the caller receives it.
			return db;
		}
		finally
		{
			mIsInitializing = false;
			if (success)
			{
				// The previous handle is closed or read-only by the time this runs, and is closed
				// before being replaced. Errors from that close are ignored so the new connection
				// is still stored.
				if (mDatabase != null)
				{
					try
					{
						mDatabase.close();
					}
					catch (Exception e)
					{
					}
				}
				mDatabase = db;
			}
			else
			{
				// When opening failed partway, any half-opened handle is closed, and mDatabase
				// keeps its previous value.
				if (db != null)
				{
					db.close();
				}
			}
		}
	}
	
	/**
	 * Closes the cached connection unless an open is in progress. It always clears the singleton,
	 * so the next getInstance rebuilds the path from the preferences at that moment, for example
	 * after a different user logs in.
	 */
	public synchronized void close()
	{
		if (!mIsInitializing && mDatabase != null && mDatabase.isOpen())
		{
			mDatabase.close();
			mDatabase = null;
		}
		mInstance = null;
	}
}
