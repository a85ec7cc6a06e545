/*
 * Record for one recommended resource: twenty strings, one int read counter, three booleans and a
 * long version, all behind plain getters and setters. Every string starts null, the int and long
 * at 0 and the booleans at false; no method derives or validates anything. It is Serializable and
 * is extended by JytResourcesDetailsJson, which adds three name strings, so any field change here
 * also changes the serialized form of that subclass.
 */
package com.melnoro.app.mode.json;

import java.io.Serializable;

/**
 * 推薦資源
 */
public class JytRecommendationJson implements Serializable {
	/**
	 * Java serialization checks this value on read and then matches fields by name and type, so
	 * renaming a field here while keeping 1L silently leaves that field at its default when older
	 * data is read.
	 */
	private static final long serialVersionUID = 1L;
	private String ResRecommendID = null;// Json ID
	private String ResourcesID = null;// RID
	private String ResourcesNo = null;// 資源編號
	/**
	 * MaterialTypeID, DisciplineID and ApplicableID hold only IDs; the matching name strings live
	 * in JytResourcesDetailsJson, and ApplicableID and DisciplineID share names with the ID fields
	 * of JytResourcesApplicableJson and JytResourcesDisciplineJson.
	 */
	private String MaterialTypeID = null;
	private String DisciplineID = null;
	private String ApplicableID = null;
	private String ResourcesTital = null;// 名稱
	private String Author = null;// 作者
	private String ReleaseDateTime = null;//上傳時間
	private String Reviewers = null;// 審核人員
	private String ReviewDateTime = null;// 審核時間
	/**
	 * ReadTimes starts at 0 and the setter stores any int, negative values included.
	 */
	private int ReadTimes = 0;// 閱讀次數
	private String SummaryText = null;// 簡述
	private String SummaryPic = null;// 圖片
	private String ResourcesFileName = null;// 名稱
	private String ResourcesFileSuffix = null;// 附檔名
	/**
	 * ResourcesFilePath, ResourcesFileName and ResourcesFileSuffix are separate strings; nothing
	 * here joins them, so a caller that builds a file name must add any separator itself.
	 */
	private String ResourcesFilePath = null;// url
	/**
	 * Show dates and ResourcesFileSize are strings, not parsed types, so date or size comparisons
	 * need parsing by the caller; compared as text, "9" sorts after "10".
	 */
	private String StartShowDate = null;// 開始
	private String EndShowDate = null;// 結束
	private String ResourcesFileSize = null;// 資源大小
	private String ShowTimes = null;// 顯示時間
	
	/**
	 * These three flags all start false and are only changed through their setters.
	 */
	private boolean isenable = false;
	private boolean isDownload = false;
	private boolean isFavorite = false;
	
	/**
	 * ver starts at 0, so an instance whose setVer never ran reads as version 0.
	 */
	private long ver = 0; //版本
	
	public String getResRecommendID() {
		return ResRecommendID;
	}

	public void setResRecommendID(String resRecommendID) {
		ResRecommendID = resRecommendID;
	}

	public String getResourcesID() {
		return ResourcesID;
	}

	public void setResourcesID(String resourcesID) {
		ResourcesID = resourcesID;
	}

	public String getResourcesNo() {
		return ResourcesNo;
	}

	public void setResourcesNo(String resourcesNo) {
		ResourcesNo = resourcesNo;
	}

	public String getMaterialTypeID() {
		return MaterialTypeID;
	}

	public void setMaterialTypeID(String materialTypeID) {
		MaterialTypeID = materialTypeID;
	}

	public String getDisciplineID() {
		return DisciplineID;
	}

	public void setDisciplineID(String disciplineID) {
		DisciplineID = disciplineID;
	}

	public String getApplicableID() {
		return ApplicableID;
	}

	public void setApplicableID(String applicableID) {
		ApplicableID = applicableID;
	}

	public String getResourcesTital() {
		return ResourcesTital;
	}

	public void setResourcesTital(String resourcesTital) {
		ResourcesTital = resourcesTital;
	}

	public String getAuthor() {
		return Author;
	}

	public void setAuthor(String author) {
		Author = author;
	}

	public String getReleaseDateTime() {
		return ReleaseDateTime;
	}

	public void setReleaseDateTime(String releaseDateTime) {
		ReleaseDateTime = releaseDateTime;
	}

	public String getReviewers() {
		return Reviewers;
	}

	public void setReviewers(String reviewers) {
		Reviewers = reviewers;
	}

	public String getReviewDateTime() {
		return ReviewDateTime;
	}

	public void setReviewDateTime(String reviewDateTime) {
		ReviewDateTime = reviewDateTime;
	}

	public int getReadTimes() {
		return ReadTimes;
	}

	public void setReadTimes(int readTimes) {
		ReadTimes = readTimes;
	}

	public String getSummaryText() {
		return SummaryText;
	}

	public void setSummaryText(String summaryText) {
		SummaryText = summaryText;
	}

	public String getSummaryPic() {
		return SummaryPic;
	}

	public void setSummaryPic(String summaryPic) {
		SummaryPic = summaryPic;
	}

	public String getResourcesFileName() {
		return ResourcesFileName;
	}

	public void setResourcesFileName(String resourcesFileName) {
		ResourcesFileName = resourcesFileName;
	}

	public String getResourcesFileSuffix() {
		return ResourcesFileSuffix;
	}

	public void setResourcesFileSuffix(String resourcesFileSuffix) {
		ResourcesFileSuffix = resourcesFileSuffix;
	}

	public String getResourcesFilePath() {
		return ResourcesFilePath;
	}

	public void setResourcesFilePath(String resourcesFilePath) {
		ResourcesFilePath = resourcesFilePath;
	}

	public String getStartShowDate() {
		return StartShowDate;
	}

	public void setStartShowDate(String startShowDate) {
		StartShowDate = startShowDate;
	}

	public String getEndShowDate() {
		return EndShowDate;
	}

	public void setEndShowDate(String endShowDate) {
		EndShowDate = endShowDate;
	}

	public String getResourcesFileSize() {
		return ResourcesFileSize;
	}

	public void setResourcesFileSize(String resourcesFileSize) {
		ResourcesFileSize = resourcesFileSize;
	}

	public String getShowTimes() {
		return ShowTimes;
	}

	public void setShowTimes(String showTimes) {
		ShowTimes = showTimes;
	}

	/**
	 * Named getIsenable rather than isIsenable, so bean naming derives a property called isenable,
	 * not enable; the two getters below follow the same pattern.
	 */
	public boolean getIsenable() {
		return isenable;
	}

	public void setIsenable(boolean isenable) {
		this.isenable = isenable;
	}

	public boolean getIsDownload() {
		return isDownload;
	}

	public void setIsDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public boolean getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public long getVer() {
		return ver;
	}

	public void setVer(long ver) {
		this.ver = ver;
	}
	
}
