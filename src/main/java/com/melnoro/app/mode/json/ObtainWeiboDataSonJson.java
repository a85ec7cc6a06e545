/*
 * Holds one record of eleven string fields, five int fields and a list of WeiboTypeDataJson items,
 * each behind a getter and setter whose names keep the field's leading underscore. Strings start
 * null, ints start 0 and the list starts as a new empty ArrayList, so a fresh instance returns an
 * empty list, not null, until set_type_data replaces it. Nothing is validated or copied.
 */
package com.melnoro.app.mode.json;

import java.util.ArrayList;

public class ObtainWeiboDataSonJson {
	private String _weibo_id = null;
	private String _uid = null;
	private String _content = null;
	private String _ctime = null;
	/**
	 * _from is an int while _from_data and _from_group are strings; this class keeps no link
	 * between them.
	 */
	private int _from = 0;
	private int _comment = 0;
	/**
	 * _transpond_id is an int while _weibo_id is a String, so comparing the two needs a
	 * conversion.
	 */
	private int _transpond_id = 0;
	private int _transpond = 0;
	private int _type = 0;
	/**
	 * Created eagerly so get_type_data on a fresh object returns an empty list that callers can
	 * add to directly.
	 */
	private ArrayList<WeiboTypeDataJson> _type_data = new ArrayList<WeiboTypeDataJson>();
	private String _from_data = null;
	private String _from_group = null;
	private String _favorited = null;
	/**
	 * _timestamp and _ctime are both strings kept side by side; no conversion between them exists
	 * in this class.
	 */
	private String _timestamp = null;
	/**
	 * _isdel and _favorited are strings, not booleans, so callers must compare their text values
	 * themselves.
	 */
	private String _isdel = null;
	private String _face = null;
	private String _uname = null;
	
	public String get_weibo_id() {
		return _weibo_id;
	}
	public void set_weibo_id(String _weibo_id) {
		this._weibo_id = _weibo_id;
	}
	public String get_uid() {
		return _uid;
	}
	public void set_uid(String _uid) {
		this._uid = _uid;
	}
	public String get_content() {
		return _content;
	}
	public void set_content(String _content) {
		this._content = _content;
	}
	public String get_ctime() {
		return _ctime;
	}
	public void set_ctime(String _ctime) {
		this._ctime = _ctime;
	}
	public int get_from() {
		return _from;
	}
	public void set_from(int _from) {
		this._from = _from;
	}
	public int get_comment() {
		return _comment;
	}
	public void set_comment(int _comment) {
		this._comment = _comment;
	}
	public int get_transpond_id() {
		return _transpond_id;
	}
	public void set_transpond_id(int _transpond_id) {
		this._transpond_id = _transpond_id;
	}
	public int get_transpond() {
		return _transpond;
	}
	public void set_transpond(int _transpond) {
		this._transpond = _transpond;
	}
	public int get_type() {
		return _type;
	}
	public void set_type(int _type) {
		this._type = _type;
	}
	/**
	 * Returns the live list, so a caller's changes show up in this object and in any other holder
	 * of the same list.
	 */
	public ArrayList<WeiboTypeDataJson> get_type_data() {
		return _type_data;
	}
	/**
	 * Replaces the list reference without copying; passing null makes get_type_data return null
	 * afterwards.
	 */
	public void set_type_data(ArrayList<WeiboTypeDataJson> _type_data) {
		this._type_data = _type_data;
	}
	public String get_from_data() {
		return _from_data;
	}
	public void set_from_data(String _from_data) {
		this._from_data = _from_data;
	}
	public String get_from_group() {
		return _from_group;
	}
	public void set_from_group(String _from_group) {
		this._from_group = _from_group;
	}
	public String get_favorited() {
		return _favorited;
	}
	public void set_favorited(String _favorited) {
		this._favorited = _favorited;
	}
	public String get_timestamp() {
		return _timestamp;
	}
	public void set_timestamp(String _timestamp) {
		this._timestamp = _timestamp;
	}
	public String get_isdel() {
		return _isdel;
	}
	public void set_isdel(String _isdel) {
		this._isdel = _isdel;
	}
	public String get_face() {
		return _face;
	}
	public void set_face(String _face) {
		this._face = _face;
	}
	public String get_uname() {
		return _uname;
	}
	public void set_uname(String _uname) {
		this._uname = _uname;
	}
}
