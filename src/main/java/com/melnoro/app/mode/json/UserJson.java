/*
 * Carries one user's profile plus reply data: identity strings, a password string, a role list, a
 * token string, an image length and two long times. The six-argument constructor fills uid, uname,
 * the password, sex, email and ucRoot and leaves the rest at their defaults; the no-argument one
 * leaves everything at defaults. Some accessor names differ from their fields: getUName/setUName
 * use uname and getPwd/setPwd use ofpwd.
 */
package com.melnoro.app.mode.json;

import java.util.ArrayList;

/**
 * 使用者
 */
public class UserJson {
	private String error = null;
	private String uid = null; // uid
	private String uname = null; // 使用者名稱
	private String ofpwd = null; // Pwd
	private int sex = 0;
	private String email = null; // email
	private String ucRoot = null; // 頭像url
	private String birthday = null; // 生日
	private String urlAppraise = null;
	/**
	 * Starts as an empty list so getRole never returns null on a fresh object; setRole replaces
	 * the reference and can set it to null.
	 */
	private ArrayList<RoleJson> role = new ArrayList<RoleJson>();
	//Token
	private String jyt_auth = null;
	private String info = null; //成功與否
	private int ImageFixLength = 0; //圖片爆框值
	/**
	 * sysTime and expired are longs starting at 0, the same pair of names CheckExpiredJson
	 * carries, with no unit conversion here.
	 */
	private long sysTime = 0; 	//系統時間
	private long expired = 0; //過期時間

	public UserJson() {
	}

	/**
	 * The pwd argument goes into ofpwd; fields this constructor skips, such as role and jyt_auth,
	 * keep their defaults of an empty role list, null strings and 0 numbers.
	 */
	public UserJson(String uid, String uname, String pwd, int sex,String email, String ucRoot) {
		this.uid = uid;
		this.uname = uname;
		this.ofpwd = pwd;
		this.sex = sex;
		this.email = email;
		this.ucRoot = ucRoot;
	}		

	public String getJyt_auth() {
		return jyt_auth;
	}

	public void setJyt_auth(String jyt_auth) {
		this.jyt_auth = jyt_auth;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	/**
	 * Returns the list itself, so additions by a caller change this object's roles.
	 */
	public ArrayList<RoleJson> getRole() {
		return role;
	}

	public void setRole(ArrayList<RoleJson> role) {
		this.role = role;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * The accessors use UName with a capital N while the field is uname, so accessor-based and
	 * field-based naming give different keys.
	 */
	public String getUName() {
		return uname;
	}

	public void setUName(String uName) {
		this.uname = uName;
	}

	/**
	 * Reads the ofpwd field; no field named pwd exists.
	 */
	public String getPwd() {
		return ofpwd;
	}

	public void setPwd(String pwd) {
		this.ofpwd = pwd;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUcRoot() {
		return ucRoot;
	}

	public void setUcRoot(String ucRoot) {
		this.ucRoot = ucRoot;
	}

	public String getUrlAppraise() {
		return urlAppraise;
	}

	public void setUrlAppraise(String urlAppraise) {
		this.urlAppraise = urlAppraise;
	}

	public int getImageFixLength() {
		return ImageFixLength;
	}

	public void setImageFixLength(int imageFixLength) {
		ImageFixLength = imageFixLength;
	}

	public long getSysTime() {
		return sysTime;
	}

	public void setSysTime(long sysTime) {
		this.sysTime = sysTime;
	}

	public long getExpired() {
		return expired;
	}

	public void setExpired(long expired) {
		this.expired = expired;
	}
}
