/*
 * Draws a row or column of dots, one per adapter page of an attached ViewPager, and fills the dot
 * of the pager's current item. Attaching makes this view the pager's page-change listener: it
 * redraws when a page is selected and forwards every pager event to a listener set on it.
 * onMeasure sizes the view from the page count, radius and stroke, and onDraw centres the dots in
 * the padded area.
 */
package com.quatanor.shangke.lib.widget.scrollviewpager.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Draws one circle per page of the ViewPager, the current page filled with the fill colour and
 * the others with the page colour. A stroke width above 0 rings every circle in the fill colour.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    /**
     * Dot radius in pixels, 3dp by default; at density 2, for example, it is 6.
     */
    private float mRadius;
    private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Any value other than LinearLayout.HORIZONTAL lays the dots out vertically.
     */
    private int mOrientation = LinearLayout.HORIZONTAL;
    private ViewPager mViewPager;
    /**
     * Receives the pager events forwarded by this view, because the view itself takes the pager's
     * listener slot.
     */
    private ViewPager.OnPageChangeListener mListener;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3 * context.getResources().getDisplayMetrics().density;
        mPaintPageFill.setStyle(Paint.Style.FILL);
        mPaintPageFill.setColor(0x80FFFFFF);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.WHITE);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(Color.WHITE);
    }

    /**
     * Gives 0 while no pager or adapter is attached; onDraw then draws nothing, and onMeasure
     * sizes only the cross axis and padding.
     */
    private int getCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        boolean horizontal = mOrientation == LinearLayout.HORIZONTAL;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Centres are 3 radii apart, the row centred in the view.
        float spacing = mRadius * 3;
        int current = mViewPager.getCurrentItem();
        for (int i = 0; i < count; i++) {
            // The offsets are symmetric around the centre: with 4 pages they are -1.5, -0.5, 0.5
            // and 1.5 spacings, that is -4.5r to 4.5r.
            float offset = (i - (count - 1) / 2f) * spacing;
            float x = horizontal ? centerX + offset : centerX;
            float y = horizontal ? centerY : centerY + offset;
            canvas.drawCircle(x, y, mRadius, i == current ? mPaintFill : mPaintPageFill);
            // A new Paint has stroke width 0, so rings appear only after setStrokeWidth sets a
            // positive value.
            if (mPaintStroke.getStrokeWidth() > 0) {
                canvas.drawCircle(x, y, mRadius, mPaintStroke);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // The span from the outer edge of the first dot to that of the last is (count-1)*3r + 2r =
        // (3count-1)r; with 4 pages, r = 6 and no stroke, 11*6 = 66, plus 1 gives 67 pixels.
        int along = count == 0 ? 0 : (int) Math.ceil((count * 3 - 1) * mRadius + mPaintStroke.getStrokeWidth()) + 1;
        int across = (int) Math.ceil(2 * mRadius + mPaintStroke.getStrokeWidth()) + 1;
        boolean horizontal = mOrientation == LinearLayout.HORIZONTAL;
        int width = (horizontal ? along : across) + getPaddingLeft() + getPaddingRight();
        int height = (horizontal ? across : along) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * @param orientation LinearLayout.HORIZONTAL or LinearLayout.VERTICAL
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
        requestLayout();
    }

    /**
     * Radius and stroke width change the measured size, so these setters request layout; the
     * colour setters only redraw.
     */
    public void setStrokeWidth(float strokeWidth) {
        mPaintStroke.setStrokeWidth(strokeWidth);
        requestLayout();
    }

    public void setRadius(float radius) {
        mRadius = radius;
        requestLayout();
    }

    public void setPageColor(int pageColor) {
        mPaintPageFill.setColor(pageColor);
        invalidate();
    }

    public void setFillColor(int fillColor) {
        mPaintFill.setColor(fillColor);
        // Rings are drawn in the fill colour, so both paints change together.
        mPaintStroke.setColor(fillColor);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Attaching the same pager again does nothing; view must not be null, because it is
        // dereferenced right after.
        if (mViewPager == view) {
            return;
        }
        mViewPager = view;
        // This replaces any page-change listener set directly on the pager; other code should
        // register through this view's setOnPageChangeListener.
        mViewPager.setOnPageChangeListener(this);
        requestLayout();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // The page count drives both the size and the dots, so both layout and redraw are
        // requested.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // onDraw reads the pager's current item, so the filled dot moves here and not while the
        // page is scrolling.
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
