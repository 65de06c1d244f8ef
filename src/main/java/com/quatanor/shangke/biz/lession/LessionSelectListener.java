/*
 * Declares a single callback that receives a boolean selection state.
 */
package com.quatanor.shangke.biz.lession;

public interface LessionSelectListener {
    public abstract void onSelect(boolean isSelect);
}
