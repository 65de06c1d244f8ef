/*
 * A WebView that passes each scroll change, with the new and the old offsets, to one optional
 * listener after the WebView has handled it.
 */
package com.quatanor.shangke.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 
 * <p>
 * 功能：可监听滚动变化的WebView
 * </p>
 * 
 */
public class TestWebView extends WebView {
    private ScrollInterface mScrollInterface;

    public TestWebView(Context context) {
        super(context);
    }

    public TestWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the WebView's own scroll handling is done and the listener sees the
        // updated offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollInterface != null) {
            mScrollInterface.onSChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Only one listener is kept: a later call replaces it, and null stops the callbacks.
     */
    public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
        this.mScrollInterface = scrollInterface;
    }

    /**
     * 滚动变化回调
     */
    public interface ScrollInterface {
        public void onSChanged(int l, int t, int oldl, int oldt);
    }
}
