package pay.mobile.util;

/**
 * 易宝商户账号及密钥。
 * Nothing is kept in the code: PaymentActivity fills the fields from the back end's getBindId
 * answer (JytPayJson) before each card payment, and JytPayUtil / YJPayUtil read them. Keys are
 * DER in Base64: private keys PKCS#8, public keys X.509.
 */
public class Config{

	/**
	 * All callers share this one instance, so values set for one payment stay until the next
	 * payment overwrites them.
	 */
	public static Config getInstance(){
		if (sInstance == null){
			synchronized (Config.class){
				if (sInstance == null){
					sInstance = new Config();
				}
			}
		}
		return sInstance;
	}

	private static Config sInstance = null;

	private Config(){

	}

	/** 易宝分配的商户账号 */
	public String mMerchantAccount = null;
	/** 商户私钥，签名请求、解开易宝返回的AES密钥 */
	public String mMerchantPrivatekey = null;
	/** 商户公钥 */
	public String mMerchantPublickey = null;
	/** 易宝公钥，加密AES密钥、验证易宝签名 */
	public String mYibaoPublickey = null;
}
