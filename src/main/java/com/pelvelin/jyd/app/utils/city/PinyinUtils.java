/*
 * Picks an index label from the first character only, without converting Chinese to pinyin.
 */
package com.pelvelin.jyd.app.utils.city;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 拼音工具类
 */
public class PinyinUtils {
	/**
	 * 返回字符串拼音的首字母（大写）；首字符为"1"时返回"热门"，其余非字母情况返回"定位"
	 */
	public static String getFirstLetter(String chinese) {

		if(TextUtils.isEmpty(chinese)){
			return "定位";
		}

		// For example, "beijing" gives "B", while a leading Chinese character gives "定位".
		String pinyin = chinese.substring(0, 1);

		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(pinyin).matches()) {
			return pinyin.toUpperCase();
		} else if ("0".equals(pinyin)) {
			return "定位";
		} else if ("1".equals(pinyin)) {
			return "热门";
		} else {
			return "定位";
		}
	}
}
