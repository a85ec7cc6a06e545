package com.melnoro.app.util;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Locale;

/**
 * 拼音首字母（联系人分组标签、排序用），汉字的拼音由 pinyin4j 给出
 */
public class HanziToPinyin {
	private static HanziToPinyin mInstance = null;

	public static HanziToPinyin getInstance() {
		if (mInstance == null) {
			synchronized (HanziToPinyin.class) {
				if (mInstance == null) {
					mInstance = new HanziToPinyin();
				}
			}
		}
		return mInstance;
	}

	private HanziToPinyin() {
	}

	/**
	 * 拼音（或汉字）的首字母，大写；第一个字既不是字母也不是汉字时为 ""
	 */
	public String getPinYinInitial(String pinyin) {
		if (pinyin.trim().length() == 0) {
			return "";
		}
		// pinyin must not be null. Only the first character after trimming is used.
		char first = pinyin.trim().charAt(0);
		if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
			// Locale.US keeps the result the same on every device language. Under a Turkish
			// locale, "i" would become a dotted capital I.
			return String.valueOf(first).toUpperCase(Locale.US);
		}
		// pinyin4j returns null for a character that is not Chinese. When a character has several
		// readings only the first is used, so "zhong1" gives "Z".
		String[] readings = PinyinHelper.toHanyuPinyinStringArray(first);
		if (readings == null || readings.length == 0) {
			return "";
		}
		return readings[0].substring(0, 1).toUpperCase(Locale.US);
	}
}
