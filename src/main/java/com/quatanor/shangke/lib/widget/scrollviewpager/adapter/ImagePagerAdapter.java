/*
 * Feeds a ViewPager with one full-size ImageView per lesson map, loading each image from the map's
 * URL and opening a lesson screen on tap. setData stores the list and its size, getCount and
 * getPosition turn pager positions into list indexes, and getView binds a new or recycled
 * ImageView to the map at that index. With infinite looping on, the pager is given a near-endless
 * count and positions wrap round the list.
 */
package com.quatanor.shangke.lib.widget.scrollviewpager.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.autoscrollview.jakewharton.salvage.RecyclingPagerAdapter;
import com.quatanor.R;
import com.quatanor.shangke.biz.lession.LessionInfoActivity;
import com.quatanor.shangke.biz.lession.LessionReadActivity;
import com.quatanor.shangke.biz.lession.LessionSpecialInfoActivity;
import com.quatanor.shangke.lib.log.LogGloble;
import com.quatanor.shangke.lib.widget.scrollviewpager.utils.ListUtils;

import java.util.List;
import java.util.Map;

import tyu.common.utils.TyuBaseUtils;
import tyu.model.TyuDataBinder;

public class ImagePagerAdapter extends RecyclingPagerAdapter {
	private static final String TAG = "ImagePagerAdapter";
	List<Map> baseLessonList;

	private Context context;
	private boolean isInfiniteLoop;
	private int size;

	/**
	 * Keeps the previous list and size when given null or an empty list, and only logs the case.
	 */
	public void setData(List<Map> baseLessonList) {
		if (baseLessonList != null && baseLessonList.size() > 0) {
			this.baseLessonList = baseLessonList;
			size = baseLessonList.size();
		}else{
			LogGloble.e(TAG, "baseLessonList 为null，或者无内容");
		}
	}

	public ImagePagerAdapter(Context context, List<Map> baseLessonList) {
		this.context = context;
		setData(baseLessonList);
		size = ListUtils.getSize(baseLessonList);
		isInfiniteLoop = false;
	}
	
	@Override
	public int getCount() {
		// Infinite loop, when there is anything to loop
		return isInfiniteLoop && size > 0 ? Integer.MAX_VALUE : ListUtils.getSize(baseLessonList);
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// Wraps a pager position into the list: with 3 lessons, position 7 maps to index 1.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		final Map baseLesson = baseLessonList.get(getPosition(position));
		if (view == null) {
			holder = new ViewHolder();
			view = holder.imageView = new ImageView(context);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.imageView.setPadding(0, 0, 0, 0);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The listener is set on every bind, not only when the view is created, because a recycled
		// view must open the lesson it now shows rather than the one it showed before.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("TAG", "position "+position);
				Log.i("TAG", "baseLesson "+baseLesson);
				// Appending an empty string turns a null type into the text null, so a missing or
				// unknown type matches no branch and the tap does nothing.
				String type = TyuDataBinder.TyuFoucsBinder.getType(baseLesson)+"";
				if ("1".equals(type)) {
						LessionInfoActivity.actionStart(context,
								TyuDataBinder.TyuFoucsBinder.getElId(baseLesson)+"", "", null, null,null,null);
							
						
					} else if ("3".equals(type)) {
						LessionReadActivity.actionStart(context, true,
								TyuDataBinder.TyuFoucsBinder.getElId(baseLesson)+"");
						
					} else if ("2".equals(type)){
						LessionSpecialInfoActivity.actionStart(context,
								TyuDataBinder.TyuFoucsBinder.getElId(baseLesson),"");
						
					}

				
			}
		});

		String imgUrl = TyuDataBinder.TyuFoucsBinder.getImageUrl(baseLesson);
		// The URL goes under a keyed tag, so the plain tag holding the ViewHolder stays in place
		// for later recycling.
		holder.imageView.setTag(R.id.view_pager, imgUrl);
		TyuBaseUtils.displayImageUrl(imgUrl, holder.imageView, null);

		return view;
	}

	private static class ViewHolder {
		ImageView imageView;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}
}
