/*
 * Orders contacts by the initials of their pinyin strings and puts contacts with blank pinyin
 * first.
 */
package com.melnoro.app.util;

import android.annotation.SuppressLint;

import java.util.Comparator;

public class PinyinComparator implements Comparator<ContactBean> {   

    @Override
    @SuppressLint("DefaultLocale")
    public int compare(ContactBean o1, ContactBean o2) {  
    	String s1 = o1.getPinYin();
    	String s2 = o2.getPinYin();
    	int flag = 0;
    	// Blank means empty after trimming. Two blanks compare equal, and a blank sorts before any
    	// non-blank.
    	if(isEmpty(s1)&&isEmpty(s2)){
    		flag = 0;
    	}else if(isEmpty(s1)){
    		flag = -1;
    	}else if(isEmpty(s2)){
    		flag = 1;
    	}else{
    		String pinyin1 = "";
    		String pinyin2 = "";
    		// If the conversion throws, the affected string stays empty and the comparison goes
    		// ahead with it.
    		try {
    			 pinyin1 = HanziToPinyin.getInstance().getPinYinInitial(o1.getPinYin());
            	 pinyin2 = HanziToPinyin.getInstance().getPinYinInitial(o2.getPinYin());
        		} catch (Exception e) {
        			System.out.println("某个str为\" \" 空");
        		}
        	flag = pinyin1.compareTo(pinyin2);
    	}
        
         return flag;   
    }   
    
    private boolean isEmpty(String str){
    	return "".equals(str.trim());
    }

}
