/*
 * Adapter for a list of course maps. Each row shows the course title and its image; when there is
 * no image URL it shows the title over one of two placeholder drawables, picked by row parity.
 * Tapping a row opens LessionInfoActivity with the course id, the title and the same placeholder.
 * Rows are reused through a ViewHolder kept in the view's tag, and each finished row is passed to
 * the base class's height cache.
 */
package com.quatanor.shangke.biz.lession;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.lib.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.common.adpter.TyuHeightCacheAdpter;
import tyu.common.utils.TyuBaseUtils;
import tyu.model.TyuDataBinder;

public class LessonCenterAllAdapter extends TyuHeightCacheAdpter {

	/**
	 * Holds the caller's list by reference, so changes to it show after notifyDataSetChanged.
	 */
	private List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
	private Context context;

	public LessonCenterAllAdapter(Context context,List<Map<String, Object>> dataOri){
		this.context = context;
		setData(dataOri);
	}
	
	
	public void setData(List<Map<String,Object>> dataOri){
		// A null list is ignored and the previous data stays, so getCount never sees null.
		if(dataOri != null){
			this.data = dataOri;
		}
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
		// Ids are row positions, not course ids.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_lesson_center_all, null);
			viewHolder.iv_lesson_all_image = (ImageView) convertView.findViewById(R.id.iv_lesson_all_image);
			viewHolder.tv_lesson_all_title = (TextView) convertView.findViewById(R.id.tv_lesson_all_title);
			viewHolder.tv_lesson_all_default_title = (TextView) convertView.findViewById(R.id.tv_lesson_all_default_title);
			viewHolder.ll_lesson_center_all_item = (RelativeLayout)convertView.findViewById(R.id.ll_lesson_center_all_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		final Map<String,Object> lessionInfo = data.get(position);
		final String title = TyuDataBinder.TyuCourseBinder.getCourseName(lessionInfo);
		final int id = TyuDataBinder.TyuCourseBinder.getCourseId(lessionInfo);
		viewHolder.ll_lesson_center_all_item.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Even rows use img01 and odd rows img02 (positions 0 and 2 get img01, 1 and 3 get
				// img02), matching the placeholder shown in that row.
				if(position%2==0)
				{
					LessionInfoActivity.actionStart(context,id, title,"0",null, null,null,R.drawable.class_general_img01);
				}
				else
				{
					LessionInfoActivity.actionStart(context,id, title,"0",null, null,null,R.drawable.class_general_img02);
				}
			}
		});
		final String imgUrl = TyuDataBinder.TyuCourseBinder.getImageUrl(lessionInfo);
		// The image view carries its URL as its tag, and an empty URL is stored as well.
		viewHolder.iv_lesson_all_image.setTag(imgUrl);
		viewHolder.tv_lesson_all_title.setText(title);
		if(StringUtil.isNullOrEmpty(imgUrl))
		{
			viewHolder.tv_lesson_all_default_title.setText(title);
			viewHolder.tv_lesson_all_default_title.setVisibility((View.VISIBLE));
			// A recycled row drops the picture it showed, and one still loading for it.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_lesson_all_image);
			viewHolder.iv_lesson_all_image.setImageDrawable(null);
			// Uses the same parity rule as the click handler, so the placeholder shown matches the
			// one passed on.
			if(position%2==0)
			{
				viewHolder.iv_lesson_all_image.setBackgroundResource(R.drawable.class_general_img01);
			}
			else 
			{
				viewHolder.iv_lesson_all_image.setBackgroundResource(R.drawable.class_general_img02);
			}
			
		}
		else 
		{
			viewHolder.tv_lesson_all_default_title.setText(title);
			// With an image to show, the placeholder title is hidden.
			viewHolder.tv_lesson_all_default_title.setVisibility((View.GONE));
			TyuBaseUtils.displayImageUrl(imgUrl, viewHolder.iv_lesson_all_image, null);
		}
		
		// Registered after the row is fully bound, so the base class gets the row's final content.
		super.addHeightCache(convertView, position);
		convertView.setVisibility(View.GONE);
		convertView.setVisibility(View.VISIBLE);
		return convertView;
	}

	/**
	 * Caches the four child views of one row so getView can rebind a recycled row without looking
	 * them up again.
	 */
	public class ViewHolder {
		public ImageView iv_lesson_all_image;
		public TextView tv_lesson_all_title;
		public TextView tv_lesson_all_default_title;
		public RelativeLayout ll_lesson_center_all_item;
	}
}
