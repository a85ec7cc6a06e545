/*
 * Extends JytRecommendationJson with three name strings next to the MaterialTypeID, DisciplineID
 * and ApplicableID the parent holds, each null until set. Getters and setters work the same way as
 * the parent's and share its serialized form.
 */
package com.melnoro.app.mode.json;

/**
 * 資料細節
 */
public class JytResourcesDetailsJson extends JytRecommendationJson {
	/**
	 * Java serialization checks each class in the hierarchy separately, so this UID and the
	 * parent's must both stay stable for older data to load.
	 */
	private static final long serialVersionUID = 1L;
	private String ApplicableName = null;
	private String MaterialTypeName = null;
	private String DisciplineName = null;
	
	public String getApplicableName() {
		return ApplicableName;
	}
	public void setApplicableName(String applicableName) {
		ApplicableName = applicableName;
	}
	public String getMaterialTypeName() {
		return MaterialTypeName;
	}
	public void setMaterialTypeName(String materialTypeName) {
		MaterialTypeName = materialTypeName;
	}
	public String getDisciplineName() {
		return DisciplineName;
	}
	public void setDisciplineName(String disciplineName) {
		DisciplineName = disciplineName;
	}
	
}
