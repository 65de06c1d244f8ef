/*
 * Fills a list of recommended lessons, showing each row's title with an icon picked from its
 * type_id. All rows share the one click listener given through setOnClickListener. Each row's
 * click area is tagged with its data map, so that listener can tell which lesson was tapped. Rows
 * are reused through a ViewHolder kept in the view tag.
 */
package com.quatanor.shangke.biz.lession;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatanor.R;

import java.util.List;
import java.util.Map;

public class LessionRecommendAdapter extends BaseAdapter {
	private List<Map<String, String>> mData;
	private Context mContext;
	private View.OnClickListener mListener;

	public LessionRecommendAdapter(Context context,
			List<Map<String, String>> mDatas) {
		mContext = context;
		mData = mDatas;

	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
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
			convertView = View.inflate(mContext,
					R.layout.adapter_lession_recommend, null);
			holder.layoutView = convertView.findViewById(R.id.layout);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> lessionData = mData.get(position);
		String courseId = lessionData.get("course_id"); // 课程id
		String title = lessionData.get("title"); // 课程名字
		String typeName = lessionData.get("typename"); // 课程类型名称
		String typeId = lessionData.get("type_id");// 课程类型id
		// type_id "4" gets the pdf icon, "5" the video icon, and anything else, null included, the
		// photo-text icon. Calling equals on the literal means a missing type_id causes no
		// exception.
		if ("4".equals(typeId)) {
			holder.imageView.setImageResource(R.drawable.pdf);
		} else if ("5".equals(typeId)) {
			holder.imageView.setImageResource(R.drawable.video);
		} else {
			holder.imageView.setImageResource(R.drawable.phototext);
		}
		// The listener is read at bind time, so rows bound before setOnClickListener keep the
		// previous one (possibly null) until they are bound again.
		holder.layoutView.setOnClickListener(mListener);
		// The listener recovers the tapped lesson from this tag.
		holder.layoutView.setTag(lessionData);
		holder.contentView.setText(title);
		return convertView;
	}

	/**
	 * Replaces the list reference only; the caller must refresh the list view to show the new
	 * data.
	 */
	public void setData(List<Map<String, String>> lessions) {
		mData = lessions;
	}

	/**
	 * Shared by every row; it receives the click area, whose tag holds that row's data map.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		mListener = listener;
	}

	private class ViewHolder {
		private View layoutView;// 课程点击区域
		private ImageView imageView;// 课程类型图标
		private TextView contentView;
	}
}
