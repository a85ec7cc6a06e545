/*
 * Holds a home-page notice with its title, time, creator, type and description pages. It is
 * Serializable, so it can only be written out whole if NoticeJson is serializable too.
 */
package com.melnoro.app.mode.json;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 主页的通知：标题、发布时间（yyyy-MM-dd HH:mm:ss）、发布人、类型和各页内容
 */
public class HomePageNoticeJson implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title = null;
	private String datetime = null;
	private String creater = null;
	private int noticetype = 0;
	/**
	 * Starts as an empty list, so a caller gets an empty list rather than null unless the field is
	 * overwritten.
	 */
	private ArrayList<NoticeJson> description = new ArrayList<NoticeJson>();

	public String getTitle() {
		return title;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getCreater() {
		return creater;
	}

	public int getNoticetype() {
		return noticetype;
	}

	public ArrayList<NoticeJson> getDescription() {
		return description;
	}
}
