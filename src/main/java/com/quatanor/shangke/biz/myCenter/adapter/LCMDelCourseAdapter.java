/*
 * Shows favorited courses as rows with an image, a title from course_name and a checkbox, for
 * choosing favorites to delete. Selection state lives in DeleteAdapter, and getDelIds returns the
 * favorite_id of each checked map.
 */
package com.quatanor.shangke.biz.myCenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatanor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.common.utils.TyuBaseUtils;

public class LCMDelCourseAdapter extends DeleteAdapter{
	public LCMDelCourseAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		// Views are looked up once per inflated cell and cached in its tag; recycled cells reuse
		// them.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(_context, R.layout.my_collection_lesson_cell, null);
			holder.my_collection_lesson_cell_icon_iv = (ImageView) convertView.findViewById(R.id.my_collection_lesson_cell_icon_iv);
			holder.my_collection_lesson_cell_content_tv = (TextView) convertView.findViewById(R.id.my_collection_lesson_cell_content_tv);
			holder.my_collection_lesson_cell_cb = (CheckBox) convertView.findViewById(R.id.my_collection_lesson_cell_cb);		
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Map<String, Object> map = _data.get(position);
		
		// The listener is replaced before setChecked below, so a recycled box updates _checked for
		// this row's map, not the previous one.
		holder.my_collection_lesson_cell_cb.setOnCheckedChangeListener(new DelAdapterOnCheckBoxChange(map));
        
		// A tap anywhere on the cell toggles the checkbox and goes through the listener set just
		// above.
		convertView.setOnClickListener(new DelAdatperClickView(holder.my_collection_lesson_cell_cb));
		
		String collect_title = (String) map.get("course_name");
		String img_url = (String) map.get("img_url");
		
		holder.my_collection_lesson_cell_content_tv.setText(collect_title);	      
		TyuBaseUtils.displayImageUrl(img_url, holder.my_collection_lesson_cell_icon_iv, null); 
		
		holder.my_collection_lesson_cell_cb.setVisibility(View.VISIBLE);
		
		// The box state comes only from whether an equal map is in _checked, so a recycled cell
		// does not carry over another row's check.
		if(_checked.indexOf(map)!=-1){					
			holder.my_collection_lesson_cell_cb.setChecked(true);
		}else{
			holder.my_collection_lesson_cell_cb.setChecked(false);
		}
		
		return convertView;
	}	
	
		
	private class ViewHolder{
		public ImageView my_collection_lesson_cell_icon_iv;
		public TextView my_collection_lesson_cell_content_tv;
		public CheckBox my_collection_lesson_cell_cb;	
		
	}

	@Override
	public List<String> getDelIds() {
		List<String> deleIds = new ArrayList<String>();
		int length = _checked.size();
		for (int i = 0; i < length; i++) {
			Map<String,Object> map = _checked.get(i);
			// Ids follow the order rows were checked; a map lacking favorite_id adds null.
			String id = (String) map.get("favorite_id");
			deleIds.add(id);
		}
		return deleIds;
	}	
}
