/*
 * Shared lesson fields plus a factory that turns one map from the interface response into a
 * lesson, or a list of maps into a list. The type constants mark course, special and read kinds;
 * subclasses set typeId in their constructors, while this factory takes it from the map's type_id.
 */
package com.quatanor.shangke.lib.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课程信息基类，根据接口实际返回情况，封装基础数据
 * 
 * @see LessonCourse
 * @see LessonSpecial
 * @see LessonSpecialInfo
 */
public class BaseLesson {
	public static final String TYPE_COURSE = "1";
	public static final String TYPE_SPECIAL = "2";
	public static final String TYPE_READ = "3";
	
	protected String id, typeId, title, imgUrl,number;
	/**
	 * No factory in these classes fills this, so it stays false until setFavorite is called.
	 */
	protected boolean isFavorite;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	


	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	/**
	 * 
	 * 通过接口获得的map集合，转来对应的课程列表类
	 */
	public static List<BaseLesson> parseMapsToBaseLessonList(
			List<Map<String, Object>> data) {
		List<BaseLesson> courseList = new ArrayList<BaseLesson>();
		// Order is kept; an empty list gives an empty result and a null list throws
		// NullPointerException.
		for (Map<String, Object> map : data) {
			courseList.add(createBaseLesson(map));
		}
		return courseList;
	}

	/**
	 * 通过map集合创建对象
	 */
	public static BaseLesson createBaseLesson(Map<String, Object> map) {
		// Each cast throws ClassCastException if the map holds a non-string under that key, such
		// as a numeric type_id; a missing key just leaves the field null.
		BaseLesson baseLesson = new BaseLesson();
		baseLesson.setTitle((String) map.get("title"));
		baseLesson.setTypeId((String) map.get("type_id"));
		baseLesson.setId((String) map.get("el_id"));
		baseLesson.setImgUrl((String) map.get("img_url"));
		baseLesson.setNumber((String) map.get("number"));
		return baseLesson;
	}

	@Override
	public String toString() {
		return "BaseLesson [ id = " + id + " title = " + title + " imgUrl = "
				+ imgUrl + " ]";
	}

}
