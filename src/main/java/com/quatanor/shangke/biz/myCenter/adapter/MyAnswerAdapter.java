/*
 * Lists questions the user answered. Each row shows the question text, its answer count, the
 * user's reply text passed through StringUtil.replayBrToGanN, and the reply date. A row's flag
 * sets both its look and its click. Flag 1 (SHOW) hides the deleted marker, allows three lines of
 * question text and makes the row open the question detail. Any other flag shows the marker,
 * limits the text to two lines and makes clicks do nothing. The adapter owns its list, which
 * setData replaces.
 */
package com.quatanor.shangke.biz.myCenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.biz.mysk.AskDetailActivity;
import com.quatanor.shangke.lib.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.model.TyuDataBinder;

public class MyAnswerAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> data;
	
	public MyAnswerAdapter(Context context) {
		this.context = context;
		data = new ArrayList<Map<String,Object>>();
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

	/**
	 * The unchecked warning comes from casting the nested "reply" entry to a typed map.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.l_c_m_answer_cell, null);
			holder.l_c_m_answer_deleted_tv = (TextView) convertView.findViewById(R.id.l_c_m_answer_deleted_tv);
			holder.l_c_m_answer_cell_content_tv = (TextView) convertView.findViewById(R.id.l_c_m_answer_cell_content_tv);
			holder.l_c_m_answer_cell_answer_num_tv = (TextView) convertView.findViewById(R.id.l_c_m_answer_cell_answer_num_tv);
			holder.l_c_m_answer_cell_rep_content_tv = (TextView) convertView.findViewById(R.id.l_c_m_answer_cell_rep_content_tv);
			holder.l_c_m_answer_cell_rep_time_tv = (TextView) convertView.findViewById(R.id.l_c_m_answer_cell_rep_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//绑定数据
		Map<String, Object> map = data.get(position);
		String askContentText = (String) map.get("ask_content");
		holder.l_c_m_answer_cell_content_tv.setText(askContentText);
		String anwserNum = (String) map.get("ask_count");
		// The count text is joined to a fixed suffix, so "5" shows as 5 followed by the answers
		// label.
		holder.l_c_m_answer_cell_answer_num_tv.setText(anwserNum+"条回答");
		// The reply is a nested map with its own ask_content and date keys, separate from the
		// question's ask_content.
		Map<String, Object> replyMap = (Map<String, Object>) map.get("reply");
		String replayaskContent = (String) replyMap.get("ask_content");
		holder.l_c_m_answer_cell_rep_content_tv.setText(StringUtil.replayBrToGanN(replayaskContent));
		String replayTime = (String) replyMap.get("date");
		if (replayTime != null) {
			// Only the part before the first space is shown. A value without a space is kept
			// whole.
			replayTime = replayTime.split(" ")[0];
		}
		holder.l_c_m_answer_cell_rep_time_tv.setText(replayTime);
		// A new handler is built on every bind, so a recycled row does not keep an older item's id
		// or flag.
		convertView.setOnClickListener(new ClickQuestionAnswerHandle(context, TyuDataBinder.TyuQuestionBinder.getAskID(map),TyuDataBinder.TyuQuestionBinder.getAskContent(map),TyuDataBinder.TyuQuestionBinder.getFlag(map)));
		// Both the marker visibility and the max line count are set in each branch, so a recycled
		// row never keeps the previous item's state.
		if(TyuDataBinder.TyuQuestionBinder.getFlag(map) == ClickQuestionAnswerHandle.SHOW)
		{
			holder.l_c_m_answer_deleted_tv.setVisibility(View.GONE);
			holder.l_c_m_answer_cell_content_tv.setMaxLines(3);
		}
		else
		{
			holder.l_c_m_answer_deleted_tv.setVisibility(View.VISIBLE);
			holder.l_c_m_answer_cell_content_tv.setMaxLines(2);
		}
		return convertView;
	}
	
	public void setData(List<Map<String, Object>> data) {
		this.data.clear();
		// Clearing before adding leaves only the new items, and refreshing is left to the caller.
		this.data.addAll(data);
	}
	
	private class ClickQuestionAnswerHandle implements View.OnClickListener {

		/**
		 * The flag value that marks a question as shown. It enables the row click and hides the
		 * deleted marker.
		 */
		public static final int SHOW = 1;
		
		private Context context;
		
		private int askID;
		private String askContent;
		private int flag = -1;
		
		public ClickQuestionAnswerHandle(Context context,int askID,String askContent,int flag){
			this.askID = askID;
			this.askContent = askContent;
			this.context = context;
			this.flag = flag;
		}
		
		public void onClick(View v) 
		{
			// Any flag other than SHOW, including the initial -1, leaves the click without effect.
			if(this.flag  == ClickQuestionAnswerHandle.SHOW)
			{
				AskDetailActivity.actionStart(context, 0, this.askID, this.askContent);
			}
		}
	}

	private class ViewHolder {
		private TextView l_c_m_answer_deleted_tv;//   已删除
		private TextView l_c_m_answer_cell_content_tv;
		private TextView l_c_m_answer_cell_answer_num_tv ;//0条回答
		private TextView l_c_m_answer_cell_rep_content_tv ;
		private TextView l_c_m_answer_cell_rep_time_tv ;
	}
	
}
