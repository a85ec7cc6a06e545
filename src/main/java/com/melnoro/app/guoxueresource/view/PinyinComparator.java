/*
 * Orders idioms by letter first, then by a pinyin spelling built from each name.
 */
package com.melnoro.app.guoxueresource.view;

import com.melnoro.app.guoxueresource.mode.ChengYuJson;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 成语排序：先按首字母，再按成语的拼音（只用 letter 和 cname，缓存里的成语只有这两项）
 */
public class PinyinComparator implements Comparator<ChengYuJson> {

	@Override
	public int compare(ChengYuJson o1, ChengYuJson o2) {
		int c = o1.getLetter().compareTo(o2.getLetter());
		return c != 0 ? c : pinyin(o1.getCname()).compareTo(pinyin(o2.getCname()));
	}

	private String pinyin(String name) {
		StringBuilder out = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
			// Takes the first reading of each character, or the character itself when pinyin4j
			// gives none, and adds a space after each, so names compare character by character.
			out.append(readings == null || readings.length == 0 ? String.valueOf(c) : readings[0]).append(' ');
		}
		return out.toString();
	}
}
