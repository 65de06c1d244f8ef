package com.quatanor.shangke.lib.http.jsonUtil;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * JSON转换(fastjson)。JSON numbers keep their integer form, so a status of -1 reads as "-1".
 */
public class MyJSON {

	/**
	 * Returns the top-level JSON object as a Map (nested objects are Maps, arrays are Lists), or
	 * null when the text is empty, not JSON, or not an object.
	 */
	public static Map<String, Object> parseObject(String text) {
		try {
			return JSON.parseObject(text);
		} catch (Exception e) {
			return null;
		}
	}

	public static String toJSONString(Object object) {
		return JSON.toJSONString(object);
	}
}
