/*
 * Stand-in for com.util.httpclient.HttpResp of YeePay's mobile-pay merchant kit: the answer of
 * a request made by HttpClient4Util (its body).
 */
package com.util.httpclient;

import java.io.UnsupportedEncodingException;

public class HttpResp{

	/** 返回内容 */
	private byte[ ] content = new byte[0];

	/**
	 * 以指定编码取得返回内容
	 * 
	 * @param charset
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public String getText(final String charset) throws UnsupportedEncodingException{
		return new String(content, charset);
	}

	void setContent(final byte[ ] content){
		this.content = content;
	}
}
