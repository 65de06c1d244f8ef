/*
 * Shows collection rows with an image, an HTML-decoded title, a tag line and a learner count, all
 * read from maps in the inherited _data list. Each row's item layout gets a listener that checks
 * collect_status at click time: 0 shows a centered toast, 1 opens the collection page, and any
 * other number does nothing. Views are recycled through a ViewHolder kept as the row's tag, and
 * setData replaces the list contents.
 */
package com.quatanor.shangke.biz.myCenter.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.biz.lession.LessionSpecialInfoActivity;
import com.quatanor.shangke.lib.dialog.ToastUtil;
import com.quatanor.shangke.lib.utils.TagUtil;

import java.util.List;
import java.util.Map;

import tyu.common.utils.TyuBaseUtils;
import tyu.model.TyuDataBinder;

public class LCMSpecialListAdapter extends DeleteAdapter{

	public LCMSpecialListAdapter(Activity context) {
		super(context);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(_context, R.layout.adapter_lesson_center_special, null);
			holder.iv_lesson_special_image = (ImageView)convertView.findViewById(R.id.iv_lesson_special_image);
			holder.tv_lesson_special_title = (TextView)convertView.findViewById(R.id.tv_lesson_special_title);
			holder.tv_lesson_special_tag = (TextView) convertView.findViewById(R.id.tv_lesson_special_tag);
			holder.tv_learn_count = (TextView)convertView.findViewById(R.id.tv_learn_count);
			holder.ll_lesson_center_special_item = (FrameLayout)convertView.findViewById(R.id.ll_lesson_center_special_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> data = _data.get(position);
		final String name = TyuDataBinder.TyuCollectBinder.getTitle(data);
		String thumb = TyuDataBinder.TyuCollectBinder.getImageUrl(data);
		final int id = TyuDataBinder.TyuCollectBinder.getCollectId(data);
		// TagUtil joins the row's tag list into one string. The study number is read through the
		// course-info binder and turned into text with +"".
		String tag = TagUtil.getTagsString(TyuDataBinder.TyuCollectBinder.getTags(data));
		String learn_count = TyuDataBinder.TyuCourseInfoBinder.getStudyNumber(data)+"";
		final String collect_status = (String)data.get("collect_status");
		holder.ll_lesson_center_special_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A null or non-numeric collect_status keeps this value at 0, so the row shows the
				// taken-down toast. A parsed value such as 2 matches neither branch below, so the
				// click has no effect.
				int collect_status_int = 0;
				try {
					collect_status_int = Integer.parseInt(collect_status);
				} catch (NumberFormatException e) {
				}
				// 0: taken down, 1: available
				if(collect_status_int == 0)
				{
					ToastUtil.getInstance().toastInCenter(_context, "专题已下架，学习其他专题吧~");
				}
				else if(collect_status_int == 1)
				{
					LessionSpecialInfoActivity.actionStart(_context, id, name);
				}
			}
		});
		holder.iv_lesson_special_image.setTag(thumb);
		TyuBaseUtils.displayImageUrl(thumb, holder.iv_lesson_special_image, null);
		holder.tv_lesson_special_title.setText(Html.fromHtml(name));
		// An empty tag string shows just the label prefix. Otherwise the joined tags follow the
		// prefix, so the text view is rewritten on every bind and a recycled row never keeps old
		// tags.
		if(tag.length() == 0 || tag.equals("") )
		{
			holder.tv_lesson_special_tag.setText("标签：");
		}
		else
		{
			holder.tv_lesson_special_tag.setText("标签："+ tag);
		}
		holder.tv_learn_count.setText(learn_count);
		return convertView;
	}
	
	@Override
	public void setData(List<Map<String, Object>> data) 
	{
		// Clearing before adding leaves only the new items, and the caller must refresh the view.
		_data.clear();
		_data.addAll(data);
	}
	
	@Override
	public List<String> getDelIds() 
	{
		return null;
	}

	
	public class ViewHolder {
		public ImageView iv_lesson_special_image;
		public TextView tv_lesson_special_title;
		public FrameLayout ll_lesson_center_special_item;
		public TextView tv_lesson_special_tag;
		public TextView tv_learn_count;
	}

}
