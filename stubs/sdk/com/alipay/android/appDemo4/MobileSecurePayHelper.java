/*
 * Stand-in for MobileSecurePayHelper of Alipay's old "安全支付" (mobile secure pay) demo SDK,
 * com.alipay.android.appDemo4. The original checks that the Alipay secure-pay app
 * (com.alipay.android.app) is installed and otherwise offers to install it. In this build the
 * secure-pay service is the stand-in MobileSecurePayer, which is part of the app, so it is
 * always there and nothing is installed.
 */
package com.alipay.android.appDemo4;

import android.content.Context;

public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Context context) {
	}

	/**
	 * @return true: the secure-pay service (the stand-in MobileSecurePayer) is present
	 */
	public boolean detectMobile_sp() {
		return true;
	}
}
