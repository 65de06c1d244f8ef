/*
 * Course variant of the lesson model, typed as a course from construction and filled from maps
 * keyed course_name, course_id and img_url.
 */
package com.quatanor.shangke.lib.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课程信息模型类，包括专题的列表等页面所使用的课程模型类
 * 
 * @see BaseLesson
 * @see LessonSpecial
 * @see LessonSpecialInfo
 */
public class LessonCourse extends BaseLesson {

	public LessonCourse() {
		this.typeId = TYPE_COURSE;
	}

	/**
	 * 通过接口获得的map集合，转来对应的课程列表类
	 */
	public static List<LessonCourse> parseMapsToList(
			List<Map<String, Object>> data) {
		List<LessonCourse> courseList = new ArrayList<LessonCourse>();
		// A null list throws NullPointerException; an empty list gives an empty result.
		for (Map<String, Object> map : data) {
			courseList.add(createLessonCourse(map));

		}
		return courseList;

	}

	/**
	 * 通过map集合创建对象
	 */
	public static LessonCourse createLessonCourse(Map<String, Object> map) {
		LessonCourse lessonCourse = new LessonCourse();
		// Course maps carry title and id under course-specific keys instead of title and el_id;
		// number stays null and favorite stays false.
		lessonCourse.setTitle((String) map.get("course_name"));
		lessonCourse.setId((String) map.get("course_id"));
		lessonCourse.setImgUrl((String) map.get("img_url"));

		return lessonCourse;
	}

	@Override
	public String toString() {
		return "LessonCourse [ id = " + id + " title = " + title + " imgUrl = "
				+ imgUrl + " ]";
	}

}
