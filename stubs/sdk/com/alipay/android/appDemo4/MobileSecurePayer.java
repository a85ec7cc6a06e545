/*
 * Stand-in for MobileSecurePayer of Alipay's old "安全支付" (mobile secure pay) demo SDK,
 * com.alipay.android.appDemo4. The original hands the signed order to the Alipay app, which
 * lets the user pay, and posts the app's answer to the caller's Handler. This stand-in reaches
 * no payment service and bills nobody: it answers every order unpaid, in the answer format of
 * the secure-pay service
 *     resultStatus={<code>};memo={<text>};result={<signed result>}
 * as Message(what, obj = that String) on the caller's Handler:
 *   4001 (订单信息格式错误) when the order lacks partner, seller, out_trade_no, total_fee, an
 *        RSA sign_type or its sign;
 *   6001 (用户中途取消) otherwise: the order is well formed but nobody paid it.
 * The result part stays empty: there is no payment for Alipay to sign.
 */
package com.alipay.android.appDemo4;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class MobileSecurePayer {

	private static final String STATUS_ORDER_FORMAT_ERROR = "4001";
	private static final String STATUS_USER_CANCELLED = "6001";

	/**
	 * @param strOrderInfo the order, key="value" pairs joined by '&', ending in sign and sign_type
	 * @param callback     gets Message(myWhat, String result)
	 * @return true when the order was taken and an answer is on its way to callback
	 */
	public boolean pay(String strOrderInfo, Handler callback, int myWhat, Activity activity) {
		if (callback == null) {
			return false;
		}
		String result;
		if (isWellFormed(strOrderInfo)) {
			result = getResult(STATUS_USER_CANCELLED, "用户中途取消");
		} else {
			result = getResult(STATUS_ORDER_FORMAT_ERROR, "订单信息格式错误");
		}
		Message msg = callback.obtainMessage(myWhat, result);
		callback.sendMessage(msg);
		return true;
	}

	private String getResult(String status, String memo) {
		return "resultStatus={" + status + "};memo={" + memo + "};result={}";
	}

	private boolean isWellFormed(String orderInfo) {
		if (orderInfo == null) {
			return false;
		}
		return hasValue(orderInfo, "partner")
				&& hasValue(orderInfo, "seller")
				&& hasValue(orderInfo, "out_trade_no")
				&& hasValue(orderInfo, "total_fee")
				&& hasValue(orderInfo, "sign")
				&& "RSA".equals(getValue(orderInfo, "sign_type"));
	}

	private boolean hasValue(String orderInfo, String key) {
		String value = getValue(orderInfo, key);
		return value != null && value.length() > 0;
	}

	/**
	 * The value of key="value" in the '&'-joined order, without its quotes; null if absent.
	 * Values are taken as the order gives them (the sign is URL-encoded, so it holds no '&').
	 */
	private String getValue(String orderInfo, String key) {
		String[] pairs = orderInfo.split("&");
		for (String pair : pairs) {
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
