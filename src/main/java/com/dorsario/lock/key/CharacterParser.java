/*
 * Converts text to pinyin one character at a time with pinyin4j, using one lowercase, toneless
 * format, and keeps unchanged any character without a reading. A single lazily created instance
 * serves all callers.
 */
package com.dorsario.lock.key;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、不带声调）；非汉字原样保留。例如 "北京" 得到 "beijing"。
 */
public class CharacterParser {
	private static CharacterParser instance;
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/**
	 * synchronized so that two threads cannot each create an instance.
	 */
	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	public String getPinyin(String text) {
		StringBuilder pinyin = new StringBuilder();
		// text must not be null.
		for (char c : text.toCharArray()) {
			String[] spellings = null;
			try {
				spellings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// A format error is logged, and the character is then kept as it is.
				e.printStackTrace();
			}
			if (spellings != null && spellings.length > 0) {
				// Only the first reading is used, so a character with several readings always gets
				// the same spelling. Characters without a reading give null and are kept; for
				// example, "A北" becomes "Abei".
				pinyin.append(spellings[0]);
			} else {
				pinyin.append(c);
			}
		}
		return pinyin.toString();
	}
}
