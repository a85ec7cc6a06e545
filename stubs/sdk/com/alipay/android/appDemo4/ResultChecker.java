/*
 * Stand-in for ResultChecker of Alipay's old "安全支付" (mobile secure pay) demo SDK,
 * com.alipay.android.appDemo4: checks Alipay's signature on the secure-pay answer
 *     resultStatus={..};memo={..};result={<fields>&sign_type="RSA"&sign="<Base64>"}
 * where Alipay signs the text before "&sign_type=" (SHA1withRSA, Rsa.doCheck) and the app
 * checks it with Alipay's public key from the back end's AlipayParameterJson. An answer
 * without a signed result (as the stand-in MobileSecurePayer's unpaid answers are) has
 * nothing to check.
 */
package com.alipay.android.appDemo4;

import com.melnoro.app.mode.json.AlipayParameterJson;

public class ResultChecker {

	/** no signed result to check */
	public static final int RESULT_INVALID_PARAM = 0;
	/** the result's signature is not Alipay's */
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	/** the result carries Alipay's signature */
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private static final String RESULT_START = "result={";
	private static final String SIGN_TYPE_START = "&sign_type=";

	private String mContent;

	public ResultChecker(String content) {
		mContent = content;
	}

	public int checkSign(AlipayParameterJson parameterJson) {
		String result = getResult();
		if (result == null || parameterJson == null) {
			return RESULT_INVALID_PARAM;
		}
		int signContentEnd = result.indexOf(SIGN_TYPE_START);
		if (signContentEnd < 0) {
			return RESULT_INVALID_PARAM;
		}
		String signContent = result.substring(0, signContentEnd);
		String signType = getValue(result, "sign_type");
		String sign = getValue(result, "sign");
		if (!"RSA".equalsIgnoreCase(signType) || sign == null || sign.length() == 0) {
			return RESULT_INVALID_PARAM;
		}
		if (Rsa.doCheck(signContent, sign, parameterJson.getRsa_alipay_public_key())) {
			return RESULT_CHECK_SIGN_SUCCEED;
		}
		return RESULT_CHECK_SIGN_FAILED;
	}

	/**
	 * The text between "result={" and the answer's last '}'; null if absent or empty.
	 */
	private String getResult() {
		if (mContent == null) {
			return null;
		}
		int start = mContent.indexOf(RESULT_START);
		int end = mContent.lastIndexOf('}');
		if (start < 0) {
			return null;
		}
		start += RESULT_START.length();
		if (end <= start) {
			return null;
		}
		return mContent.substring(start, end);
	}

	/**
	 * The value of key="value" among the '&'-joined fields, without its quotes; null if absent.
	 */
	private String getValue(String fields, String key) {
		for (String pair : fields.split("&")) {
			int index = pair.indexOf('=');
			if (index > 0 && pair.substring(0, index).equals(key)) {
				String value = pair.substring(index + 1);
				if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return null;
	}
}
