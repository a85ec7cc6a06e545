/*
 * Sends encrypted payment requests through the relay address and opens the provider's encrypted
 * replies. payAPIRequest never calls requestURL itself. It sends merchantaccount, data, encryptkey
 * and requestURL, as sendToUrl, to A_KEY_TO_PAY_ADDR by POST or GET, and returns the body decoded
 * as UTF-8. checkYbResult parses a reply holding data and encryptkey and verifies it with the
 * provider public key and merchant private key. It then recovers the AES key and decrypts data
 * into plain text; each failure path returns null.
 */
package pay.mobile.util;

import com.alibaba.fastjson.JSONObject;
import com.util.encrypt.AES;
import com.util.encrypt.EncryUtil;
import com.util.encrypt.RSA;
import com.util.httpclient.HttpClient4Util;
import com.util.httpclient.HttpParameter;
import com.util.httpclient.HttpResp;

import java.io.IOException;

import pay.mobile.entity.RespondJson;

public class YJPayUtil{

    /**
     *
     * @param requestURL 请求地址
     * @param data	业务数据密文	AES加密后的密文
     * @param encryptkey	加密密钥	报文密钥Aeskey经过RSA加密后的密文
     * @param merchantaccount 商户账户
     * @param post 是否使用POST请求
     * @return 返回结果的文本
     * @throws IOException
     */
    public String payAPIRequest(String requestURL, String data,
                                String encryptkey, String merchantaccount,boolean post) throws IOException{
        System.out.println("请求地址为："+requestURL);
        HttpClient4Util httpClient4Util = new HttpClient4Util(10000, false);
        HttpParameter params = new HttpParameter();
        params.add("merchantaccount",merchantaccount);
        // A null data or encryptkey is left out rather than sent empty, for requests that carry
        // only the account.
        if(data != null){
            params.add("data", data);
        }
        if(encryptkey != null){
            params.add("encryptkey",encryptkey);
        }
        params.add("sendToUrl", requestURL);
        HttpResp httpResp = new HttpResp();
        if(post){
		httpResp = httpClient4Util.doPost(APIURLConfig.getInstance().A_KEY_TO_PAY_ADDR, params, "utf-8");
        }
        else{
		httpResp = httpClient4Util.doGet(APIURLConfig.getInstance().A_KEY_TO_PAY_ADDR, params, "utf-8");
        }
        return httpResp.getText("utf-8");
    }

    public String checkYbResult(String ybResult){
    	String plainText;
    	plainText = null;
    	if(ybResult == null || ybResult.equals("")){
    		return plainText;
    	}
    	// 判断返回字符串是否有错误
    	if(ybResult.indexOf("error") >= 0){
    		return plainText;
    	}

    	try {
    		/**
             * 解析返回结果
             */
            RespondJson rj = JSONObject.parseObject(ybResult, RespondJson.class);

            /**
             * 得到嵌套多数据处理
             */
            String yb_encryptkey = rj.getEncryptkey();// RSA(aes,商户私钥)
            String yb_data = rj.getData();// aes(业务返回信息)

            // 验签
            String yibaoPublicKey = Config.getInstance().mYibaoPublickey;
            String merchantPrivateKey = Config.getInstance().mMerchantPrivatekey;
            // Decryption runs only after this check passes; a failed check returns null, the same
            // as an exception in parsing or decryption.
            boolean passSign = EncryUtil.checkDecryptAndSign(yb_data, yb_encryptkey, yibaoPublicKey, merchantPrivateKey);
            if(passSign){
            	/**
                 * 得到原始aesKey
                 */
                String yb_aeskey = RSA.decrypt(yb_encryptkey, merchantPrivateKey);
                /**
                 * 使用aes解密，得到原始数据
                 */
                plainText = AES.decryptFromBase64(yb_data, yb_aeskey);
                System.out.println("绑卡支付接口请求的结果（aes解密后的明文）："+plainText);
                return plainText;
            }
            else{
            	System.out.println("验签未通过！");
                return plainText;
            }
    	} catch (Exception e) {
			e.printStackTrace();
			return plainText;
		}
    }
}
