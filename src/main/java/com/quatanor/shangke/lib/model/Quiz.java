/*
 * Models one quiz question built from a map. createQuiz reads the id, title, the daan string of
 * comma-separated option keys and a nested map of options into QuizItem objects. The select list
 * holds the options the user has picked. isMultiple, isAnswerd, isSelect and isRight read select
 * or daan to report the question's state, so callers fill select before asking whether the answer
 * is right.
 */
package com.quatanor.shangke.lib.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.model.TyuDataBinder;

public class Quiz {
    private String id;
    private String num;            // 题号
    private String title;        // 单选题
    private String daan;        // 答案，多个以逗号分隔
    private String previouQuizId;
    private String nextQuizId;
    private List<QuizItem> items;
    /**
     * Starts as an empty list, so a new Quiz reports itself unanswered until options are added.
     */
    private List<QuizItem> select = new ArrayList<QuizItem>();


    public List<QuizItem> getSelect() {
        return select;
    }

    public void setSelect(List<QuizItem> select) {
        this.select = select;
    }

    public String getNextQuizId() {
        return nextQuizId;
    }

    public void setNextQuizId(String nextQuizId) {
        this.nextQuizId = nextQuizId;
    }

    public String getPreviouQuizId() {
        return previouQuizId;
    }

    public void setPreviouQuizId(String previouQuizId) {
        this.previouQuizId = previouQuizId;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDaan() {
        return daan;
    }

    public void setDaan(String daan) {
        this.daan = daan;
    }

    public List<QuizItem> getItems() {
        return items;
    }

    public void setItems(List<QuizItem> items) {
        this.items = items;
    }


    /**
     * Counts the comma-separated entries in daan: "2" gives one entry and false, "1,3" gives two
     * and true, and a null daan gives false.
     */
    public boolean isMultiple() {
        boolean result = false;
        if (daan != null) {
            String[] answers = daan.split(",");
            result = answers.length > 1;
        }
        return result;
    }

    public boolean isAnswerd() {
        List<QuizItem> quizItems = getSelect();
        boolean result = false;
        if (quizItems != null && quizItems.size() > 0) {
            result = true;
        }
        return result;
    }


    /**
     * Options sit under "xx" with keys "1", "2" up to the nested map's size, and are read in that
     * numeric order. num and the previous and next ids are left unset.
     */
    public static Quiz createQuiz(Map<String, Object> map) {
        Quiz quiz = new Quiz();
        @SuppressWarnings("unchecked")
        Map<String, Object> submap = (Map<String, Object>) map.get("xx");
        List<QuizItem> items = new ArrayList<QuizItem>();
        for (int i = 1; i <= submap.size(); i++) {
            Map<String, Object> itemMap = (Map<String, Object>) submap.get("" + i);
            QuizItem quizItem = QuizItem.create(itemMap);
            items.add(quizItem);
        }
        quiz.setId((String) map.get("id"));
        quiz.setTitle((String) map.get("title"));
        quiz.setDaan((String) map.get("daan"));
        quiz.setItems(items);
        quiz.setSelect(new ArrayList<QuizItem>());
        return quiz;
    }

    public boolean isRight() {
        boolean result = false;
        if (!TextUtils.isEmpty(daan) && select != null && select.size() > 0) {
            String[] answers = daan.split(",");
            // The answer is right only when there are as many picks as answers and every answer is
            // matched by some pick. Daan "1,3" with picks whose k are 1 and 3 gives true, while a
            // third pick fails the count check.
            if (answers.length == select.size()) {
                for (String d : answers) {
                    result = false;
                    for (QuizItem qi : select) {
                        // The option key goes through TyuDataBinder.Object2Int and back to text,
                        // so it compares as a decimal string with the answer entry.
                        if (d.equals(TyuDataBinder.Object2Int(qi.getK()) + "")) {
                            result = true;
                            break;
                        }
                    }
                    if (!result) {
                        return result;
                    }
                }
            }
        }
        return result;
    }

    public boolean isSelect() {
        return select != null && select.size() > 0;
    }

}
