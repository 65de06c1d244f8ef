/*
 * Holds one quiz option, built by create from a map with a "k" key and an "xx" text.
 */
package com.quatanor.shangke.lib.model;

import java.util.Map;

/**
 * 问题就是选项
 */
public class QuizItem {
    private String k;
    private String Xx;
    private boolean isSelect;
    /**
     * Stays -1 until setNum is called.
     */
    private int num = -1;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public String getXx() {
        return Xx;
    }

    public void setXx(String xx) {
        Xx = xx;
    }

    public static QuizItem create(Map<String, Object> map) {
        QuizItem item = new QuizItem();
        // toString lets "k" arrive as either a number or a string. "xx" must be a String or the
        // cast fails.
        item.setK(map.get("k").toString());
        item.setXx((String) map.get("xx"));
        return item;
    }


}
