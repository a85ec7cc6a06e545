/*
 * Stand-in for the Sina Weibo Android SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken (the token
 * that a Weibo sign-in hands back). Plain stand-in: it reads the uid, access_token and
 * expires_in (seconds) of the answer; no sign-in hands one back in this build.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String mUid;
	private String mToken;
	private long mExpiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		if (values == null) {
			return null;
		}
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.mUid = values.getString("uid");
		token.mToken = values.getString("access_token");
		try {
			token.mExpiresTime = System.currentTimeMillis()
					+ Long.parseLong(values.getString("expires_in", "0")) * 1000L;
		} catch (NumberFormatException e) {
			token.mExpiresTime = 0;
		}
		return token;
	}

	public String getUid() {
		return mUid;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpiresTime;
	}
}
