/*
 * Stand-in for the Tencent QQ open SDK's com.tencent.tauth.UiError (the error handed to
 * IUiListener.onError). Plain stand-in: only the field that the app reads.
 */
package com.tencent.tauth;

public class UiError {

	public String errorDetail;
}
