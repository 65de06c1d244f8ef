package com.quatanor.shangke.biz.myCenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatanor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 常见问题. Each /system/help row shows its question ("title") and its answer ("content"). It is a
 * DeleteAdapter only because PullToRefreshListViewControler takes one; no row is ever selected.
 */
public class CommQuestionsAdapter extends DeleteAdapter {

	public CommQuestionsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(_context, R.layout.comm_question_cell, null);
			holder.comm_question_title_tv = (TextView) convertView.findViewById(R.id.comm_question_title_tv);
			holder.comm_question_content_tv = (TextView) convertView.findViewById(R.id.comm_question_content_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = _data.get(position);
		holder.comm_question_title_tv.setText((String) map.get("title"));
		holder.comm_question_content_tv.setText((String) map.get("content"));
		return convertView;
	}

	private class ViewHolder {
		public TextView comm_question_title_tv;
		public TextView comm_question_content_tv;
	}

	/**
	 * FAQ rows cannot be deleted, so there is never an id to return.
	 */
	@Override
	public List<String> getDelIds() {
		return new ArrayList<String>();
	}
}
