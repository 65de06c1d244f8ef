/*
 * Shows favorited reading items with a title, a creation time and a checkbox, for picking
 * favorites to delete; selection is kept by DeleteAdapter, and getDelIds returns each checked
 * map's favorite_id.
 */
package com.quatanor.shangke.biz.myCenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quatanor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LCMDelReadAdapter extends DeleteAdapter{
	
	public LCMDelReadAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(_context, R.layout.my_collection_read_cell, null);
			holder.my_collection_read_cell_time_tv = (TextView) convertView.findViewById(R.id.my_collection_read_cell_time_tv);
			holder.my_collection_read_cell_content_tv = (TextView) convertView.findViewById(R.id.my_collection_read_cell_content_tv);
			holder.my_collection_read_cell_cb = (CheckBox) convertView.findViewById(R.id.my_collection_read_cell_cb);		
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Map<String, Object> map = _data.get(position);
		// Swapping the listener before the setChecked below keeps a recycled cell from changing
		// the selection of the row it showed before.
		holder.my_collection_read_cell_cb.setOnCheckedChangeListener(new DelAdapterOnCheckBoxChange(map));	
		// Tapping anywhere in the cell flips the box and so goes through that listener.
		convertView.setOnClickListener(new DelAdatperClickView(holder.my_collection_read_cell_cb));
		
		String read_title = (String) map.get("read_title");
		String create_time = (String) map.get("create_time");
		
		holder.my_collection_read_cell_content_tv.setText(read_title);	      
		// create_time is shown exactly as stored in the map, with no formatting.
		holder.my_collection_read_cell_time_tv.setText(create_time);
		
		holder.my_collection_read_cell_cb.setVisibility(View.VISIBLE);
		
		// Checked state is rebuilt from _checked by Map equality on every bind.
		if(_checked.indexOf(map)!=-1){					
			holder.my_collection_read_cell_cb.setChecked(true);
		}else{
			holder.my_collection_read_cell_cb.setChecked(false);
		}
		
		return convertView;
	}
	
		
	private class ViewHolder{
		public TextView my_collection_read_cell_time_tv;
		public TextView my_collection_read_cell_content_tv;
		public CheckBox my_collection_read_cell_cb;		
	}

	@Override
	public List<String> getDelIds() {
		List<String> deleIds = new ArrayList<String>();
		int length = _checked.size();
		for (int i = 0; i < length; i++) {
			Map<String,Object> map = _checked.get(i);
			// Ids come out in the order rows were checked; a missing key gives a null entry.
			String id = (String) map.get("favorite_id");
			deleIds.add(id);
		}
		return deleIds;
	}	
}
