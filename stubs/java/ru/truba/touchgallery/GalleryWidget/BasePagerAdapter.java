// Stand-in for TouchGallery (ru.truba.touchgallery): pager adapter over a list of image addresses that reports the page shown.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page per string in mResources; the change listener hears only when setPrimaryItem reports a
 * new position, and subclasses build the page views.
 */
public class BasePagerAdapter extends PagerAdapter {
	protected final Context mContext;
	protected final List<String> mResources;
	protected int mCurrentPosition = -1;
	protected OnItemChangeListener mOnItemChangeListener;

	public BasePagerAdapter(Context context, List<String> resources) {
		mContext = context;
		mResources = resources;
	}

	/** Tells the listener each time another page becomes the current one. */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (mCurrentPosition == position) {
			return;
		}
		mCurrentPosition = position;
		if (mOnItemChangeListener != null) {
			mOnItemChangeListener.onItemChange(position);
		}
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}

	@Override
	public int getCount() {
		return mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public int getCurrentPosition() {
		return mCurrentPosition;
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}
}
