/*
 * Stand-in for com.util.encrypt.EncryUtil of YeePay's mobile-pay merchant kit: the request
 * signature and the check of an answer.
 * Signed text: the values of the request's fields in the order of their names (a TreeMap),
 * joined without separator; the field "sign" and fields without a value are left out (fastjson
 * leaves null fields out of the JSON too, so the receiver sees the same text). Signature:
 * SHA1withRSA, Base64 (RSA.sign).
 * An answer is {"data": AES(JSON of the fields with their "sign"), "encryptkey": RSA(AES key)}.
 */
package com.util.encrypt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;
import java.util.TreeMap;

public class EncryUtil {

	private static final String SIGN = "sign";

	/**
	 * @param map        the request's fields
	 * @param privatekey the merchant's private key
	 * @return the merchant's signature of the fields, in Base64
	 */
	public static String handleRSA(TreeMap<String, Object> map, String privatekey) throws Exception {
		return RSA.sign(getSignContent(map), privatekey);
	}

	/**
	 * Decrypts an answer and checks YeePay's signature of its fields.
	 *
	 * @param data               the answer's fields as JSON, AES-encrypted, Base64
	 * @param encryptkey         the AES key, RSA-encrypted with the merchant's public key, Base64
	 * @param yeepayPublicKey    YeePay's public key, which checks the signature
	 * @param merchantPrivateKey the merchant's private key, which opens encryptkey
	 * @return true when the fields carry a "sign" that YeePay made over them
	 */
	public static boolean checkDecryptAndSign(String data, String encryptkey,
			String yeepayPublicKey, String merchantPrivateKey) throws Exception {
		String aesKey = RSA.decrypt(encryptkey, merchantPrivateKey);
		String json = AES.decryptFromBase64(data, aesKey);
		TreeMap<String, Object> map = JSON.parseObject(json,
				new TypeReference<TreeMap<String, Object>>() {});
		if (map == null) {
			return false;
		}
		Object sign = map.get(SIGN);
		if (sign == null) {
			return false;
		}
		return RSA.checkSign(getSignContent(map), sign.toString(), yeepayPublicKey);
	}

	private static String getSignContent(TreeMap<String, Object> map) {
		StringBuilder content = new StringBuilder();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			if (SIGN.equals(entry.getKey()) || entry.getValue() == null) {
				continue;
			}
			content.append(entry.getValue());
		}
		return content.toString();
	}
}
