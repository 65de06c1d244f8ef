/*
 * Adapts a list of question records, each a string-keyed map, into list rows. Each row shows a
 * course title in 《》 brackets, the question text, an answer count and the date part of a
 * timestamp. setData replaces the held rows, and getView fills a recycled row through a ViewHolder
 * cached in the view's tag. Each row gets a click listener that opens AskDetailActivity for that
 * question's id and content.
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

public class MyQuestionAdapter extends BaseAdapter {
	private List<Map<String, Object>> data;
	private Context context;

	public MyQuestionAdapter(Context context) {
		super();
		this.context = context;
		data = new ArrayList<Map<String, Object>>();
	}

	/**
	 * Click listener that acts only when built with flag SHOW; any other flag value makes a click
	 * do nothing.
	 */
	private class ClickQuestionAnswerHandle implements View.OnClickListener {
		public static final int SHOW = 1;
		private Context context;
		private int flag = -1;
		private int askID;
		private String askContent;

		public ClickQuestionAnswerHandle(Context context, int ask_id, String ask_content, int flag) {
			askID = ask_id;
			askContent = ask_content;
			this.context = context;
			this.flag = flag;
		}

		@Override
		public void onClick(View v) {
			if (this.flag == SHOW) {
				AskDetailActivity.actionStart(context, 0, askID, askContent);
			}
		}

	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Clears, then copies, so an empty argument empties the adapter and later changes to the
	 * caller's list are not seen here; it does not call notifyDataSetChanged, so the caller must
	 * do that for the list to redraw.
	 */
	public void setData(List<Map<String, Object>> datas) {
		data.clear();
		data.addAll(datas);
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its text
		// views are cached in a holder stored as the tag, letting later reuse skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.l_c_m_question_cell, null);
			holder.l_c_m_question_cell_title_tv = (TextView) convertView.findViewById(R.id.l_c_m_question_cell_title_tv);
			holder.l_c_m_question_cell_content_tv = (TextView) convertView.findViewById(R.id.l_c_m_question_cell_content_tv);
			holder.l_c_m_question_cell_answer_num_tv = (TextView) convertView.findViewById(R.id.l_c_m_question_cell_answer_num_tv);
			holder.l_c_m_question_cell_time_tv = (TextView) convertView.findViewById(R.id.l_c_m_question_cell_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> question = data.get(position);
		Object course_ID_obj = question.get("course_id");
		// toString on a missing key throws NullPointerException, so every row map must hold
		// course_id, userid, ask_id, course_title, ask_content and ask_count.
		String course_ID = course_ID_obj.toString();

		String userid_Str = question.get("userid").toString();

		Object obj = question.get("ask_id");
		String ask_id_String = obj.toString();

		obj = question.get("course_title");
		String course_title = obj.toString();

		obj = question.get("ask_content");
		String ask_content = obj.toString();

		obj = question.get("date");
		// This is a cast, not toString, so a missing date stays null and skips the trim, but a
		// non-String value throws ClassCastException.
		String date = (String) obj;
		if (date != null) {
			// Keeps only the text before the first space, e.g. "A B" becomes "A"; a date with no
			// space is kept whole.
			String split[] = date.split(" ");
			date = split[0];
		}

		obj = question.get("ask_count");
		String ask_count = obj.toString();

		holder.l_c_m_question_cell_title_tv.setText("《" + StringUtil.replayBrToGanN(course_title) + "》");
		holder.l_c_m_question_cell_content_tv.setText(StringUtil.replayBrToGanN(ask_content));
		holder.l_c_m_question_cell_answer_num_tv.setText(ask_count + "条回答");
		holder.l_c_m_question_cell_time_tv.setText(date);

		// A new listener is set on each bind, so a recycled row opens the question now bound to
		// it, not the one it showed before.
		convertView.setOnClickListener(new ClickQuestionAnswerHandle(context, TyuDataBinder.TyuQuestionBinder.getAskID(question), TyuDataBinder.TyuQuestionBinder.getAskContent(question), ClickQuestionAnswerHandle.SHOW));
		return convertView;
	}

	private class ViewHolder {
		private TextView l_c_m_question_cell_title_tv;
		private TextView l_c_m_question_cell_content_tv;
		private TextView l_c_m_question_cell_answer_num_tv;
		private TextView l_c_m_question_cell_time_tv;
	}
}
