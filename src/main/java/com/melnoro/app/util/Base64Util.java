/*
 * Base64-decodes text into a String, either a whole input or the part of a URL after its last
 * "redirect=" marker. Both methods read through Base64InputStream with the DEFAULT flag and append
 * each decoded byte as one char in the range 0–255, so multi-byte UTF-8 sequences are not
 * reassembled into single characters. getInstance creates one shared instance on its first call.
 */
package com.melnoro.app.util;

import android.util.Base64InputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class Base64Util {

	private Base64Util(){}
	
	private static Base64Util mInstance;

	
	public static Base64Util getInstance(){
		if(mInstance == null){
			synchronized (Base64Util.class) {
				if (mInstance == null) {
					mInstance = new Base64Util();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Returns "" when the marker is missing, starts at index 0, or ends the string. For example,
	 * "x?redirect=aGk=" yields "hi". A read error also yields "".
	 */
	public String getFoodListDetailUrl(final String locationUrl){
		String marker = "redirect=";
		String encodedString = "";
		if(locationUrl.lastIndexOf(marker) > 0){
			if(locationUrl.lastIndexOf(marker) + marker.length() >= locationUrl.length()){
				return encodedString;
			}
			encodedString = locationUrl.substring(locationUrl.lastIndexOf(marker) + marker.length(), 
					locationUrl.length());
		}else{
			return encodedString;
		}
		InputStream codingIstream = null;
        try {
        	codingIstream = new ByteArrayInputStream(encodedString.getBytes("UTF-8"));
        	Base64InputStream istream = new Base64InputStream(codingIstream, android.util.Base64.DEFAULT);
        	StringBuilder sBuilder = new StringBuilder();
        	int in = 0;
        	while ((in = istream.read()) != -1){
        		sBuilder.append((char)in);
        	}
        	istream.close();
        	return sBuilder.toString();
        } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
            try {
				if(codingIstream != null){
					codingIstream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        return "";
    }
	
	/**
	 * Decodes rather than encodes, and nativeValue must be non-null. If reading fails partway, the
	 * chars decoded so far are returned.
	 */
	public String base64Transcoding(final String nativeValue){
		StringBuilder sBuilder = new StringBuilder();
		InputStream codingIstream = null;
        try {
        	codingIstream = new ByteArrayInputStream(nativeValue.getBytes("UTF-8"));
        	Base64InputStream istream = new Base64InputStream(codingIstream, android.util.Base64.DEFAULT);
        	int in = 0;
        	while ((in = istream.read()) != -1){
        		sBuilder.append((char)in);
        	}
        	istream.close();
        } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
            try {
				if(codingIstream != null){
					codingIstream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        return sBuilder.toString();
	}
}
