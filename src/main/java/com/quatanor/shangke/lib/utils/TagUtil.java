/*
 * Joins the names TyuCourseInfoBinder.getTagName returns for each index with a full-width comma
 * and none after the last, so tags a, b, c give "a，b，c"; a null or empty list gives "".
 */
package com.quatanor.shangke.lib.utils;

import java.util.List;

import tyu.model.TyuDataBinder;

public class TagUtil {

	public static String getTagsString(List tags) {
		String tagsStr = "";

		if (tags != null && tags.size() > 0) {
			int length = tags.size();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < length; i++) {
				if (i == length - 1) {
					sb.append(TyuDataBinder.TyuCourseInfoBinder.getTagName(i, tags));
				} else {
					sb.append(TyuDataBinder.TyuCourseInfoBinder.getTagName(i, tags) + "，");
				}
			}
			tagsStr = sb.toString();
		}
		return tagsStr;
	}
}
