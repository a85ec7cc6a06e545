/*
 * Mirrors JytResourcesApplicableJson with DisciplineID, PID and DisciplineName; the fields start
 * as "" rather than null, but the setters store whatever they receive, null included.
 */
package com.melnoro.app.mode.json;

/**
 * 靜態資料選單
 */
public class JytResourcesDisciplineJson {
	private String DisciplineID = ""; // ID
	private String PID = ""; // PID
	private String DisciplineName = ""; // Name
	public String getDisciplineID() {
		return DisciplineID;
	}
	public void setDisciplineID(String disciplineID) {
		DisciplineID = disciplineID;
	}
	public String getPID() {
		return PID;
	}
	public void setPID(String pID) {
		PID = pID;
	}
	public String getDisciplineName() {
		return DisciplineName;
	}
	public void setDisciplineName(String disciplineName) {
		DisciplineName = disciplineName;
	}
	
}
