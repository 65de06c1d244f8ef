package com.quatanor.shangke.biz.myCenter.adapter;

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
 * 站内公告. Rows are string maps read by key: title, content and fbtime. Announcements open
 * nothing, so the rows set no click listener.
 */
public class StationMessageAdapter extends CommBaseAdapter {

	public StationMessageAdapter(Context context) {
		super(context, new ArrayList<Map<String, String>>());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_station_message, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.station_message_title_tv);
			holder.contentView = (TextView) convertView.findViewById(R.id.station_message_content_tv);
			holder.timeView = (TextView) convertView.findViewById(R.id.station_message_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = data.get(position);
		holder.titleView.setText(map.get("title"));
		holder.contentView.setText(map.get("content"));
		holder.timeView.setText(map.get("fbtime"));
		return convertView;
	}

	/**
	 * Rows are copied into the adapter's own list, so the caller may pass the list it keeps
	 * appending to.
	 */
	public void setData(List<Map<String, String>> data) {
		this.data.clear();
		this.data.addAll(data);
	}

	private class ViewHolder {
		private TextView titleView;
		private TextView contentView;
		private TextView timeView;
	}
}
