/*
 * Models a chapter of a special topic and its lessons, parsed from maps. parseMapsToList calls
 * createCharpterSpecial on each map, which reads the chapter fields and hands the "course" list to
 * BaseLesson to build the lessons.
 */
package com.quatanor.shangke.lib.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 专项章节
 */
public class SpecialCharpter {
    private String charpterNumber;   //第一章
    private String chapterTitle;    //专项章节
    private String chapterId;
    /**
     * Empty until setLessons replaces it with the parsed list.
     */
    private List<BaseLesson> lessons = new ArrayList<BaseLesson>();

    public List<BaseLesson> getLessons() {
        return lessons;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setLessons(List<BaseLesson> lessons) {
        this.lessons = lessons;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getCharpterNumber() {
        return charpterNumber;
    }

    public void setCharpterNumber(String charpterNumber) {
        this.charpterNumber = charpterNumber;
    }

    /**
     * Produces one chapter per map, keeping list order. An empty list yields an empty result.
     */
    public static List<SpecialCharpter> parseMapsToList(List<Map<String, Object>> data) {
        List<SpecialCharpter> charpterList = new ArrayList<SpecialCharpter>();
        for (Map<String, Object> map : data) {
            charpterList.add(createCharpterSpecial(map));
        }
        return charpterList;
    }

    public static SpecialCharpter createCharpterSpecial(Map<String, Object> map) {
        SpecialCharpter charpterSpecial = new SpecialCharpter();
        charpterSpecial.setCharpterNumber((String) map.get("chapter"));
        charpterSpecial.setChapterTitle((String) map.get("chapter_name"));
        charpterSpecial.setChapterId((String) map.get("chapter_id"));
        // The "course" value is cast unchecked to a list of maps, so its elements are only checked
        // when BaseLesson reads them.
        charpterSpecial.setLessons(BaseLesson.parseMapsToBaseLessonList((List<Map<String, Object>>) map.get("course")));
        return charpterSpecial;
    }

    @Override
    public String toString() {
        // Prints charpterNumber under the label chapterName.
        return " chapterId = " + chapterId + " chapterName = " + charpterNumber + " chapterTitle = " + chapterTitle;
    }
}
