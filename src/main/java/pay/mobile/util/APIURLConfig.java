/*
 * Holds fixed endpoint strings as constants on a lazily created singleton. These are two host
 * prefixes, relative paths to join with them, and two addresses on a separate relay host.
 * YJPayUtil forwards its requests to the first relay address, and the second is sent as the
 * payment callback.
 */
package pay.mobile.util;

public class APIURLConfig{

	public static APIURLConfig getInstance(){
		// The first check skips the lock once the instance exists; the second, under the lock,
		// lets only one racing thread create it.
		if (sInstance == null){
			synchronized (APIURLConfig.class){
				if (sInstance == null){
					sInstance = new APIURLConfig();
				}
			}
		}
		return sInstance;
	}

	private static APIURLConfig sInstance = null;

	private APIURLConfig(){

	}

	public final String API_PREFIX = "https://ok.yeepay.com/payapi";
	public final String MERCHANT_PREFIX = "https://ok.yeepay.com/merchant";

	public final String WEB_PAY_URI = "/mobile/pay/bankcard/credit/request";
    public final String BIND_PAY_URI = "/api/bankcard/bind/pay/async";
	public final String QUERY_PAY_RESULT_URI = "/api/query/order";
    public final String BIND_LIST_URI = "/api/bankcard/bind/list";
    public final String BIND_CHECK_URI = "/api/bankcard/credit/bind/check";
    public final String BANK_CARD_CHECK_URI = "/api/bankcard/check";
    public final String UNBIND_URI = "/api/bankcard/unbind";
	public final String DIRECT_FUND_URI = "/query_server/direct_refund";
    public final String QUERY_ORDER_URI = "/query_server/pay_single";
    public final String QUERY_REFUND_URI = "/query_server/refund_single";

	/**
	 * YJPayUtil sends every request here, passing the real target as the sendToUrl parameter.
	 */
	public final String A_KEY_TO_PAY_ADDR = "https://pay-relay.example/YeePay/yeepayTrans.php";
	public final String CALLBACK_URL = "https://pay-relay.example/YeePay/callback.php";

}
