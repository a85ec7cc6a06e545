/*
 * Stand-in for com.util.encrypt.AES of YeePay's mobile-pay merchant kit: AES-128 in ECB mode
 * with PKCS5 padding, the key being the 16 characters of the merchant's random AES key, the
 * cipher text in Base64. Real encryption with javax.crypto.
 */
package com.util.encrypt;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {

	private static final String ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static final String CHARSET = "UTF-8";

	/**
	 * @param data the plain text
	 * @param key  16 characters (AES-128)
	 * @return the cipher text of data's UTF-8 bytes, in Base64
	 */
	public static String encryptToBase64(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
		byte[] encrypted = cipher.doFinal(data.getBytes(CHARSET));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	/**
	 * @param data the cipher text in Base64, as encryptToBase64 gives it
	 * @param key  the same 16 characters
	 */
	public static String decryptFromBase64(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getKey(key));
		byte[] decrypted = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
		return new String(decrypted, CHARSET);
	}

	private static SecretKeySpec getKey(String key) throws Exception {
		byte[] bytes = key.getBytes(CHARSET);
		if (bytes.length != 16) {
			throw new IllegalArgumentException("AES key must be 16 bytes, got " + bytes.length);
		}
		return new SecretKeySpec(bytes, ALGORITHM);
	}
}
