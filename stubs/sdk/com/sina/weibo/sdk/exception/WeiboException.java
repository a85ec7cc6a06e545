/*
 * Stand-in for the Sina Weibo Android SDK's com.sina.weibo.sdk.exception.WeiboException (a
 * failed Weibo sign-in). Plain stand-in: the sign-in stand-ins never fail with one.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
