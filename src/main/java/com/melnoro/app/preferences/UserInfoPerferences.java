/*
 * Keeps the signed-in user's profile and session values in one private SharedPreferences file,
 * read and written through a single shared instance. Each getter and setter fetches that file
 * afresh from the application context, so the instance holds no data of its own beyond the key
 * names. Getters fall back to "" for strings, -1 for longs and false for booleans when a key was
 * never stored. clearLoginInfo empties the file but keeps the login name.
 */
package com.melnoro.app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnoro.app.util.JytApplication;

public class UserInfoPerferences {
    /**
     * Name of the preferences file; every key below lives in it, and clearLoginInfo empties all of
     * it at once.
     */
    private final String LOGIN_INFO = "login_info";
    private static UserInfoPerferences mInstance = null;
    
    /**
     * These strings are the stored key names; renaming one leaves values already written under the
     * old name unreadable, since no getter asks for that name any more.
     */
    private final String LOGIN_NAME = "login_name";
    private final String LOGIN_PWD = "login_pwd";
    private final String USER_UNAME = "user_uname";
    private final String USER_UID = "user_uid";
    private final String USER_UCENTER = "user_ucenter";
    private final String USER_SEX = "user_sex";
    private final String USER_EMAIL = "user_email";
    private final String USER_SCHOOL_ID = "user_school_id";
    private final String USER_SCHOOL_NAME = "user_school_name";
    private final String USER_CLASS_ID = "user_class_id";
    private final String USER_CLASS_NAME = "user_class_name";
    private final String USER_AVATAR = "user_avatar";		//用户头像
    private final String SET_AVATAR = "set_avatar"; 	//设置过的个人头像
    
    private final String IS_TEACHER = "is_teacher";
    private final String OPENFIRE_PWD = "openfire_pwd";
    private final String EXPIRED = "expired";
    private final String SYS_TIME = "sys_time";
    
    private final String WEIBO_ID = "weibo_id";
    private final String IS_ADMIN = "is_admin";
    
    /**
     * The second null check inside the lock stops two threads that both saw null outside it from
     * each creating an instance.
     */
    public static UserInfoPerferences getInstance() {
		if (mInstance == null) {
			synchronized (UserInfoPerferences.class) {
				if (mInstance == null) {
					mInstance = new UserInfoPerferences();
				}
			}
		}
		return mInstance;
	}
    
    private UserInfoPerferences() {}
    
    /**
     * Not cached: each call asks the application context for the "login_info" file in
     * MODE_PRIVATE, so JytApplication's context must be available before any getter or setter
     * runs.
     */
    public SharedPreferences getPreferences() {
		return JytApplication.getContext().getSharedPreferences(LOGIN_INFO,
				Context.MODE_PRIVATE);
	}
    
    public String getLoginName() {
		return getPreferences().getString(LOGIN_NAME, "");
	}
    
    public String getLoginPwd() {
		return getPreferences().getString(LOGIN_PWD, "");
	}
    
    public String getUname() {
		return getPreferences().getString(USER_UNAME, "");
	}
    
    public String getUid() {
		return getPreferences().getString(USER_UID, "");
	}
    
    public String getUcenter() {
		return getPreferences().getString(USER_UCENTER, "");
	}
    
    public String getSex() {
		return getPreferences().getString(USER_SEX, "");
	}
    
    public String getEmail() {
		return getPreferences().getString(USER_EMAIL, "");
	}
    
    public String getSchoolId() {
		return getPreferences().getString(USER_SCHOOL_ID, "");
	}
    
    public String getClassId() {
		return getPreferences().getString(USER_CLASS_ID, "");
	}
    
    public String getClassName() {
		return getPreferences().getString(USER_CLASS_NAME, "");
	}
    
    public String getAvatar() {
		return getPreferences().getString(USER_AVATAR, "");
	}
    
    public String getSetAvatar() {
		return getPreferences().getString(SET_AVATAR, "");
	}
    
    /**
     * Returns false both when the flag was saved as false and when it was never saved, so the two
     * cases cannot be told apart here.
     */
    public boolean getIsTeacher() {
    	return getPreferences().getBoolean(IS_TEACHER, false);
    }

    public String getSchoolName() {
        return getPreferences().getString(USER_SCHOOL_NAME, "");
    }
    
	public String getOpenfirePwd() {
		return getPreferences().getString(OPENFIRE_PWD, "");
	}
	
	/**
	 * -1 marks a value that was never stored; any stored long, including 0, is returned as is.
	 */
	public long getExpired() {
		return getPreferences().getLong(EXPIRED, -1);
	}
	
	public long getSysTime() {
		return getPreferences().getLong(SYS_TIME, -1);
	}
	
	public String getWeiboID() {
		return getPreferences().getString(WEIBO_ID, "");
	}
	
	public boolean getIsAdmin() {
		return getPreferences().getBoolean(IS_ADMIN, false);
	}
    
    /**
     * Every setter opens its own editor and calls commit, which writes to disk before returning,
     * so each call blocks the caller and several setters in a row mean several separate writes.
     */
    public void setLoginName(String loginName) {
		getPreferences().edit().putString(LOGIN_NAME, loginName).commit();
	}
    
    public void setLoginPwd(String loginPwd) {
		getPreferences().edit().putString(LOGIN_PWD, loginPwd).commit();
	}
    
    public void setUname(String uname) {
		getPreferences().edit().putString(USER_UNAME, uname).commit();
	}
    
    public void setUid(String uid) {
		getPreferences().edit().putString(USER_UID, uid).commit();
	}
    
    public void setUcenter(String ucenter) {
		getPreferences().edit().putString(USER_UCENTER, ucenter).commit();
	}
    
    public void setSex(String sex) {
		getPreferences().edit().putString(USER_SEX, sex).commit();
	}
    
    public void setEmail(String email) {
		getPreferences().edit().putString(USER_EMAIL, email).commit();
	}
    
    public void setSchoolId(String schoolId) {
		getPreferences().edit().putString(USER_SCHOOL_ID, schoolId).commit();
	}
    
    public void setClassId(String classId) {
		getPreferences().edit().putString(USER_CLASS_ID, classId).commit();
	}
    
    public void setClassName(String className) {
		getPreferences().edit().putString(USER_CLASS_NAME, className).commit();
	}
    
    public void setAvatar(String avatar) {
		getPreferences().edit().putString(USER_AVATAR, avatar).commit();
	}
    
    public void setSetAvatar(String setAvatar) {
		getPreferences().edit().putString(SET_AVATAR, setAvatar).commit();
	}
    
    public void setIsTeacher(boolean isTeacher) {
    	getPreferences().edit().putBoolean(IS_TEACHER, isTeacher).commit();
    }

    public void setSchoolName(String schoolName) {
    	getPreferences().edit().putString(USER_SCHOOL_NAME, schoolName).commit();
    }
    
    public void setOpenfirePwd(String pwd){
    	getPreferences().edit().putString(OPENFIRE_PWD, pwd).commit();
    }
    
    public void setExpired(long expired){
    	getPreferences().edit().putLong(EXPIRED, expired).commit();
    }
    
    public void setSysTime(long systime){
    	getPreferences().edit().putLong(SYS_TIME, systime).commit();
    }
    
    public void setWeiboID(String weiboID){
    	getPreferences().edit().putString(WEIBO_ID, weiboID).commit();
    }
    
    public void setIsAdmin(boolean isAdmin){
    	getPreferences().edit().putBoolean(IS_ADMIN, isAdmin).commit();
    }
    
    /**
     * The name is read before the clear because clear removes every key in the file; writing it
     * back afterwards means getLoginName still returns the previous value after this call. If no
     * name was stored, "" is written back, which getLoginName reports the same as a missing key.
     */
    public void clearLoginInfo() {
    	String loginName = getPreferences().getString(LOGIN_NAME, "");
    	
		// The clear and the re-put are two separate commits, so between them the file holds no
		// login name at all.
		getPreferences().edit().clear().commit();
		
		getPreferences().edit().putString(LOGIN_NAME, loginName).commit();
	}
}
