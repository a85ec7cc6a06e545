/*
 * Each public method packs its arguments into a TreeMap under fixed field names and passes it,
 * with an endpoint path and a POST or GET choice, to request, which does all signing, encryption,
 * sending and result checking. A TreeMap iterates its keys in sorted order, so the fields reach
 * the signer and the JSON in alphabetical order whatever order they were put in. Nothing is kept
 * between calls; the account and keys are read from Config on every request.
 */
package pay.mobile.service.impl;

import com.alibaba.fastjson.JSON;
import com.util.encrypt.AES;
import com.util.encrypt.EncryUtil;
import com.util.encrypt.RSA;

import java.util.TreeMap;

import pay.mobile.service.PayAPIService;
import pay.mobile.util.APIURLConfig;
import pay.mobile.util.Config;
import pay.mobile.util.RandomUtil;
import pay.mobile.util.YJPayUtil;

/**
 * 易宝支付API：每个请求的字段加上商户账号，由商户私钥签名，连同签名转为JSON后以随机AES密钥加密，
 * AES密钥以易宝公钥加密，经中转地址（APIURLConfig.A_KEY_TO_PAY_ADDR）发往易宝；
 * 返回结果经验签、解密后以明文返回，出错或验签未通过时返回null。
 * 商户账号及密钥取自Config。
 */
public class PayAPIServiceImpl implements PayAPIService{

    @Override
    public String bindCardPay(int amount, String bindid, int currency, String identityid, int identitytype,
                              String orderid, String other, String productcatalog, String productname,
                              String productdesc, Integer transtime, String userip, String callbackurl)
            throws Exception{
        // A TreeMap accepts null values, so a null transtime or other is passed on as a null
        // field.
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        map.put("amount", amount);
        map.put("bindid", bindid);
        map.put("currency", currency);
        map.put("identityid", identityid);
        map.put("identitytype", identitytype);
        map.put("orderid", orderid);
        map.put("other", other);
        map.put("productcatalog", productcatalog);
        map.put("productname", productname);
        map.put("productdesc", productdesc);
        map.put("transtime", transtime);
        map.put("userip", userip);
        map.put("callbackurl", callbackurl);
        // true selects POST for this payment request.
        return request(APIURLConfig.getInstance().BIND_PAY_URI, map, true);
    }

    @Override
    public String unbindCard(String bindid, String identityid, int identitytype) throws Exception{
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        map.put("bindid", bindid);
        map.put("identityid", identityid);
        map.put("identitytype", identitytype);
        return request(APIURLConfig.getInstance().UNBIND_URI, map, true);
    }

    @Override
    public String bindList(String identityid, int identitytype) throws Exception{
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        map.put("identityid", identityid);
        map.put("identitytype", identitytype);
        // false selects GET for this query.
        return request(APIURLConfig.getInstance().BIND_LIST_URI, map, false);
    }

    @Override
    public String bindCheck(String bindid, String cardno) throws Exception{
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        map.put("bindid", bindid);
        map.put("cardno", cardno);
        return request(APIURLConfig.getInstance().BIND_CHECK_URI, map, false);
    }

    @Override
    public String bankCardCheck(String cardno) throws Exception{
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        map.put("cardno", cardno);
        return request(APIURLConfig.getInstance().BANK_CARD_CHECK_URI, map, true);
    }

    @Override
    public String queryPay(String orderID) throws Exception{
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        map.put("orderid", orderID);
        return request(APIURLConfig.getInstance().QUERY_PAY_RESULT_URI, map, false);
    }

    /**
     * @param uri 易宝API路径，接在APIURLConfig.API_PREFIX之后
     * @param map 请求字段（不含商户账号）
     * @param post 是否使用POST请求
     * @return 解密后的返回明文，出错或验签未通过时为null
     */
    private String request(String uri, TreeMap<String, Object> map, boolean post) throws Exception{
        String merchantaccount = Config.getInstance().mMerchantAccount;
        String merchantPrivateKey = Config.getInstance().mMerchantPrivatekey;
        String yibaoPublicKey = Config.getInstance().mYibaoPublickey;
        // A new random key of 16 characters is made for each call, so no two requests share a data
        // key.
        String merchantAesKey = RandomUtil.getRandom(16);

        // The merchant account is added before signing, so it is covered by the signature and also
        // sent inside the JSON.
        map.put("merchantaccount", merchantaccount);
        // The signature is computed over the map before "sign" is put in, so it does not cover
        // itself, and the JSON then carries both the fields and the signature.
        map.put("sign", EncryUtil.handleRSA(map, merchantPrivateKey));
        String data = AES.encryptToBase64(JSON.toJSONString(map), merchantAesKey);
        // The AES key can be recovered only with the private key that matches the Yibao public key
        // in Config.
        String encryptkey = RSA.encrypt(merchantAesKey, yibaoPublicKey);

        YJPayUtil yjPayUtil = new YJPayUtil();
        // The full URL is API_PREFIX followed by the path, e.g. the prefix plus "/unbind" style
        // paths from APIURLConfig.
        String ybResult = yjPayUtil.payAPIRequest(APIURLConfig.getInstance().API_PREFIX + uri,
                data, encryptkey, merchantaccount, post);
        // The reply is checked and unwrapped with the merchant private key and Yibao public key
        // held in Config.
        return yjPayUtil.checkYbResult(ybResult);
    }
}
