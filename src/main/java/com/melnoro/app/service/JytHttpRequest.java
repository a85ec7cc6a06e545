/*
 * Sends HTTP requests for a stored URL and parameter map through the shared client from
 * JytWebService and parses the body as JSON. The three get/post methods share one flow: build a
 * query string from mparams, execute, read the body as UTF-8 only on status 200, and parse it; a
 * transport or parse failure is printed and the method returns the empty JSON value it started
 * with, not null. doPost works apart from the stored fields: it takes its own URL and map, sends
 * the map as a form body, lets IOException reach the caller and returns null when the body is not
 * a JSON array.
 */
package com.melnoro.app.service;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JytHttpRequest {
	
	/**
	 * Held by reference, so changes the caller makes to the map after set_params show up in the
	 * next request; null means no query text is added.
	 */
	private HashMap<String, String> mparams;					///< 参数
	private String murl;										///< 请求地址

	public void set_params(HashMap<String, String> params){
		mparams = params;
	}
	
	public HashMap<String, String> get_params(){
		return mparams;
	}
	
	public void set_url(String url){
		murl = url;
	}
	
	public String get_url(){
		return murl;
	}
	
	public JytHttpRequest(){
		
	}
	
	public JytHttpRequest(String url, HashMap<String, String> params){
		murl = url;
		mparams = params;
	}
	
	
	/**
	 * A 200 body that is a JSON object rather than an array fails to parse, so this also yields
	 * the empty JSONArray.
	 */
	public JSONArray get_HttpRequestJson(){
		StringBuilder strbparams = new StringBuilder("");
		JSONArray jsonarray = new JSONArray();
		HttpGet httpRequest = null;
		
		//构造连接服务器参数
		if(mparams != null)
		{
			//将参数名和参数值 拼接成字符串 连接到sever url后面
			Iterator<?> iterator = mparams.entrySet().iterator();
			while (iterator.hasNext())
			{
				// HashMap iteration order is unspecified, so the order of parameters in the URL
				// can differ between runs.
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
				// Each entry becomes "&key=value" with only the value passed through Uri.encode;
				// nothing adds a "?", so murl must already carry the query separator, e.g. murl
				// "list?t=1" with {b: "x y"} gives "list?t=1&b=x%20y".
				strbparams.append("&");
				strbparams.append(entry.getKey().toString());
				strbparams.append("=");
				// A null value throws NullPointerException at toString, which happens before the
				// try block and so reaches the caller.
				strbparams.append(Uri.encode(entry.getValue().toString()));
			}
			httpRequest = new HttpGet(murl + strbparams.toString());                 //创建Http请求
			Log.d("==compress", "HTTP:" +murl);
		}else{
			httpRequest = new HttpGet(murl);                 //创建Http请求
			Log.d("==compress", "HTTP:" +murl + strbparams.toString());
		}

		try 
		{
			HttpResponse httpResponse = JytWebService.getInstance().getDefaultHttpClient()
					.execute(httpRequest);
			
			// Any other status leaves the body unread and the empty default in place.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				String strResult = "";
				//获得从服务器返回的数据
				try {
					strResult = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
					if (strResult != null) {
						jsonarray = new JSONArray(strResult);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return jsonarray;
	}
	
	/**
	 * Same flow as get_HttpRequestJson but parses a JSON object; an array body fails to parse and
	 * gives an empty JSONObject.
	 */
	public JSONObject get_HttpJson(){
		StringBuilder strbparams = new StringBuilder("");
		JSONObject jsonObject = new JSONObject();
		HttpGet httpRequest = null;
		
		//构造连接服务器参数
		if(mparams != null)
		{
			//将参数名和参数值 拼接成字符串 连接到sever url后面
			Iterator<?> iterator = mparams.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
				strbparams.append("&");
				strbparams.append(entry.getKey().toString());
				strbparams.append("=");
				strbparams.append(Uri.encode(entry.getValue().toString()));
			}
			httpRequest = new HttpGet(murl + strbparams.toString());                 //创建Http请求
			Log.d("==compress", "HTTP:" +murl);
		}else{
			httpRequest = new HttpGet(murl);                 //创建Http请求
			Log.d("==compress", "HTTP2:" +murl);
		}

		try {
			HttpResponse httpResponse =JytWebService.getInstance().getDefaultHttpClient().execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				String strResult = "";
				//获得从服务器返回的数据
				try {
					strResult = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
					if (strResult != null) {
						jsonObject = new JSONObject(strResult);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
	
	/**
	 * Although this is a POST, the parameters still go into the URL query exactly as in the GET
	 * methods and no body entity is set.
	 */
	public JSONArray get_HttpPostJson(){
		StringBuilder strbparams = new StringBuilder("");
		JSONArray jsonarray = new JSONArray();
		HttpPost httpRequest = null;
		
		//构造连接服务器参数
		if(mparams != null)
		{
			//将参数名和参数值 拼接成字符串 连接到sever url后面
			Iterator<?> iterator = mparams.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
				strbparams.append("&");
				strbparams.append(entry.getKey().toString());
				strbparams.append("=");
				strbparams.append(Uri.encode(entry.getValue().toString()));
			}
			httpRequest = new HttpPost(murl + strbparams.toString());                 //创建Http请求
			Log.d("==compress", "HTTP:" +murl);
		}else{
			httpRequest = new HttpPost(murl);                 //创建Http请求
			Log.d("==compress", "HTTP:" +murl + strbparams.toString());
		}

		try 
		{
			HttpResponse httpResponse = JytWebService.getInstance().getDefaultHttpClient()
					.execute(httpRequest);
			
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				String strResult = "";
				//获得从服务器返回的数据
				try {
					strResult = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
					if (strResult != null) {
						jsonarray = new JSONArray(strResult);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return jsonarray;
	}
	
	
	
	/**
	 * params must be non-null, since the loop reads its entry set; its pairs go into a UTF-8
	 * form-encoded body rather than the URL.
	 */
	public JSONArray doPost(String url,Map<String, String> params) throws IllegalStateException, IOException{  
	    JSONArray jsonArray = null;
		HttpPost post = new HttpPost(url);  
        List<NameValuePair> postData = new ArrayList<NameValuePair>();  
        String strResult = "";
        for(Entry<String, String> entry:params.entrySet()){  
            postData.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));        
        }  
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postData,HTTP.UTF_8);  
        post.setEntity(entity);  
        HttpResponse response = JytWebService.getInstance().getDefaultHttpClient().execute(post);  
        // On a non-200 status strResult stays "", and new JSONArray("") throws JSONException, so
        // the method returns null; the same happens for a 200 body such as "{}" that is not an
        // array.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			// No charset is passed here, so EntityUtils uses the charset declared by the response
			// and falls back to ISO-8859-1 when none is declared.
			strResult = EntityUtils.toString(response.getEntity());
			Log.d("==compresss", "httpresult:" +strResult);
        }
        try {
        	jsonArray= new JSONArray(strResult);
		} catch (JSONException e) {
		}
     
        return jsonArray;  
    } 
}
