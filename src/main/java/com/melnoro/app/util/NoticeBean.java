package com.melnoro.app.util;

import java.io.Serializable;

/**
 * 通知（notices 表中的一行，或服务器通知 xml 中的一个 item）
 */
public class NoticeBean implements Serializable {

	/**
	 * Fixed at 1 so a bean serialized before a field was added or removed still reads back, with
	 * defaults for fields the stream lacks. Changing it makes older streams fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every field starts at 0 or null. A bean filled from a row or an xml item keeps that default
	 * for any column or tag that is not set.
	 */
	private int mId = 0;
	private String mTitle = null;
	private String mDatetime = null;
	private String mDescription = null;
	private String mCreater = null;
	private String mUrl = null;
	private int mAppraise = 0;
	private int mNoticetype = 0;
	private int mIsReaded = 0;
	private int mSelfCreate = 0;
	private int mIsSended = 0;
	private long mVer = 0;
	private String mSchoolCode = null;
	private String mClassCode = null;

	public NoticeBean() {
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getDatetime() {
		return mDatetime;
	}

	public void setDatetime(String datetime) {
		this.mDatetime = datetime;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public String getCreater() {
		return mCreater;
	}

	public void setCreater(String creater) {
		this.mCreater = creater;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public int getAppraise() {
		return mAppraise;
	}

	public void setAppraise(int appraise) {
		this.mAppraise = appraise;
	}

	public int getNoticetype() {
		return mNoticetype;
	}

	public void setNoticetype(int noticetype) {
		this.mNoticetype = noticetype;
	}

	public int getIsReaded() {
		return mIsReaded;
	}

	public void setIsReaded(int isReaded) {
		this.mIsReaded = isReaded;
	}

	public int getSelfCreate() {
		return mSelfCreate;
	}

	public void setSelfCreate(int selfCreate) {
		this.mSelfCreate = selfCreate;
	}

	public int getIsSended() {
		return mIsSended;
	}

	public void setIsSended(int isSended) {
		this.mIsSended = isSended;
	}

	public long getVer() {
		return mVer;
	}

	public void setVer(long ver) {
		this.mVer = ver;
	}

	public void setSchoolCode(String schoolCode) {
		this.mSchoolCode = schoolCode;
	}

	public void setClassCode(String classCode) {
		this.mClassCode = classCode;
	}
}
