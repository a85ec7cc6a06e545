/*
 * Stand-in for the Tencent QQ open SDK's com.tencent.tauth.IUiListener (the callback of a QQ
 * sign-in). Plain stand-in: nobody is signed in through QQ in this build, so nothing calls it.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
