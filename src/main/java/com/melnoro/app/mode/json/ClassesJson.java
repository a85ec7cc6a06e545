/*
 * Stores two nullable strings whose accessors are named ClassId and ClassName although the fields
 * are id and name.
 */
package com.melnoro.app.mode.json;

/**
 * 班級
 */
public class ClassesJson {
	private String id = null;// 班級ID
	private String name = null;// 班級名稱
	
	public String getClassId() {
		return id;
	}
	public void setClassId(String classId) {
		this.id = classId;
	}
	
	public String getClassName() {
		return name;
	}
	public void setClassName(String className) {
		this.name = className;
	}

}
