/*
 * Stand-in for the Tencent QQ open SDK's com.tencent.tauth.Tencent (the QQ sign-in entry).
 * Plain stand-in that signs nobody in: a sign-in answers at once as cancelled by the user.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		listener.onCancel();
		return 0;
	}
}
