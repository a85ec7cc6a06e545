/*
 * Stand-in for the Sina Weibo Android SDK's com.sina.weibo.sdk.exception.WeiboException (a
 * failed Weibo sign-in). Plain stand-in: a message only.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
