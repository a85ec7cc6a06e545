/*
 * Prepares payment requests for a bound card or a credit card. bindCardPay gathers the order
 * fields, adds the device IP and the current time in seconds, and passes them to
 * PayAPIServiceImpl, returning its result. creditCardPay signs the same kind of fields with the
 * merchant RSA private key and encrypts the signed JSON with a fresh random AES key. It encrypts
 * that key with the provider's RSA public key and returns a GET URL carrying the three URL-encoded
 * values. Both return null when no host IP is found. The singleton supplies the API prefix,
 * identity type and product catalog.
 */
package pay.mobile.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.melnoro.app.util.JytUtil;
import com.util.encrypt.AES;
import com.util.encrypt.EncryUtil;
import com.util.encrypt.RSA;

import java.net.URLEncoder;
import java.util.TreeMap;

import pay.mobile.URIList.PayAPIURIList;
import pay.mobile.service.impl.PayAPIServiceImpl;

public class JytPayUtil{

	private static JytPayUtil mInstance = null;

	private JytPayUtil(){
		// Every request URL built in creditCardPay starts with this API prefix, read once when the
		// singleton is created.
		urlPrefix = APIURLConfig.getInstance().API_PREFIX;
		mCurrency = 156;
		mIdentityType = 0;
		mProductCatalog = "1";
	}

	public static JytPayUtil getInstance(){
		if (mInstance == null){
			synchronized (JytPayUtil.class){
				if (mInstance == null){
					mInstance = new JytPayUtil();
				}
			}
		}
		return mInstance;
	}

	/**
	 * The other argument is sent twice, as identityid and as the other field.
	 */
	public String bindCardPay(int price, String bindId, String other, String orderId,
			String detail, String title) throws Exception{
		// 获取账号id
		String identityid = other;
		// 获取本机ip
    	String userip = JytUtil.getInstance().GetHostIp();
    	// A null result means no request was sent, so callers must handle null as well as
    	// exceptions.
    	if(userip == null){
    		return null;
    	}

        /*设置参数*/
        int amount = price;
        String bindid = bindId;
        int currency = 156;//固定值156
        // A local zero rather than mIdentityType, so setting that public field changes only
        // creditCardPay.
        int identitytype = 0;
        String orderid = orderId;
        String productcatalog = mProductCatalog;
        String productname = title;
        String productdesc = detail;
        // Seconds since the epoch, narrowed to int.
        Integer transtime = (int) (System.currentTimeMillis() / 1000);

        PayAPIServiceImpl payAPIService = new PayAPIServiceImpl();
        String bindcardPayResult = payAPIService.bindCardPay(amount, bindid, currency, identityid, identitytype,
                orderid, other, productcatalog, productname, productdesc, transtime, userip, APIURLConfig.getInstance().CALLBACK_URL);
        System.out.println("接口返回结果："+bindcardPayResult);
        return bindcardPayResult;
	}

	public String creditCardPay(Context context, int price, String other, String orderId,
			String detail, String title) throws Exception{
		// 获取账号id
		String identityid = other;
		// 获取本机ip
		String userip = JytUtil.getInstance().GetHostIp();
		if(userip == null){
			return null;
		}

		String yibaoPublicKey = Config.getInstance().mYibaoPublickey;
		String merchantPrivateKey = Config.getInstance().mMerchantPrivatekey;
		// A new 16-character key of letters and digits is made for each request and leaves the
		// device only in RSA-encrypted form.
		String merchantAesKey = RandomUtil.getRandom(16);
		String merchantaccount =  Config.getInstance().mMerchantAccount;

		/**2.请求参数*/
        /*设置参数*/
		int amount = price;
		int currency = 156;//固定值156;
		String orderid = orderId;
		Integer transtime = (int) (System.currentTimeMillis() / 1000);
		// TreeMap iterates keys in ascending order, which fixes the field order seen by handleRSA
		// and by the JSON output.
		TreeMap<String, Object> map = new TreeMap<String, Object>();
        map.put("merchantaccount", merchantaccount);//易宝分配的商户账号
        map.put("amount", amount);
        map.put("currency", currency);
        map.put("identityid", identityid);
        map.put("identitytype", mIdentityType);
        map.put("orderid", orderid);//商户订单号
        map.put("other", other);
        map.put("productcatalog", mProductCatalog);

        map.put("productdesc", detail);
        map.put("productname", title);
        map.put("transtime", transtime);
        map.put("userip", userip);
        map.put("callbackurl", APIURLConfig.getInstance().CALLBACK_URL);
        // The sign is computed before it is added, so it covers every other field but not itself.
        String sign = EncryUtil.handleRSA(map, merchantPrivateKey);
        map.put("sign", sign);
        String aesMString = JSON.toJSONString(map);
        System.out.println("业务数据字段："+map.keySet());
        // Encryption comes after signing, so the sign travels inside the ciphertext rather than as
        // a visible parameter.
        String data = AES.encryptToBase64(aesMString, merchantAesKey);
        String encryptkey = RSA.encrypt(merchantAesKey, yibaoPublicKey);

        /**
         * 4. 参数(商户分配的账号merchantaccount,业务数据aes加密后的密文data,加密aeskey的密文)进行URL编码
         */
        String requestURL = urlPrefix + PayAPIURIList.PAYAPI_MOBILE_CREDITPAY.getValue();
        // Each value is URL-encoded because Base64 text can contain +, / and =, which a query
        // string would otherwise alter.
        String fullURL = requestURL+"?"
        		+"merchantaccount="+URLEncoder.encode(merchantaccount,"UTF-8")
                +"&data="+ URLEncoder.encode(data, "UTF-8")
                +"&encryptkey="+URLEncoder.encode(encryptkey, "UTF-8");
        System.out.println("完成URL为："+fullURL);
        return fullURL;
	}

	private final int mCurrency;
	/**
	 * Public and mutable, and only creditCardPay reads it.
	 */
	public int mIdentityType;
	private String mProductCatalog;
	private String urlPrefix;
}
