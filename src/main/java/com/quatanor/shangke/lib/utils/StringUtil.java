/*
 * String checks and conversion of HTML line breaks to newlines.
 */
package com.quatanor.shangke.lib.utils;

public class StringUtil {

	/**
	 * Whitespace counts as content, so " " gives false.
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 将<br>、<br/>换成换行符"\n"，大小写不限；null原样返回。
	 */
	public static String replayBrToGanN(String str) {
		// For example, "a<BR />b" gives "a\nb".
		return str == null ? null : str.replaceAll("(?i)<br\\s*/?>", "\n");
	}
}
