/*
 * Holds one recipe row: a long day value starting at 0 and two strings starting at null, all set
 * and returned without conversion.
 */
package com.melnoro.app.mode.json;

/**
 * 食譜內容
 */
public class FoodListContentJson {
	/**
	 * CookDay is a raw long; no unit or time zone is applied here.
	 */
	private long CookDay = 0; 					// 日期
	private String CookDetail=null; 			// 食譜內容
	private String CookTypeName=null; 			// 名稱(早餐/午/晚餐)
	
	public long getCookDay() {
		return CookDay;
	}
	public void setCookDay(long cookDay) {
		CookDay = cookDay;
	}
	public String getCookDetail() {
		return CookDetail;
	}
	public void setCookDetail(String cookDetail) {
		CookDetail = cookDetail;
	}
	public String getCookTypeName() {
		return CookTypeName;
	}
	public void setCookTypeName(String cookTypeName) {
		CookTypeName = cookTypeName;
	}
	
}
