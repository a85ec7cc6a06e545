/*
 * Builds a WebView with JavaScript and built-in zoom turned on, stored in mWebView after
 * super.onCreate; it is not attached to any layout here.
 */
package com.melnoro.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页界面的基类：建好 mWebView（打开脚本，链接在本界面内打开），由子类放进布局并加载地址
 */
public class WebBaseActivity extends BaseActivity {

	protected WebView mWebView = null;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of passing URLs
		// to another app.
		mWebView.setWebViewClient(new WebViewClient());
	}
}
