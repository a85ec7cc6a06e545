/*
 * Stand-in for the Tencent QQ open SDK's com.tencent.connect.auth.QQAuth (the QQ session).
 * Plain stand-in that signs nobody in: there is never a valid session.
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public boolean isSessionValid() {
		return false;
	}

	public void logout(Context context) {
	}
}
