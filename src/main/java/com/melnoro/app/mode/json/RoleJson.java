package com.melnoro.app.mode.json;

/**
 * 角色（登錄返回的 role 列表中的一項）
 */
public class RoleJson {
	/**
	 * Field names are the JSON keys of the login answer. role is 0 for a parent and any other
	 * value for a teacher; isAdmin is "1" for a school administrator.
	 */
	private String schoolId = null;		// 學校ID
	private String schoolName = null;	// 學校名稱
	private String classId = null;		// 班級ID
	private String className = null;	// 班級名稱
	/**
	 * A missing role key leaves 0, so such a role reads as a parent.
	 */
	private int role = 0;				// 0 家長，其他 老師
	/**
	 * This is a string, so compare it with "1", not as a number; null when absent.
	 */
	private String isAdmin = null;		// 管理員
	private String name = null;			// 姓名
	private String sex = null;			// 性別
	
	public String getSchoolId() {
		return schoolId;
	}
	public String getSchoolName() {
		return schoolName;
	}
	public String getClassId() {
		return classId;
	}
	public String getClassName() {
		return className;
	}
	public int getRole() {
		return role;
	}
	public String getIsAdmin() {
		return isAdmin;
	}
	public String getName() {
		return name;
	}
	public String getSex() {
		return sex;
	}
}
