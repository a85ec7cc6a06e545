/*
 * Payload for setStudentAppraise. Callers add students through getList, which returns the live
 * field rather than a copy, then set the teacher, class and items. The object is then sent as the
 * json string. appraise stays null until setAppraise is called.
 */
package com.melnoro.app.mode.json;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师提交的点评：被点评的学生、学校、班级、老师与各项评价
 */
public class StudentAppraiseJson {
	private List<IdAndNameJson> list = new ArrayList<IdAndNameJson>();
	private String schoolId = null;
	private String cId = null;
	private String tId = null;
	private String tName = null;
	private ArrayList<StudentAppraiseItemJson> appraise = null;
	
	public List<IdAndNameJson> getList() {
		return list;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public void setcId(String cId) {
		this.cId = cId;
	}
	public void settId(String tId) {
		this.tId = tId;
	}
	public void settName(String tName) {
		this.tName = tName;
	}
	public void setAppraise(ArrayList<StudentAppraiseItemJson> appraise) {
		this.appraise = appraise;
	}
}
