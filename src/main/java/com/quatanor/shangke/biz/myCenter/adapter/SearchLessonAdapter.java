/*
 * Binds course search results to rows that show a cover image and an HTML-rendered course name,
 * read through TyuDataBinder.TyuCourseBinder. Each bind attaches a GotoLessonInfoActivityHandle
 * carrying the course id. That handler opens LessionInfoActivity when its status is 3 and
 * otherwise shows a centered toast.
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

public class SearchLessonAdapter extends BaseAdapter {

	private List<Map<String, Object>> _data;
	private Context context;

	public SearchLessonAdapter(Context cx) {
		context = cx;
		_data = new ArrayList<Map<String, Object>>();
	}

	public class ViewHolder {
		public ImageView iv_lesson_all_image;
		public TextView tv_lesson_all_title;
		public RelativeLayout ll_lesson_center_all_item;
	}

	@Override
	public int getCount() {
		return _data.size();
	}

	/**
	 * Replaces the contents of the owned list, so an empty argument clears the rows;
	 * notifyDataSetChanged is left to the caller.
	 */
	public void setData(List<Map<String, Object>> data) {
		_data.clear();
		_data.addAll(data);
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_lesson_center_all, null);
			holder.iv_lesson_all_image = (ImageView) convertView.findViewById(R.id.iv_lesson_all_image);
			holder.tv_lesson_all_title = (TextView) convertView.findViewById(R.id.tv_lesson_all_title);
			holder.ll_lesson_center_all_item = (RelativeLayout) convertView.findViewById(R.id.ll_lesson_center_all_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> lessionInfo = _data.get(position);
		String title = TyuDataBinder.TyuCourseBinder.getCourseName(lessionInfo);
		int id = TyuDataBinder.TyuCourseBinder.getCourseId(lessionInfo);
		// The status passed here is always 3, so a click on a search result always takes the
		// LessionInfoActivity branch, with an empty title, study "0" and null type and url.
		convertView.setOnClickListener(new GotoLessonInfoActivityHandle(context, id,"","0",null,null,null,3));
		String imgUrl = TyuDataBinder.TyuCourseBinder.getImageUrl(lessionInfo);
		// The image URL is stored as the view's tag before the load call, so each recycled image
		// view records which URL it was last bound to.
		holder.iv_lesson_all_image.setTag(imgUrl);
		TyuBaseUtils.displayImageUrl(imgUrl, holder.iv_lesson_all_image,null);
		// Html.fromHtml renders any markup in the name instead of showing it as raw text.
		holder.tv_lesson_all_title.setText(Html.fromHtml(title));
		return convertView;
	}
	
	private class GotoLessonInfoActivityHandle implements View.OnClickListener{
		private Context context;
		private int lessionId;
		private String title;
		private String study;
		private String typeId;
		private String typeName;
		private String url;
		private int courseStatus;
		
		public GotoLessonInfoActivityHandle(Context context, int lessionId,
				String title, String study, String typeId, String typeName,
				String url,int courseStatus) {
			super();
			this.context = context;
			this.lessionId = lessionId;
			this.title = title;
			this.study = study;
			this.typeId = typeId;
			this.typeName = typeName;
			this.url = url;
			this.courseStatus=courseStatus;
		}
		
		@Override
		public void onClick(View v) {
			// Only status 3 opens the course page; any other status shows a centered toast and
			// does not navigate.
			if(courseStatus==3){
				LessionInfoActivity.actionStart(context,lessionId, title, study, typeId, typeName, url, 0);
			}else{
				ToastUtil.getInstance().toastInCenter(context, "课程已下架，学习其他课程吧~");
			}

		}
	}

}
