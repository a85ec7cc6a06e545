/*
 * Stand-in for the Sina Weibo SDK's sign-in button (the SDK's LoginButton widget, kept in the
 * app's ui package): a tap starts a Weibo sign-in through WeiboAuth, whose stand-in signs nobody
 * in and answers the listener as cancelled.
 */
package com.melnoro.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class LoginButton extends Button implements View.OnClickListener {
	private WeiboAuth.AuthInfo mAuthInfo = null;
	private WeiboAuthListener mAuthListener = null;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setWeiboAuthInfo(WeiboAuth.AuthInfo authInfo, WeiboAuthListener listener) {
		mAuthInfo = authInfo;
		mAuthListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mAuthInfo != null && mAuthListener != null) {
			new WeiboAuth(getContext(), mAuthInfo).anthorize(mAuthListener);
		}
	}
}
