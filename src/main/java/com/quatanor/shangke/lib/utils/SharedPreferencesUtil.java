/*
 * Reads and writes single int, String and boolean values in private SharedPreferences files. Each
 * call opens the named file through the Context and writes with commit, which stores synchronously
 * before returning. Ints exist only for the default file; the String and boolean methods also have
 * variants that take a file name.
 */
package com.quatanor.shangke.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写。不带文件名的方法使用默认文件DEFAULT_FILE。
 */
public class SharedPreferencesUtil {

	/**
	 * Store name used by every method without a fileName parameter; changing it hides values
	 * already written under the old name.
	 */
	private static final String DEFAULT_FILE = "shangke";

	private static SharedPreferences getPreferences(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static void saveValue(Context context, String key, int value) {
		// commit blocks until the value is written, and its boolean result is dropped, so a failed
		// write goes unnoticed.
		getPreferences(context, DEFAULT_FILE).edit().putInt(key, value).commit();
	}

	public static void saveValue(Context context, String key, String value) {
		saveValueTOFile(context, key, value, DEFAULT_FILE);
	}

	public static void saveValue(Context context, String key, boolean value) {
		saveValueTOFile(context, key, value, DEFAULT_FILE);
	}

	/**
	 * defaultValue is returned only when the key is absent; a key holding a value of another type
	 * throws ClassCastException.
	 */
	public static int getIntValue(Context context, String key, int defaultValue) {
		return getPreferences(context, DEFAULT_FILE).getInt(key, defaultValue);
	}

	public static String getStringValue(Context context, String key, String defaultValue) {
		return getStringValueOfFile(context, key, defaultValue, DEFAULT_FILE);
	}

	public static boolean getBooleanValue(Context context, String key, boolean defaultValue) {
		return getBooleanValueOfFile(context, key, defaultValue, DEFAULT_FILE);
	}

	public static void saveValueTOFile(Context context, String key, String value, String fileName) {
		getPreferences(context, fileName).edit().putString(key, value).commit();
	}

	public static void saveValueTOFile(Context context, String key, boolean value, String fileName) {
		getPreferences(context, fileName).edit().putBoolean(key, value).commit();
	}

	public static String getStringValueOfFile(Context context, String key, String defaultValue, String fileName) {
		return getPreferences(context, fileName).getString(key, defaultValue);
	}

	public static boolean getBooleanValueOfFile(Context context, String key, boolean defaultValue, String fileName) {
		return getPreferences(context, fileName).getBoolean(key, defaultValue);
	}
}
