/*
 * A lazily created, insertion-ordered string dictionary that can be searched by key or by value,
 * giving an empty string rather than null when nothing matches. Every public method creates the
 * map first if it is absent.
 */
package com.quatanor.shangke.lib.constant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DictData {

    /**
     * Null until the first call to a public method or to initMap.
     */
    protected LinkedHashMap<String, String> SDATA_MAP;

    public String getValue(String key) {
        if (SDATA_MAP == null || SDATA_MAP.isEmpty()) {
            initMap();
        }
        // A missing key gives an empty string, but a key stored with a null value gives null.
        return SDATA_MAP.containsKey(key) ? SDATA_MAP.get(key) : "";
    }

    public String getkey(String value) {
        if (SDATA_MAP == null || SDATA_MAP.isEmpty()) {
            initMap();
        }

        // Linear scan in insertion order, so when values repeat, the first key put wins.
        for (Map.Entry<String, String> map : SDATA_MAP.entrySet()) {
            if (map.getValue().equals(value))
                return map.getKey();
        }

        return "";
    }

    /**
     * Only creates the map and never clears it, so existing entries survive repeated calls.
     */
    public void initMap() {
        if (SDATA_MAP == null) {
            SDATA_MAP = new LinkedHashMap<String, String>();
        }
    }

    public void put(String key, String value) {
        initMap();
        SDATA_MAP.put(key, value);
    }

    public ArrayList<String> getValues() {
        initMap();
        ArrayList<String> lists = new ArrayList<String>();
        for (Map.Entry<String, String> map : SDATA_MAP.entrySet()) {
            lists.add(map.getValue());
        }
        return lists;
    }

}
