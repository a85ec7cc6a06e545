/*
 * Holds a student's ID and name, set through write-only setters.
 */
package com.melnoro.app.mode.json;

/**
 * 被点评的学生：ID 与姓名
 */
public class IdAndNameJson {
	private String sId = null;
	private String sName = null;
	
	public void setsId(String sId) {
		this.sId = sId;
	}
	public void setsName(String sName) {
		this.sName = sName;
	}
}
