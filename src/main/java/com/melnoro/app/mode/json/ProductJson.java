package com.melnoro.app.mode.json;

import java.io.Serializable;

/**
 * 續費產品
 */
public class ProductJson implements Serializable {
	/**
	 * Passed between activities as an intent extra, so it is Serializable.
	 */
	private static final long serialVersionUID = 1L;
	private String pid = null;		// 產品ID
	private String pname = null;	// 產品名稱
	/**
	 * In fen: 1500 is 15.00 yuan. submitOrder and submitBankOrder send it as is.
	 */
	private int price = 0;			// 價格（分）
	private int monthsCount = 0;	// 月數
	
	public String getPid() {
		return pid;
	}
	public String getPname() {
		return pname;
	}
	public int getPrice() {
		return price;
	}
	public int getMonthsCount() {
		return monthsCount;
	}
}
