// Stand-in for salvage's RecyclingPagerAdapter (com.autoscrollview.jakewharton.salvage): a PagerAdapter that hands views of left pages back to getView for reuse.
package com.autoscrollview.jakewharton.salvage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

public abstract class RecyclingPagerAdapter extends PagerAdapter {
	/** Views of pages that were destroyed, waiting to be reused. */
	private final ArrayDeque<View> scrapViews = new ArrayDeque<View>();

	/** Builds the page at position, filling convertView when it is not null. */
	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(position, scrapViews.poll(), container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		scrapViews.push(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
