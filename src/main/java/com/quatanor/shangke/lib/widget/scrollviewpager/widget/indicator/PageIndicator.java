/*
 * Contract for an indicator that follows a ViewPager's page changes, attaches to it, can select an
 * item and refreshes when data changes.
 */
package com.quatanor.shangke.lib.widget.scrollviewpager.widget.indicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
