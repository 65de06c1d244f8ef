// Stand-in for PullToRefreshViewPager (com.handmark.pulltorefresh.library, an extra not in the served PullToRefresh library):
// a ViewPager pulled sideways to refresh, from its first page or past its last.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {

	public PullToRefreshViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.HORIZONTAL;
	}

	@Override
	protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
		ViewPager viewPager = new ViewPager(context, attrs);
		// attrs carry this layout's own id; the pager gets one of its own.
		viewPager.setId(View.generateViewId());
		return viewPager;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mRefreshableView.getAdapter() != null && mRefreshableView.getCurrentItem() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		PagerAdapter adapter = mRefreshableView.getAdapter();
		return adapter != null && mRefreshableView.getCurrentItem() == adapter.getCount() - 1;
	}
}
