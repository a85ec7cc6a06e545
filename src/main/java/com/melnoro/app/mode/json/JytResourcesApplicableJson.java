/*
 * Menu entry with ApplicableID, PID and ApplicableName, all starting as empty strings instead of
 * null, so an unset field reads "" although the setters will still store a null they are given.
 */
package com.melnoro.app.mode.json;

/**
 * 靜態資料選單
 */
public class JytResourcesApplicableJson {
	private String ApplicableID = ""; // ID
	private String PID = ""; // PID
	private String ApplicableName = ""; // Name

	public String getApplicableID() {
		return ApplicableID;
	}
	public void setApplicableID(String applicableID) {
		ApplicableID = applicableID;
	}
	public String getPID() {
		return PID;
	}
	public void setPID(String pID) {
		PID = pID;
	}
	public String getApplicableName() {
		return ApplicableName;
	}
	public void setApplicableName(String applicableName) {
		ApplicableName = applicableName;
	}
	
}
