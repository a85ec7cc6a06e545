/*
 * Stand-in for the Sina Weibo Android SDK's com.sina.weibo.sdk.auth.WeiboAuth (the web sign-in
 * of a Weibo account) and its AuthInfo (app key, redirect address, scope). Plain stand-in that
 * signs nobody in: a sign-in answers at once as cancelled by the user.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	public WeiboAuth(Context context, AuthInfo authInfo) {
	}

	public void anthorize(WeiboAuthListener listener) {
		listener.onCancel();
	}

	public static class AuthInfo {
		public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		}
	}
}
