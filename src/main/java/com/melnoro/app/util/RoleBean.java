/*
 * Holds one role row as a plain mutable bean: the user's uid, name, sex and admin flag, the school
 * and class the role belongs to, and two int codes for the kind of role and for whether it is the
 * selected one. Each getter returns what its setter last stored, with no checks or conversion.
 */
package com.melnoro.app.util;

/**
 * 用户角色（roles 表中的一行）：学校、班级、家长或老师
 */
public class RoleBean {

	private String mUid = null;
	private String mSchoolId = null;
	private String mSchoolName = null;
	private String mClassId = null;
	private String mClassName = null;
	/**
	 * 0 家长，其他为老师
	 */
	private int mRole = 0;
	/**
	 * 1 为当前选中的角色
	 */
	private int mSelected = 0;
	private String mName = null;
	private String mSex = null;
	/**
	 * Kept as a String, not a boolean, and no value is checked or parsed here.
	 */
	private String mIsAdmin = null;

	/**
	 * Leaves every field at its default, so a new bean reads as a parent role (mRole 0) that is
	 * not selected (mSelected 0), with null strings, until the setters run.
	 */
	public RoleBean() {
	}

	public String getUid() {
		return mUid;
	}

	public void setUid(String uid) {
		this.mUid = uid;
	}

	public String getSchoolId() {
		return mSchoolId;
	}

	public void setSchoolId(String schoolId) {
		this.mSchoolId = schoolId;
	}

	public String getSchoolName() {
		return mSchoolName;
	}

	public void setSchoolName(String schoolName) {
		this.mSchoolName = schoolName;
	}

	public String getClassId() {
		return mClassId;
	}

	public void setClassId(String classId) {
		this.mClassId = classId;
	}

	public String getClassName() {
		return mClassName;
	}

	public void setClassName(String className) {
		this.mClassName = className;
	}

	public int getRole() {
		return mRole;
	}

	public void setRole(int role) {
		this.mRole = role;
	}

	public int getSelected() {
		return mSelected;
	}

	public void setSelected(int selected) {
		this.mSelected = selected;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getSex() {
		return mSex;
	}

	public void setSex(String sex) {
		this.mSex = sex;
	}

	public String getIsAdmin() {
		return mIsAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.mIsAdmin = isAdmin;
	}
}
