package com.quatanor.shangke.biz.lession;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatanor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.common.utils.TyuBaseUtils;
import tyu.model.TyuDataBinder;

/**
 * Course categories for the drawer in LessonCenterFrg: icon and name per row. Taps are handled by
 * the list's item click listener, so the rows set no listener of their own.
 */
public class LessonClassifyQueryAdapter extends BaseAdapter {

	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private Context context;

	public LessonClassifyQueryAdapter(Context context, List<Map<String, Object>> dataOri) {
		this.context = context;
		setData(dataOri);
	}

	/**
	 * The list passed in is used directly, not copied; null keeps the previous one.
	 */
	public void setData(List<Map<String, Object>> dataOri) {
		if (dataOri != null) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_lesson_classify, null);
			viewHolder.iv_classify_icon = (ImageView) convertView.findViewById(R.id.iv_classify_icon);
			viewHolder.tv_classify_name = (TextView) convertView.findViewById(R.id.tv_classify_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> cate = data.get(position);
		viewHolder.tv_classify_name.setText(TyuDataBinder.TyuCourseCategoryBinder.getCategoryName(cate));
		TyuBaseUtils.displayImageUrl(TyuDataBinder.TyuCourseCategoryBinder.getIconUrl(cate), viewHolder.iv_classify_icon, null);
		return convertView;
	}

	public class ViewHolder {
		public ImageView iv_classify_icon;
		public TextView tv_classify_name;
	}
}
