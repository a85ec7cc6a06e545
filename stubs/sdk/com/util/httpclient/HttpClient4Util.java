/*
 * Stand-in for com.util.httpclient.HttpClient4Util of YeePay's mobile-pay merchant kit: form
 * POST and query-string GET requests, real HTTP(S) to whatever URL the caller gives, through
 * HttpURLConnection (Apache HttpClient 4.5's SSL socket factory cannot load beside the
 * framework's own old org.apache.http.conn.ssl classes). One connection per request, closed
 * before returning.
 */
package com.util.httpclient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpClient4Util{

	/** 连接及读取超时（毫秒） */
	private int timeout;
	/** 是否跟随重定向 */
	private boolean followRedirects;

	/**
	 * @param timeout 连接、读取超时（毫秒）
	 * @param followRedirects 是否跟随重定向
	 */
	public HttpClient4Util(final int timeout, final boolean followRedirects){
		this.timeout = timeout;
		this.followRedirects = followRedirects;
	}

	/**
	 * 以表单方式POST参数
	 * 
	 * @param url
	 * @param parameter
	 * @param charset 参数编码
	 * @return
	 * @throws IOException 连接失败或超时
	 */
	public HttpResp doPost(final String url, final HttpParameter parameter, final String charset) throws IOException{
		byte[ ] body = encode(parameter, charset).getBytes(charset);
		HttpURLConnection connection = open(url);
		try{
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			try{
				out.write(body);
			}finally{
				out.close();
			}
			return read(connection);
		}finally{
			connection.disconnect();
		}
	}

	/**
	 * 以查询串GET参数
	 * 
	 * @param url
	 * @param parameter
	 * @param charset 参数编码
	 * @return
	 * @throws IOException 地址有误、连接失败或超时
	 */
	public HttpResp doGet(final String url, final HttpParameter parameter, final String charset) throws IOException{
		String query = encode(parameter, charset);
		String fullUrl = url;
		if(query.length() > 0){
			fullUrl += (url.indexOf('?') >= 0 ? "&" : "?") + query;
		}
		HttpURLConnection connection = open(fullUrl);
		try{
			connection.setRequestMethod("GET");
			return read(connection);
		}finally{
			connection.disconnect();
		}
	}

	private HttpURLConnection open(final String url) throws IOException{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setInstanceFollowRedirects(followRedirects);
		connection.setUseCaches(false);
		return connection;
	}

	/**
	 * 读取返回内容（出错时为错误内容）
	 */
	private HttpResp read(final HttpURLConnection connection) throws IOException{
		int code = connection.getResponseCode();
		InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
		HttpResp resp = new HttpResp();
		if(in == null){
			return resp;
		}
		try{
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[ ] buffer = new byte[4096];
			int count;
			while((count = in.read(buffer)) != -1){
				content.write(buffer, 0, count);
			}
			resp.setContent(content.toByteArray());
		}finally{
			in.close();
		}
		return resp;
	}

	private String encode(final HttpParameter parameter, final String charset) throws IOException{
		StringBuilder encoded = new StringBuilder();
		if(parameter == null){
			return "";
		}
		for(Map.Entry<String, String> pair : parameter.getParameters()){
			if(encoded.length() > 0){
				encoded.append('&');
			}
			encoded.append(URLEncoder.encode(pair.getKey(), charset));
			encoded.append('=');
			if(pair.getValue() != null){
				encoded.append(URLEncoder.encode(pair.getValue(), charset));
			}
		}
		return encoded.toString();
	}
}
