/*
 * Reply record with two long time values and an error string; the longs start at 0 and err at
 * null, so an instance with nothing set reads back as 0, 0 and null.
 */
package com.melnoro.app.mode.json;

/**
 * Json回傳結構
 */
public class CheckExpiredJson {
	private long sysTime = 0;
	private long expired = 0;	
	private String err = null;
	
	public long getSysTime() {
		return sysTime;
	}
	public void setSysTime(long sysTime) {
		this.sysTime = sysTime;
	}
	public long getExpired() {
		return expired;
	}
	public void setExpired(long expired) {
		this.expired = expired;
	}
	public String getErr() {
		return err;
	}
	public void setErr(String err) {
		this.err = err;
	}
	
	
}
