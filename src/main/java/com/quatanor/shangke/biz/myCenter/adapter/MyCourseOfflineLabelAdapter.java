/*
 * Shows the user's courses with a thumbnail and an HTML-decoded title, plus an offline label when
 * TyuOfflineCourseManager reports the course fully downloaded. The row's click handler opens the
 * course page only when course_status parses to 3, and otherwise shows a centered toast. The
 * adapter owns its list, which setData replaces. Views are recycled through a ViewHolder stored as
 * the tag, and the listener is rebuilt on each bind.
 */
package com.quatanor.shangke.biz.myCenter.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.biz.lession.LessionInfoActivity;
import com.quatanor.shangke.lib.dialog.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.common.utils.TyuBaseUtils;
import tyu.model.TyuDataBinder;
import tyu.model.TyuOfflineCourseManager;

public class MyCourseOfflineLabelAdapter extends BaseAdapter{

	private Context context;
	private List<Map<String, Object>> _data;
	
	public MyCourseOfflineLabelAdapter(Context context) {
		this.context = context;
		_data = new ArrayList<Map<String,Object>>();
	}
	
	@Override
	public int getCount() {
		return _data.size();
	}

	@Override
	public Object getItem(int position) {
		return _data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Uses the same layout as the lesson list adapter, but also looks up off_line_text_tv
			// for the download label.
			convertView = View.inflate(context, R.layout.adapter_lesson_center_all, null);
			holder.iv_lesson_all_image = (ImageView)convertView.findViewById(R.id.iv_lesson_all_image);
			holder.tv_lesson_all_title = (TextView)convertView.findViewById(R.id.tv_lesson_all_title);
			holder.ll_lesson_center_all_item = (RelativeLayout)convertView.findViewById(R.id.ll_lesson_center_all_item);
			holder.off_line_text_tv = (TextView)convertView.findViewById(R.id.off_line_text_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> data = _data.get(position);
		String name = TyuDataBinder.TyuCourseBinder.getCourseName(data);
		int id = TyuDataBinder.TyuCourseBinder.getCourseId(data);
		// The title passed is an empty string and study is "0", matching the lesson list adapter's
		// call.
		convertView.setOnClickListener(new GotoLessonInfoActivityHandle(context,id,"","0",null,null,null,(String)data.get("course_status")));
		String thumb = TyuDataBinder.TyuCourseBinder.getImageUrl(data);
		holder.iv_lesson_all_image.setTag(thumb);
		TyuBaseUtils.displayImageUrl(thumb, holder.iv_lesson_all_image, null);
		// The name is decoded as HTML here, while the lesson list adapter sets it as plain text.
		holder.tv_lesson_all_title.setText(Html.fromHtml(name));

		// show the offline label only when the course is fully downloaded
		boolean has_this_course=TyuOfflineCourseManager.getInstance().userHasThisCourse(id+"");
		if(has_this_course)
		{
			// The percent is only read when the manager reports that the user has the course, and
			// both lookups take the id as a string. For example, 99 leaves the label invisible,
			// while 100 or more shows it.
			int percent=TyuOfflineCourseManager.getInstance().getCoursePercent(id+"");
			if(percent>=100)
			{
				holder.off_line_text_tv.setVisibility(View.VISIBLE);
			}else{
				// Every branch sets the label's visibility explicitly, so a recycled row does not
				// keep the previous course's label. INVISIBLE keeps the label's space in the
				// layout.
				holder.off_line_text_tv.setVisibility(View.INVISIBLE);
			}
		}else{
			holder.off_line_text_tv.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	public void setData(List<Map<String, Object>> data) {
		// Clearing before adding leaves only the new items, and this method does not refresh the
		// view.
		_data.clear();
		_data.addAll(data);
	}
	
	private class GotoLessonInfoActivityHandle implements View.OnClickListener {

		private Context context;
		private int lessionId;
		private String title;
		private String study;
		private String typeId;
		private String typeName;
		private String url;
		
		private int courseStatus;
		
		public GotoLessonInfoActivityHandle(Context context,int lessionId,
				String title,String study,String typeId,String typeName,
				String url,String coursestatusStr)
		{
			this.context = context;
			this.lessionId = lessionId;
			this.title = title;
			this.study = study;
			this.typeId = typeId;
			this.url = url;
			try {
				// A null or non-numeric status throws NumberFormatException and falls back to 1.
				// That value is not 3, so the row shows the toast instead of opening the course.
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
				// The last argument is passed as 0, as in the lesson list adapter.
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
		public TextView off_line_text_tv;
	}

}
