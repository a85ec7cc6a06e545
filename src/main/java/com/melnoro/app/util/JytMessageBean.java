/*
 * A serializable holder for one chat message: sender and group ids and names, message text, time,
 * size and type, plus processing state. It has plain getters and setters and no logic beyond them.
 */
package com.melnoro.app.util;

import java.io.Serializable;

public class JytMessageBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized copies readable after compatible changes
	 * to the class.
	 */
	private static final long serialVersionUID = 1L;
	private String mJid = null;
	private String mName = null;
	private String mMessage = null;
	private String mTime = null;
	private String mFrom = null;
	private String mMessageSize = null;
	/**
	 * Processed starts at 0 and result at -1 until they are set; every String field stays null
	 * until its setter runs.
	 */
	private int mProcessed = 0;
	private int mResult = -1;
	private String mRowver = null;
	private int mMsgType = 0;
	private String mgid = null;
	private String gname = null;
	private String id = null;

	public String getId() {
		return id; 
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String getGid() {
		return mgid;
	}

	public void setGid(String gid) {
		this.mgid = gid;
	}

	public int getMsgType() {
		return mMsgType;
	}

	public void setMsgType(int msgType) {
		this.mMsgType = msgType;
	}

	public int getProcessed() {
		return mProcessed;
	}

	public void setProcessed(int processed) {
		this.mProcessed = processed;
	}

	public int getResult() {
		return mResult;
	}

	public void setResult(int result) {
		this.mResult = result;
	}

	public String getRowver() {
		return mRowver;
	}

	public void setRowver(String rowver) {
		this.mRowver = rowver;
	}

	public String getMessageSize() {
		return mMessageSize;
	}

	/**
	 * Takes an int but stores it as text, so 1024 comes back from getMessageSize as "1024".
	 */
	public void setMessageSize(int size) {
		mMessageSize = String.valueOf(size);
	}

	public String getFrom() {
		return mFrom;
	}

	public void setFrom(String from) {
		this.mFrom = from;
	}

	public String getJid() {
		return mJid;
	}

	public void setJid(String id) {
		mJid = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public String getTime() {
		return mTime;
	}

	public void setTime(String time) {
		mTime = time;
	}

}
