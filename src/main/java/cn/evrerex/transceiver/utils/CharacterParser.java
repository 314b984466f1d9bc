/*
 * Turns Chinese text into lowercase pinyin without spaces, through a lazily created singleton that
 * holds one ICU Transliterator. getSelling splits the input into runs of Han and non-Han
 * characters, transliterates only the Han runs and copies the rest unchanged.
 */
package cn.evrerex.transceiver.utils;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * 汉字转拼音（小写、无空格），非汉字原样保留。
 * 用平台 ICU 的 Han-Latin 转写（API 29 起）。
 */
public class CharacterParser {

	private static CharacterParser characterParser;

	private Transliterator transliterator;

	private CharacterParser() {
		// The compound ID first romanises Han into Latin with tone marks, then Latin-ASCII strips
		// the marks.
		transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
	}

	public static synchronized CharacterParser getInstance() {
		if (characterParser == null) {
			characterParser = new CharacterParser();
		}
		return characterParser;
	}

	/**
	 * 取整个字符串的拼音，如 "北京大学" 得 "beijingdaxue"
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		int start = 0;
		// 只转写连续的汉字段，其余字符原样保留
		while (start < chs.length()) {
			int end = start;
			boolean han = isHan(chs.charAt(start));
			// The run grows while each char has the same script class as the first one, so "A北京"
			// becomes two runs, "A" and "北京".
			while (end < chs.length() && isHan(chs.charAt(end)) == han) {
				end++;
			}
			String part = chs.substring(start, end);
			if (han) {
				// Transliteration puts a space between syllables, which is removed here before
				// lowercasing.
				buffer.append(transliterator.transliterate(part).replace(" ", "")
						.toLowerCase(Locale.US));
			} else {
				buffer.append(part);
			}
			start = end;
		}
		return buffer.toString();
	}

	/**
	 * This tests a single UTF-16 char, so a Han character outside the BMP arrives as surrogates
	 * and counts as non-Han.
	 */
	private boolean isHan(char c) {
		return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
	}
}
