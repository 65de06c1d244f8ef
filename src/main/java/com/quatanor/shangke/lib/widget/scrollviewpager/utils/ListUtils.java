package com.quatanor.shangke.lib.widget.scrollviewpager.utils;

import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

    /**
     * Returns the size of the list, 0 when it is null.
     */
    public static <V> int getSize(List<V> sourceList) {
        return sourceList == null ? 0 : sourceList.size();
    }
}
