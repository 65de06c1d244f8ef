/*
 * Detail model for a special: keeps the special's id, title, image and tags and adds visit count,
 * description, course count and share link, all read from one map. Its constructor is
 * LessonSpecial's, so typeId is TYPE_SPECIAL.
 */
package com.quatanor.shangke.lib.model;

import java.util.Map;

/**
 * 课程专题详情模型类
 */
public class LessonSpecialInfo extends LessonSpecial {
	private String clickCount; // 访问次数
	private String specialDesc; // 专题描述
	private String courseNum; // 课程数目
	private String shareUrl; // 分享链接

	public static LessonSpecialInfo createLessonSpecialInfo(
			Map<String, Object> map) {
		LessonSpecialInfo lessonSpecialInfo = new LessonSpecialInfo();
		lessonSpecialInfo.setId((String) map.get("collect_id"));
		lessonSpecialInfo.setTitle((String) map.get("collect_title"));
		lessonSpecialInfo.setImgUrl((String) map.get("img_url"));
		lessonSpecialInfo.setSpecialDesc((String) map.get("collect_desc"));
		// Counts stay strings; a numeric value under click or course_num would throw
		// ClassCastException in these casts, and a missing key leaves null.
		lessonSpecialInfo.setClickCount((String) map.get("click"));
		lessonSpecialInfo.setCourseNum((String) map.get("course_num"));
		lessonSpecialInfo.setShareUrl((String) map.get("share_url"));
		// Sets an empty array explicitly, the same state the default already gives.
		lessonSpecialInfo.setTags(new String[] {});
		return lessonSpecialInfo;
	}

	public String getClickCount() {
		return clickCount;
	}

	public void setClickCount(String clickCount) {
		this.clickCount = clickCount;
	}

	public String getSpecialDesc() {
		return specialDesc;
	}

	public void setSpecialDesc(String specialDesc) {
		this.specialDesc = specialDesc;
	}

	public String getCourseNum() {
		return courseNum;
	}

	public void setCourseNum(String courseNum) {
		this.courseNum = courseNum;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	@Override
	public String toString() {
		return "LessonSpecialInfo [ id = " + id + " title = " + title
				+ " imgUrl = " + imgUrl + " tags = " + tags.toString() + " ]";
	}
}
