/*
 * Read-only comment that Gson fills inside getCommentData's list. With no setters, any key missing
 * from the answer leaves its field null.
 */
package com.melnoro.app.mode.json;

/**
 * 微博的一条评论（服务器 getCommentData 的回答）
 */
public class WeiboCommentJson {
	private String uid = null;
	private String uname = null;
	private String content = null;
	private String ctime = null;

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getContent() {
		return content;
	}

	public String getCtime() {
		return ctime;
	}
}
