package com.quatanor.shangke.biz.lession;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.CommBaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * "猜你喜欢" rows from /user/like: the course title and its type name. The rows do not respond to
 * clicks for now.
 */
public class LessonRecommendAdapter extends CommBaseAdapter {

	public LessonRecommendAdapter(Context context) {
		super(context, new ArrayList<Map<String, String>>());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_lesson_recommend, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_recommend_title);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_recommend_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> lessionData = data.get(position);
		holder.titleView.setText(lessionData.get("title")); // 课程名字
		holder.typeView.setText(lessionData.get("typename")); // 课程类型名称
		return convertView;
	}

	/**
	 * The list passed in is used directly, not copied.
	 */
	public void setData(List<Map<String, String>> lessions) {
		data = lessions;
	}

	private class ViewHolder {
		private TextView titleView;
		private TextView typeView;
	}
}
