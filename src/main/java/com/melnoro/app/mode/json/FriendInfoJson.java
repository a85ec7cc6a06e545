package com.melnoro.app.mode.json;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友信息
 */
public class FriendInfoJson {
	/**
	 * Filled by Gson in findUserToUid, which only reads an answer that has "uname".
	 */
	private String uname = null; // 使用者名稱
	private String sex = null;
	private String phone = null;
	private String email = null;
	/** 所在的学校、班级与身份 */
	private List<SchoolRole> r = new ArrayList<SchoolRole>();
	
	/**
	 * The accessor is named getUName while the field is uname, as in UserJson.
	 */
	public String getUName() {
		return uname;
	}

	public String getSex() {
		return sex;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * r starts as an empty list, so an answer without "r" gives no entries rather than null.
	 */
	public List<SchoolRole> getR() {
		return r;
	}

	/**
	 * 一所学校里的班级（逗号分隔）与身份（"T" 老师，"S" 学生）
	 */
	public static class SchoolRole {
		private String sName = null;
		private String cName = null;
		private String role = null;

		public String getsName() {
			return sName;
		}

		public String getcName() {
			return cName;
		}

		public String getRole() {
			return role;
		}
	}
}
