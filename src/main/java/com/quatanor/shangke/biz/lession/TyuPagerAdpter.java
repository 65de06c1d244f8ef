/*
 * Serves image pages to a gallery pager while creating at most three TyuTouchImageView instances
 * and moving them between page slots as the user swipes. The slot array has one entry per
 * resource, but only the first min(size, 3) are filled at construction. instantiateItem moves a
 * view from the slot three positions away into an empty slot and points it at the new url. clear
 * releases the images and empties every slot.
 */
package com.quatanor.shangke.biz.lession;

import android.content.Context;
import android.view.ViewGroup;

import com.quatanor.shangke.lib.utils.Util;

import java.util.List;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

/**
 * A pager adapter that handles {@link TyuTouchImageView} instances.
 */
public class TyuPagerAdpter extends BasePagerAdapter {
	private static final String TAG = "TyuPagerAdpter";
	private static final int IMAGEVIEW_MAX_NUM = 3;
	private TyuTouchImageView[] ttiViews;
	private ViewGroup collection;

	public TyuPagerAdpter(Context context, List<String> resources,String courseId) {
		super(context, resources);
		int size = resources.size();
		ttiViews = new TyuTouchImageView[size];

		int max = size < IMAGEVIEW_MAX_NUM ? size : IMAGEVIEW_MAX_NUM;
		for (int i = 0; i < max; i++) {
			ttiViews[i] = new TyuTouchImageView(mContext, courseId);
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// After the base handling, the current page's inner image view is stored as the pager's
		// current view.
		super.setPrimaryItem(container, position, object);
		((GalleryViewPager) container).mCurrentView = ((TyuTouchImageView) object).getImageView();
	}

	/**
	 * Nothing is torn down when a page leaves; its view stays in its slot until instantiateItem
	 * reuses it.
	 */
	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		if (ttiViews==null) {
			return null;
		}	
		int currentPosition = getCurrentPosition();
		TyuTouchImageView iv = ttiViews[position];
		if (iv == null) {
			// Moving forward from page 2, page 3's slot is empty and takes the view from slot 0,
			// since 3 - 1 - 2 = 0; moving back, page p takes the view from slot p + 3. An empty
			// slot at the current position is treated as an error.
			if (currentPosition > position) {
				// 左右各多一张
				// 从新赋值到正在生成的position
				iv = ttiViews[position + 1 + (IMAGEVIEW_MAX_NUM - 1)];
				ttiViews[position + 1 + (IMAGEVIEW_MAX_NUM - 1)] = null;
				ttiViews[position] = iv;
			} else if (currentPosition < position) {
				iv = ttiViews[position - 1 - (IMAGEVIEW_MAX_NUM - 1)];
				ttiViews[position - 1 - (IMAGEVIEW_MAX_NUM - 1)] = null;
				ttiViews[position] = iv;
			} else if (currentPosition == position) {
				throw new Error("iv == null,currentPosition == position");
			}

		}
		String url = mResources.get(position);
		iv.setUrl(url);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		// Removing first avoids adding a view that already has this parent, which addView rejects;
		// index 0 places it first in the container.
		collection.removeView(iv);
		collection.addView(iv, 0);
		// The first container seen is remembered so clear can later reach the pages.
		if (this.collection == null) {
			this.collection = collection;
		}

		Util.printMemory(TAG);
		return iv;
	}

	/**
	 * Releases the images of pages still in the container, empties all slots, removes every child
	 * and forgets the container; it does nothing if no page was ever instantiated.
	 */
	public void clear() {
		if (collection != null) {
			ViewGroup collection2 = collection;
			int count = collection2.getChildCount();
			for (int i =0; i < count; i++) {
				if (collection2.getChildAt(i) instanceof TyuTouchImageView) {
					TyuTouchImageView tiv = (TyuTouchImageView) collection2.getChildAt(i);
					tiv.clearImage();
				}
			}
			
			for (int i = 0; i < ttiViews.length; i++) {
				ttiViews[i] = null;
			}
			collection2.removeAllViews();
			System.gc();
			collection = null;
		}
	}
}
