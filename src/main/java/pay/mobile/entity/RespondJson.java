/*
 * Holds the two strings of a payment reply, the encrypted data and the encrypted key for it, both
 * null until set.
 */
package pay.mobile.entity;

/**
 * 易宝返回结构：业务数据密文data（AES加密），及加密AES密钥的密文encryptkey（RSA加密）
 */
public class RespondJson{

	private String data = null;
	private String encryptkey = null;

	public String getData(){
		return data;
	}

	public void setData(String data){
		this.data = data;
	}

	public String getEncryptkey(){
		return encryptkey;
	}

	public void setEncryptkey(String encryptkey){
		this.encryptkey = encryptkey;
	}
}
