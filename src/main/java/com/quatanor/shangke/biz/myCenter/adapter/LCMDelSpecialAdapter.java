/*
 * Shows favorited collections with an image, a title, a tag list, a learner count and a checkbox,
 * for choosing favorites to delete. Rows can be replaced through the inherited setData or appended
 * with addData. Selection lives in _checked from DeleteAdapter, and getDelIds maps each checked
 * row to its favorite_id.
 */
package com.quatanor.shangke.biz.myCenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatanor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.common.utils.TyuBaseUtils;
import tyu.model.TyuDataBinder;

public class LCMDelSpecialAdapter extends DeleteAdapter{

	public LCMDelSpecialAdapter(Context context) {
		super(context);
	}
	
	
	/**
	 * Both addData forms append to _data and refresh neither the list view nor the select-all
	 * label.
	 */
	public void addData(Map<String, Object> data) {
		_data.add(data);
	}
	
	public void addData(List<Map<String, Object>> data) {
		_data.addAll(data);
	}

	@Override
	public void delSelect() {
		_data.removeAll(_checked);
		resetCheck();
	}

	@Override
	public void resetCheck() {
		_checked.clear();
	}

	@Override
	public int getCount() {
		return _data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder  = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(_context, R.layout.my_collection_project_cell, null);
			holder.my_collection_project_ll = (LinearLayout) convertView.findViewById(R.id.my_collection_project_ll);
			holder.my_collection_project_cell_icon_iv = (ImageView) convertView.findViewById(R.id.my_collection_project_cell_icon_iv);
			holder.my_collection_project_cell_content_tv = (TextView) convertView.findViewById(R.id.my_collection_project_cell_content_tv);
			holder.my_collection_project_cell_cb = (CheckBox) convertView.findViewById(R.id.my_collection_project_cell_cb);	      
			holder.my_collection_project_cell_label_tv = (TextView) convertView.findViewById(R.id.my_collection_project_cell_tag_tv);
    		holder.tv_learn_count = (TextView) convertView.findViewById(R.id.tv_learn_count);
			convertView.setTag(holder);	
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Map<String, Object> map = _data.get(position);
		// The listener is swapped before setChecked below, so a recycled checkbox updates _checked
		// for this row's map only.
		holder.my_collection_project_cell_cb.setOnCheckedChangeListener(new DelAdapterOnCheckBoxChange(map));	
		convertView.setOnClickListener(new DelAdatperClickView(holder.my_collection_project_cell_cb));
		
		String collect_title = (String) map.get("collect_title");
		String img_url = (String) map.get("img_url");
		// The count is turned into text by concatenation, so whatever getStudyNumber returns is
		// shown in its string form.
		String learnCounts = TyuDataBinder.TyuCourseInfoBinder.getStudyNumber(map)+"";		
		TyuBaseUtils.displayImageUrl(img_url, holder.my_collection_project_cell_icon_iv, null); 
		holder.my_collection_project_cell_content_tv.setText(collect_title);	      
		List tags = TyuDataBinder.TyuCollectBinder.getTags(map);
		// A null or empty tag list shows only the fixed prefix; otherwise each tag name is
		// appended after it with a separator following every name, so tags a and b give prefix, a,
		// separator, b, separator.
		if(tags!=null){
			TextView tagTv = holder.my_collection_project_cell_label_tv;
			int size = tags.size();
			if(size>0){
				tagTv.setText("标签："); 
				for (int i = 0; i < size; i++) {
					tagTv.append(TyuDataBinder.TyuCollectBinder.getTagName(i, tags)+"、");
				}
			}else{
				tagTv.setText("标签：");
			}
		}else{
			holder.my_collection_project_cell_label_tv.setText("标签：");
		}
		
		holder.my_collection_project_cell_cb.setVisibility(View.VISIBLE);
		// Checked state is rebuilt from _checked by Map equality on every bind, and setChecked
		// fires the listener set above only if the state changes.
		if(_checked.indexOf(map)!=-1){					
			holder.my_collection_project_cell_cb.setChecked(true);
		}else{
			holder.my_collection_project_cell_cb.setChecked(false);
		}
		holder.tv_learn_count.setText(learnCounts);
		return convertView;
	}	
		
	private class ViewHolder{
		public LinearLayout my_collection_project_ll;
		public ImageView my_collection_project_cell_icon_iv;
		public TextView my_collection_project_cell_content_tv;
		public CheckBox my_collection_project_cell_cb;
		public TextView my_collection_project_cell_label_tv;
		public TextView tv_learn_count;
	}

	@Override
	public List<String> getDelIds() {
		List<String> deleIds = new ArrayList<String>();
		int length = _checked.size();
		for (int i = 0; i < length; i++) {
			Map<String,Object> map = _checked.get(i);
			// Ids follow the order rows were checked; a map without favorite_id adds null.
			String id = (String) map.get("favorite_id");
			deleIds.add(id);
		}
		return deleIds;
	}
}
