/*
 * Holds a bank's ID and name for the account-opening bank list, both read-only.
 */
package com.melnoro.app.mode.json;

/**
 * 開戶銀行
 */
public class BankListJson {
	private String BankID = null;		// 銀行ID
	private String BankName = null;		// 銀行名稱
	
	public String getBankID() {
		return BankID;
	}
	public String getBankName() {
		return BankName;
	}
}
