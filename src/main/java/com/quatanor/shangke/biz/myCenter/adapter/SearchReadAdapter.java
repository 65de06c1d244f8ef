/*
 * Binds reading-item search results to rows that show an HTML-rendered title and the date part of
 * a timestamp. Each row's layout view opens LessionReadActivity for the item id, which is passed
 * as a string.
 */
package com.quatanor.shangke.biz.myCenter.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.biz.lession.LessionReadActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.model.TyuDataBinder;

public class SearchReadAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String,Object>> _data;
	
	@Override
	public int getCount() {
		return _data.size();
	}

	public SearchReadAdapter(Context cx){
		context=cx;
		_data = new ArrayList<Map<String,Object>>();
	}
	
	/**
	 * Clears, then copies, so an empty argument empties the rows; the caller triggers the redraw.
	 */
	public void setData(List<Map<String,Object>> data){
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
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_read_list, null);
			holder.layoutView = convertView.findViewById(R.id.layout);
			holder.readTitle = (TextView) convertView.findViewById(R.id.tv_read_title);
			holder.readTime = (TextView) convertView.findViewById(R.id.tv_read_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String,Object> lessionData =  _data.get(position);
		// Both values are final because the click listener below captures them for this bind.
		final int id = TyuDataBinder.TyuReadBinder.getReadId(lessionData);
		final String readName = TyuDataBinder.TyuReadBinder.getTitle(lessionData);
		String createTime = (String)lessionData.get("date");
		// Keeps the text before the first space, e.g. "A B" shows as "A"; a null date stays null,
		// and setText(null) leaves the time view empty.
		if (createTime != null) {
			String[] timeStrs = createTime.split(" ");
			createTime = timeStrs[0];
		}
		
		holder.layoutView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				LessionReadActivity.actionStart(context,true, id+"");
			}
			
		});
		// The row map is kept as the layout view's tag, so code holding that view can get its data
		// back.
		holder.layoutView.setTag(lessionData);
		holder.readTitle.setText(Html.fromHtml(readName));
		holder.readTime.setText(createTime);
		return convertView;
	}
	
	private class ViewHolder{
		private View layoutView;
		private TextView readTitle;
		private TextView readTime;
	}

}
