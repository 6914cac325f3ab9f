/*
 * Accepts a name only if every character is in U+4E00 to U+9FA5; empty fails.
 */
package com.vallanor.impay.utils;

public class StringUtils {
	// 姓名只能是汉字
	public static boolean checkChineseName(String name) {
		return name.matches("[\\u4e00-\\u9fa5]+");
	}
}
