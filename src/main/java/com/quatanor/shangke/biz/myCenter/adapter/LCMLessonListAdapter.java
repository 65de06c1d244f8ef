/*
 * Binds course maps from the inherited _data list into list rows, each showing a thumbnail and the
 * course name. Each row also gets a click handler that reads the row's course_status and either
 * opens the course page or shows a centered toast. getView reuses row views through a ViewHolder
 * kept as the view tag. setData replaces the list contents, and each handler captures its values
 * at bind time.
 */
package com.quatanor.shangke.biz.myCenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.biz.lession.LessionInfoActivity;
import com.quatanor.shangke.lib.dialog.ToastUtil;

import java.util.List;
import java.util.Map;

import tyu.common.utils.TyuBaseUtils;
import tyu.model.TyuDataBinder;

public class LCMLessonListAdapter extends DeleteAdapter{

	public LCMLessonListAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(_context, R.layout.adapter_lesson_center_all, null);
			holder.iv_lesson_all_image = (ImageView)convertView.findViewById(R.id.iv_lesson_all_image);
			holder.tv_lesson_all_title = (TextView)convertView.findViewById(R.id.tv_lesson_all_title);
			holder.ll_lesson_center_all_item = (RelativeLayout)convertView.findViewById(R.id.ll_lesson_center_all_item);
			// Storing the holder as the tag lets a recycled convertView skip inflation and the
			// findViewById lookups on later binds.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> data = _data.get(position);
		String name = TyuDataBinder.TyuCourseBinder.getCourseName(data);
		int id = TyuDataBinder.TyuCourseBinder.getCourseId(data);
		// A new listener is built on every bind, so a recycled row does not keep the previous
		// item's id or status. The title is passed as an empty string and study as "0".
		convertView.setOnClickListener(new GotoLessonInfoActivityHandle(_context,id,"","0",null,null,null,(String)data.get("course_status")));
		String thumb = TyuDataBinder.TyuCourseBinder.getImageUrl(data);
		holder.iv_lesson_all_image.setTag(thumb);
		TyuBaseUtils.displayImageUrl(thumb, holder.iv_lesson_all_image, null);
		holder.tv_lesson_all_title.setText(name);
		return convertView;
	}
	
	@Override
	public void setData(List<Map<String, Object>> data) 
	{
		// Clearing first leaves only the new items in the list. This method does not call
		// notifyDataSetChanged, so refreshing the view is left to the caller.
		_data.clear();
		_data.addAll(data);
	}
	
	@Override
	public List<String> getDelIds() 
	{
		// Returns null, so this adapter supplies no ids for deletion.
		return null;
	}

	
	/**
	 * Holds the launch arguments for one course row and picks the click outcome from the parsed
	 * status.
	 */
	private class GotoLessonInfoActivityHandle implements View.OnClickListener 
	{

		private Context context;
		private int lessionId;
		private String title;
		private String study;
		private String typeId;
		private String typeName;
		private String url;
		
		private int courseStatus;
		
		public GotoLessonInfoActivityHandle(Context context,int lessionId, String title,String study,String typeId,String typeName,String url,String coursestatusStr)
		{
			this.context = context;
			this.lessionId = lessionId;
			this.title = title;
			this.study = study;
			this.typeId = typeId;
			this.url = url;
			try {
				// Integer.parseInt throws NumberFormatException for null as well as for
				// non-numeric text. In either case the status becomes 1, which is not 3, so such a
				// course shows the toast instead of opening.
				this.courseStatus = Integer.parseInt(coursestatusStr);
			}catch (NumberFormatException e) {
				this.courseStatus = 1;
			}
		}

		public void onClick(View v) 
		{
			// only status 3 opens the course
			if(this.courseStatus == 3)
			{
				LessionInfoActivity.actionStart(this.context, this.lessionId, this.title, this.study, this.typeId, this.typeName, this.url,0);
			}
			else
			{
				ToastUtil.getInstance().toastInCenter(this.context, "课程已下架，学习其他课程吧~");
			}
		}
	}
	
	public class ViewHolder {
		public ImageView iv_lesson_all_image;
		public TextView tv_lesson_all_title;
		public RelativeLayout ll_lesson_center_all_item;
	}

}
