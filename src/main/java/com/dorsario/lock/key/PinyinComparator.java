/*
 * Orders addresses by their sort letters and falls back to a pinyin comparison made by the
 * activity's characterParser.
 */
package com.dorsario.lock.key;

import com.dorsario.lock.bean.TerminusAddress;

import java.util.Comparator;

/**
 * 按首字母排序，"#" 排在最后；首字母相同时按拼音排序。
 */
class PinyinComparator implements Comparator<TerminusAddress> {
	private final SelectCityActivity activity;

	PinyinComparator(SelectCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(TerminusAddress a, TerminusAddress b) {
		// A missing sort letter counts as "#", so such items go to the end.
		String la = a.getSortLetters() == null ? "#" : a.getSortLetters();
		String lb = b.getSortLetters() == null ? "#" : b.getSortLetters();
		if (!la.equals(lb)) {
			if ("#".equals(la)) {
				// Example: a with "#" and b with "C" gives 1, so a sorts after b.
				return 1;
			}
			if ("#".equals(lb)) {
				return -1;
			}
			return la.compareTo(lb);
		}
		// When both items have the same letter, their pinyin strings are compared in natural
		// string order.
		return activity.characterParser.getPinyin(a.getName()).compareTo(
				activity.characterParser.getPinyin(b.getName()));
	}
}
