/*
 * Holds four package-private string fields, thumburl, thumbmiddleurl, picurl and attach_id, each
 * null until set; without private, classes in the same package can read and write them directly,
 * bypassing the accessors.
 */
package com.melnoro.app.mode.json;

public class WeiboTypeDataJson {
	String thumburl = null;
	String thumbmiddleurl = null;
	String picurl = null;
	String attach_id = null;
	
	public String getThumburl() {
		return thumburl;
	}
	public void setThumburl(String thumburl) {
		this.thumburl = thumburl;
	}
	public String getThumbmiddleurl() {
		return thumbmiddleurl;
	}
	public void setThumbmiddleurl(String thumbmiddleurl) {
		this.thumbmiddleurl = thumbmiddleurl;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public String getAttach_id() {
		return attach_id;
	}
	public void setAttach_id(String attach_id) {
		this.attach_id = attach_id;
	}
	
}
