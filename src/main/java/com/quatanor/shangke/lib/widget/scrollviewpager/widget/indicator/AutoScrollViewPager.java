package com.quatanor.shangke.lib.widget.scrollviewpager.widget.indicator;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A ViewPager that turns to the next page by itself every interval while auto scroll is started.
 * A touch pauses the turning until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    /** No special handling when sliding past the first or last page. */
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    /** Sliding past the first page goes to the last one, and past the last page to the first. */
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;

    private static final int SCROLL_WHAT = 0;

    private long interval = 1500;
    private boolean isCycle = true;
    private boolean isBorderAnimation = true;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private boolean isAutoScroll = false;
    private float downX;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SCROLL_WHAT) {
                scrollOnce();
                sendScrollMessage(interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        sendScrollMessage(interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeMessages(SCROLL_WHAT);
    }

    private void sendScrollMessage(long delayTimeInMills) {
        handler.removeMessages(SCROLL_WHAT);
        handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
    }

    /**
     * Moves to the next page; from the last page it goes back to the first only when cycling.
     */
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next < adapter.getCount()) {
            setCurrentItem(next, true);
        } else if (isCycle) {
            setCurrentItem(0, isBorderAnimation);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        int current = getCurrentItem();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            handler.removeMessages(SCROLL_WHAT);
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            PagerAdapter adapter = getAdapter();
            if (action == MotionEvent.ACTION_UP && slideBorderMode == SLIDE_BORDER_MODE_CYCLE
                    && adapter != null && adapter.getCount() > 1) {
                float dx = ev.getX() - downX;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                int last = adapter.getCount() - 1;
                if (current == 0 && dx > slop) {
                    setCurrentItem(last, isBorderAnimation);
                } else if (current == last && dx < -slop) {
                    setCurrentItem(0, isBorderAnimation);
                }
            }
            if (isAutoScroll) {
                sendScrollMessage(interval);
            }
        }
        return handled;
    }

    /**
     * @param interval time between two page turns, in milliseconds
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * @param isCycle whether auto scroll goes back to the first page after the last one
     */
    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    /**
     * @param isBorderAnimation whether the jump between the last and the first page is animated
     */
    public void setBorderAnimation(boolean isBorderAnimation) {
        this.isBorderAnimation = isBorderAnimation;
    }

    /**
     * @param slideBorderMode {@link #SLIDE_BORDER_MODE_NONE} or {@link #SLIDE_BORDER_MODE_CYCLE}
     */
    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }
}
