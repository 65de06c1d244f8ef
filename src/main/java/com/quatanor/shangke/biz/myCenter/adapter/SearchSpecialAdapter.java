/*
 * Binds special-topic search results to rows showing an image, an HTML-rendered title, a tag line
 * and a study count, reusing DeleteAdapter's _data and _context. Row values come from the
 * TyuDataBinder collect and course-info binders. A click on the item frame opens
 * LessionSpecialInfoActivity with the item's id and title.
 */
package com.quatanor.shangke.biz.myCenter.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.biz.lession.LessionSpecialInfoActivity;
import com.quatanor.shangke.lib.utils.TagUtil;

import java.util.List;
import java.util.Map;

import tyu.common.utils.TyuBaseUtils;
import tyu.model.TyuDataBinder;

public class SearchSpecialAdapter extends DeleteAdapter {

	public SearchSpecialAdapter(Context context) {
		super(context);
	}

	public class ViewHolder {
		public ImageView iv_lesson_special_image;
		public TextView tv_lesson_special_title;
		public TextView tv_lesson_special_tag;
		public TextView tv_learn_count;
		public FrameLayout ll_lesson_center_special_item;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(_context, R.layout.adapter_lesson_center_special,
					null);
			holder.iv_lesson_special_image = (ImageView) view
					.findViewById(R.id.iv_lesson_special_image);
			holder.tv_lesson_special_title = (TextView) view
					.findViewById(R.id.tv_lesson_special_title);
			holder.tv_lesson_special_tag = (TextView) view
					.findViewById(R.id.tv_lesson_special_tag);
			holder.tv_learn_count = (TextView) view.findViewById(R.id.tv_learn_count);
			holder.ll_lesson_center_special_item = (FrameLayout) view
					.findViewById(R.id.ll_lesson_center_special_item);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Map<String, Object> lessonSpecial = _data.get(position);
		
		final String title = TyuDataBinder.TyuCollectBinder.getTitle(lessonSpecial);
		final String iconUrl = TyuDataBinder.TyuCollectBinder.getImageUrl(lessonSpecial);
		final int id = TyuDataBinder.TyuCollectBinder.getCollectId(lessonSpecial);
		// TagUtil joins the tag data into one string, which the row shows after a label prefix.
		final String tags = TagUtil.getTagsString(TyuDataBinder.TyuCollectBinder.getTags(lessonSpecial));
		// Concatenating with an empty string turns the study number into text for setText.
		String learnCounts = TyuDataBinder.TyuCourseInfoBinder.getStudyNumber(lessonSpecial) + "";
		holder.ll_lesson_center_special_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					LessionSpecialInfoActivity.actionStart(_context,id, title);
			}
			
		});
		holder.iv_lesson_special_image.setTag(iconUrl);
		TyuBaseUtils.displayImageUrl(iconUrl, holder.iv_lesson_special_image,null);
		holder.tv_lesson_special_title.setText(Html.fromHtml(title));
		holder.tv_lesson_special_tag.setText("标签：" + tags);
		holder.tv_learn_count.setText(learnCounts);
		return view;
	}

	/**
	 * Replaces _data directly instead of calling the parent setData; an empty list clears the
	 * rows.
	 */
	@Override
	public void setData(List<Map<String, Object>> data) {
		_data.clear();
		_data.addAll(data);
	}

	@Override
	public List<String> getDelIds() {
		return null;
	}

}
