package com.melnoro.app.mode.json;

/**
 * 訂單信息（過期時間、服務器時間與易寶商戶密鑰）
 */
public class JytPayJson {
	/**
	 * expired and currDate are milliseconds, like CheckExpiredJson. The keys are Base64 text.
	 */
	private long expired = 0;					// 過期時間
	/**
	 * Both times come from the server, so expired minus currDate is the time left by its clock:
	 * 86400000 is one day.
	 */
	private long currDate = 0;					// 服務器當前時間
	private String merchantaccount = null;		// 商戶編號
	private String merchantPrivateKey = null;	// 商戶私鑰
	private String merchantPublicKey = null;	// 商戶公鑰
	private String yeepayPublicKey = null;		// 易寶公鑰
	
	public long getExpired() {
		return expired;
	}
	public long getCurrDate() {
		return currDate;
	}
	public String getMerchantaccount() {
		return merchantaccount;
	}
	public String getMerchantPrivateKey() {
		return merchantPrivateKey;
	}
	public String getMerchantPublicKey() {
		return merchantPublicKey;
	}
	public String getYeepayPublicKey() {
		return yeepayPublicKey;
	}
}
