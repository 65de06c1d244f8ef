/*
 * Holds one comment posted on a read item, copied from a map whose snake_case keys match the
 * fields one to one. create fills a single record, and parseMapDadtaToReadLessonList applies it to
 * each map of a list, keeping order.
 */
package com.quatanor.shangke.lib.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 伴读音频发表的评论数据
 *
 */
public class ReadLesson {
    private String id;
    private String readId;
    private String readTitle;
    private String courseId;
    private String createTime;
    private String readContent;
    private boolean isFavourite;  //收藏该评论
    /**
     * create never sets this, so parsed records leave it false until setCheckedFavorite is called.
     */
    private boolean isCheckedFavorite; //该评论是否可以进行收藏
    private String shareUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getReadId() {
        return readId;
    }

    public void setReadId(String readId) {
        this.readId = readId;
    }

    public String getReadTitle() {
        return readTitle;
    }

    public void setReadTitle(String readTitle) {
        this.readTitle = readTitle;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getReadContent() {
        return readContent;
    }

    public void setReadContent(String readContent) {
        this.readContent = readContent;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public boolean isCheckedFavorite() {
        return isCheckedFavorite;
    }

    public void setCheckedFavorite(boolean isCheckedFavorite) {
        this.isCheckedFavorite = isCheckedFavorite;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @Override
    public String toString() {
        // Prints every field, labelling readTitle as readName and the record as LessonInfo.
        return "LessonInfo [   id = " + this.id + "  readId = " + this.readId + "  courseId = " + this.courseId
                + "  readName = " + this.readTitle + "  createTime = " + this.createTime + "  readContent = "
                + this.readContent + "  isFavourite = " + this.isFavourite + "  isCheckedFavorite = "
                + this.isCheckedFavorite + "  shareUrl = " + this.shareUrl + " ]";
    }

    public static ReadLesson create(Map<String, Object> maps) {
        ReadLesson readLesson = new ReadLesson();
        // Each value is cast to String, so a number stored under any of these keys throws
        // ClassCastException. A missing key leaves the field null.
        readLesson.setId((String) maps.get("id"));
        readLesson.setReadId((String) maps.get("read_id"));
        readLesson.setCourseId((String) maps.get("course_id"));
        readLesson.setReadTitle((String) maps.get("read_title"));
        readLesson.setCreateTime((String) maps.get("create_time"));
        readLesson.setReadContent((String) maps.get("read_content"));
        readLesson.setShareUrl((String) maps.get("share_url"));
        // Only the exact string "1" marks the comment as favourite, because equals compares
        // against a String. An integer 1, "0" or a missing key all give false.
        readLesson.setFavourite("1".equals(maps.get("is_favourite")));
        return readLesson;
    }

    /**
     * Builds one ReadLesson per map in list order. An empty list gives an empty result, and one
     * bad map stops the whole parse with its exception.
     */
    public static List<ReadLesson> parseMapDadtaToReadLessonList(List<Map<String, Object>> readMapDatas) {

        List<ReadLesson> lessonList = new ArrayList<ReadLesson>();
        for (Map<String, Object> lessionMapData : readMapDatas) {
            ReadLesson readLesson = ReadLesson.create(lessionMapData);
            lessonList.add(readLesson);
        }
        return lessonList;

    }


}
