/*
 * One appraisal item. cateId and cateName have no setters, so only deserialization fills them.
 * content (initially "") and score (initially 0) can be changed before the items are passed to
 * StudentAppraiseJson.setAppraise.
 */
package com.melnoro.app.mode.json;

/**
 * 点评的一项：评价项目、星级与评语（老师提交的与家长读到的是同一格式）
 */
public class StudentAppraiseItemJson {
	private int cateId = 0;				// 评价项目ID（常用评语按它分组）
	private String cateName = null;		// 评价项目名称
	private String content = "";		// 评语
	private int score = 0;				// 星级，0 为未评
	
	public int getCateId() {
		return cateId;
	}
	public String getCateName() {
		return cateName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
}
