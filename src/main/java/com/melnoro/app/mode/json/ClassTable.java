/*
 * Holds ten string fields as one flat mutable record; every field starts null and each setter
 * overwrites it with no parsing or validation.
 */
package com.melnoro.app.mode.json;

/**
 * Json回傳結構
 */
public class ClassTable {
	private String LessonName;// 課程名稱
	/**
	 * TimeNo and WeekNo are strings, so callers must parse them before numeric sorting or
	 * comparison; compared as text, "10" sorts before "2".
	 */
	private String TimeNo;// 時間序號
	private String WeekNo;// 星期序號
	private String ClassID;// ID
	private String ClassName;// 班級名稱
	private String ClassTeacherUID;// 教師ID
	private String ClassTeachername;// 教師名稱
	private String Tital;// 內容
	/**
	 * StartTime and EndTime stay unparsed, so any ordering or duration has to be computed by the
	 * caller.
	 */
	private String StartTime;// 開始時間
	private String EndTime;// 結束時間
	
	public String getLessonName() {
		return LessonName;
	}
	public void setLessonName(String lessonName) {
		LessonName = lessonName;
	}
	/**
	 * Accessor names follow the field spelling Tital, so any lookup by name must use that exact
	 * spelling.
	 */
	public String getTital() {
		return Tital;
	}
	public void setTital(String tital) {
		Tital = tital;
	}
	public String getClassID() {
		return ClassID;
	}
	public void setClassID(String classID) {
		ClassID = classID;
	}
	public String getWeekNo() {
		return WeekNo;
	}
	public void setWeekNo(String weekNo) {
		WeekNo = weekNo;
	}
	public String getTimeNo() {
		return TimeNo;
	}
	public void setTimeNo(String timeNo) {
		TimeNo = timeNo;
	}
	public String getClassName() {
		return ClassName;
	}
	public void setClassName(String className) {
		ClassName = className;
	}
	public String getClassTeacherUID() {
		return ClassTeacherUID;
	}
	public void setClassTeacherUID(String classTeacherUID) {
		ClassTeacherUID = classTeacherUID;
	}
	/**
	 * The accessors end in Teachername with a lowercase n, matching the field rather than the
	 * casing of ClassTeacherUID.
	 */
	public String getClassTeachername() {
		return ClassTeachername;
	}
	public void setClassTeachername(String classTeachername) {
		ClassTeachername = classTeachername;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
}
