/*
 * Mutable bean for one weibo or circle post. Gson fills it from the list answers of
 * getObtainWeiboData and getWeibNewNewsData, and from the "weibo" object that postWeiboAction
 * receives after a comment or repost. postWeiboAction hands the whole object to insertWeiboData or
 * insertGroupData, and from_group decides which of the two. Because the class has an implicit
 * no-argument constructor, Gson keeps each field's initial value when the JSON lacks that key: 0
 * for the ints, null for the strings and the nested object, and an empty list for type_data.
 */
package com.melnoro.app.mode.json;

import java.util.ArrayList;

/**
 * 微博數據（一條）
 */
public class ObtainWeiboDataJson {
	/**
	 * Field names are the JSON keys of the server's weibo answers; id is the local row id and
	 * has no getter.
	 */
	private long id = 0;
	private String weibo_id = null;
	private String uid = null;
	private String content = null;
	private String ctime = null;
	private int from = 0;
	private int comment = 0;
	private int transpond_id = 0;
	private int transpond = 0;
	private int type = 0;
	/**
	 * Starts as an empty list, so a post whose JSON has no type_data key still gives
	 * getType_data() a list to iterate.
	 */
	private ArrayList<WeiboTypeDataJson> type_data = new ArrayList<WeiboTypeDataJson>();
	private String from_data = null;
	/**
	 * postWeiboAction compares this with "0": "0" sends the post to the weibo table, and any other
	 * value, null included, sends it to the group table.
	 */
	private String from_group = null;
	private String favorited = null;
	/**
	 * Holds a nested ObtainWeiboDataSonJson and stays null unless the JSON carries a
	 * transpond_data object.
	 */
	private ObtainWeiboDataSonJson transpond_data = null;
	private String timestamp = null;
	private int isdel = 0;
	private String face = null;
	private String uname = null;
	
	public void setId(long id) {
		this.id = id;
	}
	public String getWeibo_id() {
		return weibo_id;
	}
	public void setWeibo_id(String weibo_id) {
		this.weibo_id = weibo_id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public int getFrom() {
		return from;
	}
	public void setFrom(int from) {
		this.from = from;
	}
	public int getComment() {
		return comment;
	}
	public void setComment(int comment) {
		this.comment = comment;
	}
	public int getTranspond_id() {
		return transpond_id;
	}
	public void setTranspond_id(int transpond_id) {
		this.transpond_id = transpond_id;
	}
	public int getTranspond() {
		return transpond;
	}
	public void setTranspond(int transpond) {
		this.transpond = transpond;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public ArrayList<WeiboTypeDataJson> getType_data() {
		return type_data;
	}
	public void setType_data(ArrayList<WeiboTypeDataJson> type_data) {
		this.type_data = type_data;
	}
	public String getFrom_data() {
		return from_data;
	}
	public void setFrom_data(String from_data) {
		this.from_data = from_data;
	}
	public String getFrom_group() {
		return from_group;
	}
	public void setFrom_group(String from_group) {
		this.from_group = from_group;
	}
	public String getFavorited() {
		return favorited;
	}
	public void setFavorited(String favorited) {
		this.favorited = favorited;
	}
	public ObtainWeiboDataSonJson getTranspond_data() {
		return transpond_data;
	}
	public void setTranspond_data(ObtainWeiboDataSonJson transpond_data) {
		this.transpond_data = transpond_data;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public int getIsdel() {
		return isdel;
	}
	public void setIsdel(int isdel) {
		this.isdel = isdel;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
}
