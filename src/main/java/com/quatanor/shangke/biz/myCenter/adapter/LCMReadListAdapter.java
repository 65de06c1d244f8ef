/*
 * Fills rows with read items from the inherited _data list, showing an HTML-decoded title and the
 * first part of create_time. Each row's layout gets a click listener that opens the read only when
 * read_status parses to 3, and otherwise shows a centered toast. Rows are recycled through a
 * ViewHolder stored as the view's tag, and setData replaces the list contents.
 */
package com.quatanor.shangke.biz.myCenter.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.biz.lession.LessionReadActivity;
import com.quatanor.shangke.lib.dialog.ToastUtil;

import java.util.List;
import java.util.Map;

import tyu.model.TyuDataBinder;

public class LCMReadListAdapter extends DeleteAdapter{

	public LCMReadListAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(_context, R.layout.adapter_read_list, null);
			holder.layoutView = convertView.findViewById(R.id.layout);
			holder.readTitle = (TextView) convertView.findViewById(R.id.tv_read_title);
			holder.readTime = (TextView) convertView.findViewById(R.id.tv_read_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//绑定数据
		Map<String, Object> data = _data.get(position);
    	// These locals are final so the anonymous listener below can capture them for this row.
    	final int id = TyuDataBinder.TyuReadBinder.getReadId(data);
    	final String readName = TyuDataBinder.TyuReadBinder.getTitle(data);
    	String createTime = (String) data.get("create_time");
    	final String readStatus = (String) data.get("read_status");
    	if (createTime != null) {
			// Keeps the text before the first space, so a value holding two space-separated parts
			// shows only the first. A value with no space is kept whole, and a null value is left
			// as null.
			createTime = createTime.split(" ")[0];
		}
		holder.layoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The default of 1 survives a null or non-numeric read_status, so such rows show
				// the toast rather than opening.
				int readStatusInt = 1;
				try {
					readStatusInt = Integer.parseInt(readStatus);
				} catch (NumberFormatException e) {
				}
				// only status 3 opens the read
				if(readStatusInt == 3) {
					// The int id is turned into a string for the launch call.
					LessionReadActivity.actionStart(_context, true, id+"");
				}else {
					ToastUtil.getInstance().toastInCenter(_context, "读刻已下架，学习其他读刻吧~");
				}
			}
		});
		holder.layoutView.setTag(data);
		holder.readTitle.setText(Html.fromHtml(readName));
		holder.readTime.setText(createTime);
		return convertView;
	}
	
	@Override
	public void setData(List<Map<String, Object>> data) 
	{
		// Clearing before adding leaves only the new items, and the view is not refreshed here.
		_data.clear();
		_data.addAll(data);
	}
	
	@Override
	public List<String> getDelIds() 
	{
		return null;
	}

	private class ViewHolder {
		private TextView readTitle;
		private TextView readTime;
		private View layoutView;
	}

}
