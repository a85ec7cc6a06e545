package com.melnoro.app.mode.json;

/**
 * 好友信息
 */
public class FriendInfoJson {
	private String uname = null; // 使用者名稱
	
	/**
	 * The accessor is named getUName while the field is uname, as in UserJson.
	 */
	public String getUName() {
		return uname;
	}
}
