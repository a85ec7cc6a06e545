package com.melnoro.app.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字注音（带声调，每字一个音节，空格分开），拼音由 pinyin4j 给出
 */
public class PinYinUtil {
	private static PinYinUtil mInstance = null;
	private HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

	/**
	 * One shared instance, so the output format is set up only once.
	 */
	public static PinYinUtil getInstance() {
		if (mInstance == null) {
			synchronized (PinYinUtil.class) {
				if (mInstance == null) {
					mInstance = new PinYinUtil();
				}
			}
		}
		return mInstance;
	}

	private PinYinUtil() {
		mFormat.setToneType(HanyuPinyinToneType.WITH_TONE_MARK);
		mFormat.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
	}

	/**
	 * 例如 "人之初" -> "rén zhī chū"；不是汉字的字符原样保留
	 */
	public String getPinyin(String hanzi) {
		StringBuilder pinyin = new StringBuilder();
		// An empty string gives "". A null argument throws NullPointerException.
		for (char c : hanzi.toCharArray()) {
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// Every char after the first gets a leading space, letters and punctuation too, so
			// "人a" gives "rén a".
			if (pinyin.length() > 0) {
				pinyin.append(' ');
			}
			if (readings == null || readings.length == 0) {
				pinyin.append(c);
			} else {
				// pinyin4j 的第三声用了短音符（ă ĕ ĭ ŏ ŭ），换成拼音的上声符号
				pinyin.append(readings[0].replace('ă', 'ǎ').replace('ĕ', 'ě').replace('ĭ', 'ǐ')
						.replace('ŏ', 'ǒ').replace('ŭ', 'ǔ'));
			}
		}
		return pinyin.toString();
	}
}
