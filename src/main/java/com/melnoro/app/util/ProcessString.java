/*
 * Lazily created singleton that offers three string transforms: XML entity escaping,
 * percent-escaping of a fixed set of URL characters, and full UTF-8 URL encoding through
 * URLEncoder.
 */
package com.melnoro.app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ProcessString {

	private static ProcessString mInstance = null;

	private ProcessString() {
	}

	public static ProcessString getInstance() {
		if (mInstance == null) {
			synchronized (ProcessString.class) {
				if (mInstance == null)
					mInstance = new ProcessString();
			}
		}
		return mInstance;
	}

	/**
	 * 字符串更改，特殊字符转义
	 */
	public String process(String text) {
		// 特殊字符转义
		if (text.contains("&")) {
			// The ampersand goes first so the ampersands in entities added below are not escaped
			// again; a&<b becomes a&amp;&lt;b.
			text = text.replace("&", "&amp;");
		}
		if (text.contains("<")) {
			text = text.replace("<", "&lt;");
		}
		if (text.contains(">")) {
			text = text.replace(">", "&gt;");
		}
		if (text.contains("'")) {
			text = text.replace("'", "&apos;");
		}
		if (text.contains("\"")) {
			text = text.replace("\"", "&quot;");
		}
		return text;
	}

	/**
	 * URL特殊字符转换
	 */
	public String urlCharZhuanHuan(String url) {
		if (url.contains("%")) {
			// Percent goes first so the codes added below are not encoded a second time. replace
			// is used for ?, | and + because replaceAll would treat them as regex syntax.
			url = url.replaceAll("%", "%25");
		}
		if (url.contains("?")) {
			url = url.replace("?", "%3F");
		}
		if (url.contains("&")) {
			url = url.replaceAll("&", "%26");
		}
		if (url.contains("|")) {
			url = url.replace("|", "%7C");
		}
		if (url.contains("=")) {
			url = url.replaceAll("=", "%3D");
		}
		if (url.contains("/")) {
			url = url.replaceAll("/", "%2F");
		}
		if (url.contains("+")) {
			url = url.replace("+", "%2B");
		}
		if (url.contains(" ")) {
			url = url.replaceAll(" ", "%20");
		}
		return url;
	}

	/**
	 * URL编码
	 */
	public String setEncode(String url) {
		try {
			// When the exception is thrown, the input is returned unchanged.
			url = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;

	}
}
