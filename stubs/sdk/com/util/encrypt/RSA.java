/*
 * Stand-in for com.util.encrypt.RSA of YeePay's mobile-pay merchant kit: RSA encryption of the
 * AES key (RSA/ECB/PKCS1Padding) and SHA1withRSA signatures; keys as DER in Base64 (public
 * keys X.509, private keys PKCS#8), results in Base64. Real cryptography with javax.crypto
 * and java.security.
 */
package com.util.encrypt;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSA {

	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String CHARSET = "UTF-8";

	/**
	 * @param data      short plain text (the 16-character AES key)
	 * @param publicKey the receiver's public key
	 * @return the cipher text in Base64
	 */
	public static String encrypt(String data, String publicKey) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(publicKey));
		byte[] encrypted = cipher.doFinal(data.getBytes(CHARSET));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	/**
	 * @param data       the cipher text in Base64, as encrypt gives it
	 * @param privateKey the receiver's private key
	 */
	public static String decrypt(String data, String privateKey) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getPrivateKey(privateKey));
		byte[] decrypted = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
		return new String(decrypted, CHARSET);
	}

	/**
	 * @return the signature of content's UTF-8 bytes, in Base64
	 */
	public static String sign(String content, String privateKey) throws Exception {
		Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
		signature.initSign(getPrivateKey(privateKey));
		signature.update(content.getBytes(CHARSET));
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	/**
	 * @return true only when sign is the signature of content by publicKey's owner
	 */
	public static boolean checkSign(String content, String sign, String publicKey) throws Exception {
		Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
		signature.initVerify(getPublicKey(publicKey));
		signature.update(content.getBytes(CHARSET));
		return signature.verify(Base64.decode(sign, Base64.DEFAULT));
	}

	private static PublicKey getPublicKey(String key) throws Exception {
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT));
		return KeyFactory.getInstance("RSA").generatePublic(keySpec);
	}

	private static PrivateKey getPrivateKey(String key) throws Exception {
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT));
		return KeyFactory.getInstance("RSA").generatePrivate(keySpec);
	}
}
