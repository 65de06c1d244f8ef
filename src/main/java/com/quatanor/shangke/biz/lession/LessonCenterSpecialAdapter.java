/*
 * Feeds a list of special-lesson records, each a key/value map, into list rows that show a cover
 * image, a title, a tag line and a study count. getView reuses rows through a ViewHolder kept in
 * the row's tag and reads every field through TyuDataBinder. It wires a click that opens
 * LessionSpecialInfoActivity with the record's collect id and title, and hands each bound row to
 * the height cache of its base class.
 */
package com.quatanor.shangke.biz.lession;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.lib.utils.TagUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.common.adpter.TyuHeightCacheAdpter;
import tyu.common.utils.TyuBaseUtils;
import tyu.model.TyuDataBinder;

public class LessonCenterSpecialAdapter extends TyuHeightCacheAdpter {
	/**
	 * Starts as an empty list, and setData never stores null, so getCount and getItem can read it
	 * without a null check.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private Context context;
	/**
	 * Swaps the backing list without calling any change notification; a null argument is ignored
	 * and the old list is kept.
	 */
	public void setData(List<Map<String, Object>> data) {
		if (data != null) {
			this.data = data;
		}
	}

	public LessonCenterSpecialAdapter(Context context,
			List<Map<String, Object>> data) {
		super();
		this.context = context;
		setData(data);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A null view means there is no row to recycle, so the layout is inflated once and its
		// child views are cached in a ViewHolder stored as the view's tag; later calls read that
		// holder back instead of searching the layout again.
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.adapter_lesson_center_special,
					null);
			holder.iv_lesson_special_image = (ImageView) view
					.findViewById(R.id.iv_lesson_special_image);
			holder.tv_lesson_special_title = (TextView) view
					.findViewById(R.id.tv_lesson_special_title);
			holder.tv_lesson_special_tag = (TextView) view
					.findViewById(R.id.tv_lesson_special_tag);
			holder.tv_learn_count = (TextView) view
					.findViewById(R.id.tv_learn_count);
			holder.ll_lesson_center_special_item = (FrameLayout) view
					.findViewById(R.id.ll_lesson_center_special_item);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Map<String, Object> lessonSpecial = data.get(position);
		final String title = TyuDataBinder.TyuCollectBinder.getTitle(lessonSpecial);
		final String iconUrl = TyuDataBinder.TyuCollectBinder.getImageUrl(lessonSpecial);
		final int id = TyuDataBinder.TyuCollectBinder.getCollectId(lessonSpecial);
		final String tags = TagUtil.getTagsString(TyuDataBinder.TyuCollectBinder.getTags(lessonSpecial));
		// Appending an empty string turns the numeric study count into text, so 120 becomes "120".
		final String learnCounts = TyuDataBinder.TyuCourseInfoBinder
				.getStudyNumber(lessonSpecial) + "";

		// The listener is replaced on every bind, so a recycled row opens the record it currently
		// shows, not the one it was first built for.
		holder.ll_lesson_center_special_item
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LessionSpecialInfoActivity.actionStart(context, id,title);
					}
				});

		holder.iv_lesson_special_image.setTag(iconUrl);
		TyuBaseUtils.displayImageUrl(iconUrl, holder.iv_lesson_special_image,
				null);
		holder.tv_lesson_special_title.setText(title);
		// The joined tag string is formatted into the lesson_special_tags resource rather than
		// shown raw.
		holder.tv_lesson_special_tag.setText(context.getResources().getString(
				R.string.lesson_special_tags, tags));
		holder.tv_learn_count.setText(learnCounts);
		super.addHeightCache(view, position);
		view.setVisibility(View.GONE);
		view.setVisibility(View.VISIBLE);
		return view;
	}

	public class ViewHolder {
		public ImageView iv_lesson_special_image;
		public TextView tv_lesson_special_title;
		public TextView tv_lesson_special_tag;
		public TextView tv_learn_count;
		public FrameLayout ll_lesson_center_special_item;

	}

}
