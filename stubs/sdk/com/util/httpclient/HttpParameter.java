/*
 * Stand-in for com.util.httpclient.HttpParameter of YeePay's mobile-pay merchant kit: the
 * name/value parameters of a request (FileParameter, committed in src/main/java, is its file
 * counterpart).
 */
package com.util.httpclient;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpParameter{

	/** 参数，按加入的顺序 */
	private List<Map.Entry<String, String>> parameters = new ArrayList<Map.Entry<String, String>>();

	/**
	 * 加入一个参数
	 * 
	 * @param name
	 * @param value
	 */
	public void add(final String name, final String value){
		parameters.add(new AbstractMap.SimpleImmutableEntry<String, String>(name, value));
	}

	List<Map.Entry<String, String>> getParameters(){
		return parameters;
	}
}
