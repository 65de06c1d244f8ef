// Stand-in for TouchGallery (ru.truba.touchgallery): a ViewPager of zoomable images that reports taps and leaves drags to a zoomed image.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import ru.truba.touchgallery.TouchView.TouchImageView;

public class GalleryViewPager extends ViewPager {
	/** The image of the current page, set by the adapter. */
	public TouchImageView mCurrentView;
	protected OnItemClickListener mOnItemClickListener;
	private float downX, downY;
	private final int touchSlop;

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A press released where it began is a tap on the current page.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mOnItemClickListener != null
				&& Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
			mOnItemClickListener.onItemClicked(mCurrentView, getCurrentItem());
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Pinches and drags on a zoomed image belong to the image, not to paging.
		if (mCurrentView != null && (ev.getPointerCount() > 1 || mCurrentView.isZoomed())) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClicked(View view, int position);
	}
}
