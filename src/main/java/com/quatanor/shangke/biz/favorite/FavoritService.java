/*
 * Holds one process-wide list of lesson-read records. The instance is created on the first
 * getInstance call, and the list is replaced or returned whole through the setter and getter.
 */
package com.quatanor.shangke.biz.favorite;

import java.util.List;
import java.util.Map;

public class FavoritService {
    private static FavoritService instance;
    private List<Map<String, Object>> mLessionReads;

    private FavoritService() {

    }

    public static FavoritService getInstance() {
        if (instance == null) {
            instance = new FavoritService();
        }
        return instance;
    }

    public void setLessionReads(List<Map<String, Object>> data) {
        mLessionReads = data;
    }

    public List<Map<String, Object>> getLessionReads() {
        return mLessionReads;

    }

}
