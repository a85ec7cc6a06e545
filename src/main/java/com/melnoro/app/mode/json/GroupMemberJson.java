/*
 * Holds a group member's user ID and name, both read-only.
 */
package com.melnoro.app.mode.json;

/**
 * 圈子成员
 */
public class GroupMemberJson {
	private String uid = null;
	private String uname = null;

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}
}
