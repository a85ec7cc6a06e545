/*
 * Stand-in for the Tencent QQ open SDK's com.tencent.tauth.IUiListener (the callback of a QQ
 * sign-in). Plain stand-in: Tencent.login answers it with onCancel, nobody is signed in.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
