/*
 * Version-check record whose strings all start as empty rather than null and whose Must starts at
 * 0, so unset values read back as "" and 0. Being Serializable, it is written and read by Java
 * serialization, which checks serialVersionUID on read and matches fields by name and type.
 */
package com.melnoro.app.mode.json;

import java.io.Serializable;

/**
 * 版本檢查
 */
public class CheckVerJson implements Serializable {
	/**
	 * Because this stays at 1L, renaming a field makes older serialized data load with the renamed
	 * field left at its default instead of failing.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Must holds any int the setter receives; no range is enforced.
	 */
	private int Must = 0;
	private String Dscription="";
	private String URL="";
	private String Ver=""; 			//版本
	private String CTime=""; 		//上架日期
	
	public int getMust() {
		return Must;
	}
	public void setMust(int must) {
		Must = must;
	}
	public String getDscription() {
		return Dscription;
	}
	public void setDscription(String dscription) {
		Dscription = dscription;
	}
	public String getURL() {
		return URL;
	}
	public void setURL(String uRL) {
		URL = uRL;
	}
	public String getVer() {
		return Ver;
	}
	public void setVer(String ver) {
		Ver = ver;
	}
	public String getCTime() {
		return CTime;
	}
	public void setCTime(String cTime) {
		CTime = cTime;
	}
}
