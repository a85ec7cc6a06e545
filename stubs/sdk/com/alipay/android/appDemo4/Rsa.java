/*
 * Stand-in for Rsa of Alipay's old "安全支付" (mobile secure pay) demo SDK,
 * com.alipay.android.appDemo4: RSA signing of the order (SHA1withRSA over the UTF-8 text, key
 * and signature in Base64) and the check of a signed answer. Real signing with java.security.
 */
package com.alipay.android.appDemo4;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class Rsa {

	private static final String TAG = "Rsa";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String CHARSET = "UTF-8";

	/**
	 * @param content    the text to sign
	 * @param privateKey the signer's private key, PKCS#8 DER in Base64
	 * @return the signature in Base64, or null when the key or the signing fails
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
					Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);

			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(key);
			signature.update(content.getBytes(CHARSET));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e(TAG, "sign failed", e);
			return null;
		}
	}

	/**
	 * @param content   the signed text
	 * @param sign      its signature in Base64
	 * @param publicKey the signer's public key, X.509 DER in Base64
	 * @return true only when the signature is the signer's over content
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(
					Base64.decode(publicKey, Base64.DEFAULT));
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(keySpec);

			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initVerify(key);
			signature.update(content.getBytes(CHARSET));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "check failed", e);
			return false;
		}
	}
}
