/*
 * Special variant of the lesson model that adds a tag array, typed as a special from construction
 * and filled from maps keyed collect_title, collect_id and img_url.
 */
package com.quatanor.shangke.lib.model;

import com.quatanor.shangke.lib.log.LogGloble;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专题基本数据类，通过专题的列表所使用的专题模型类
 * 
 * @see BaseLesson
 * @see LessonCourse
 * @see LessonSpecialInfo
 */
public class LessonSpecial extends BaseLesson {

	/**
	 * Starts as an empty array and setTags ignores null, so tags is never null and toString can
	 * use it without a check.
	 */
	protected String[] tags = {};

	public LessonSpecial() {
		this.typeId = TYPE_SPECIAL;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		if (tags != null) {
			this.tags = tags;
		}
	}

	/**
	 * 通过接口获得的map集合，转来对应的课程列表类
	 */
	public static List<LessonSpecial> parseMapsToList(
			List<Map<String, Object>> data) {
		List<LessonSpecial> specialList = new ArrayList<LessonSpecial>();
		for (Map<String, Object> map : data) {
			specialList.add(createLessonSpecial(map));

		}
		return specialList;

	}

	/**
	 * 通过map集合创建对象
	 */
	public static LessonSpecial createLessonSpecial(Map<String, Object> map) {
		LessonSpecial lessonSpecial = new LessonSpecial();
		lessonSpecial.setTitle((String) map.get("collect_title"));
		lessonSpecial.setId((String) map.get("collect_id"));
		lessonSpecial.setImgUrl((String) map.get("img_url"));
		// The raw tags value is only logged, and the tags field keeps its empty default;
		// String.valueOf gives "null" when the key is missing.
		LogGloble.e("LessonSpecial", String.valueOf(map.get("tags")));

		return lessonSpecial;
	}

	@Override
	public String toString() {
		return "LessonSpecial [ id = " + id + " title = " + title + " imgUrl = "
				+ imgUrl + " tags = " + tags.toString() + " ]";
	}

	/**
	 * Builds ten sample maps whose classifyId is the loop index as a string, for example "3" on
	 * the fourth pass.
	 */
	public static List<Map<String, Object>> testData() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 10; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", "京东" + i);
			map.put("iconUrl", "对对对");
			map.put("classifyId", i + "");
			data.add(map);
		}

		return data;
	}

}
