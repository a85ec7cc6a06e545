package com.melnoro.app.mode.json;

/**
 * 支付寶參數
 */
public class AlipayParameterJson {
	/**
	 * error is empty or null when the parameters are usable; otherwise it is the text shown to
	 * the user.
	 */
	private String error = null;
	/**
	 * Gson fills these fields by name from getAlipayParameter, so the names must stay equal to the
	 * JSON keys, underscores included.
	 */
	private String partner = null;			// 合作者身份ID
	private String seller = null;			// 賣家帳號
	private String subject = null;			// 商品名稱
	private String body = null;				// 商品詳情
	private String notify_url = null;		// 服務器異步通知地址
	private String rsa_private_key = null;	// 商戶私鑰
	private String rsa_alipay_public_key = null;	// 支付寶公鑰（驗簽）
	
	public String getError() {
		return error;
	}
	public String getPartner() {
		return partner;
	}
	public String getSeller() {
		return seller;
	}
	public String getSubject() {
		return subject;
	}
	public String getBody() {
		return body;
	}
	public String getNotify_url() {
		return notify_url;
	}
	public String getRsa_private_key() {
		return rsa_private_key;
	}
	public String getRsa_alipay_public_key() {
		return rsa_alipay_public_key;
	}
}
