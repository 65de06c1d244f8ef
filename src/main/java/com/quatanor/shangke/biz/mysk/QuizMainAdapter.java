/*
 * Binds a list of question maps to rows that show the question text and one reply preview, reading
 * fields through TyuDataBinder accessors. getView reuses recycled rows through ViewHolder, and
 * setData only swaps the list reference without calling notifyDataSetChanged.
 */
package com.quatanor.shangke.biz.mysk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.lib.utils.StringUtil;

import java.util.List;
import java.util.Map;

import tyu.model.TyuDataBinder;

public class QuizMainAdapter extends BaseAdapter {

	private Context context;
	private List data;

	public QuizMainAdapter(Context context, List data) {
		this.context = context;
		this.data = data;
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
		// Row ids are list positions, so they change meaning when setData replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder(); 
			convertView = View.inflate(context, R.layout.adapter_quiz, null) ;
			holder.contentView = (TextView) convertView.findViewById(R.id.content);
			holder.resultView = (TextView) convertView.findViewById(R.id.result) ;
			convertView.setTag(holder) ;
		} else {
			holder = (ViewHolder) convertView.getTag() ;
		}

		// Each element must be a Map; any other type throws ClassCastException here.
		Map resultdata = (Map) data.get(position);
		List replyList = TyuDataBinder.TyuQAInfo.getReplyArray(resultdata) ;
		String repleContent = getReplyContent(replyList) ;
		// With no reply content the row shows a fixed placeholder saying there are zero answers.
		if (StringUtil.isNullOrEmpty(repleContent)) {
			holder.resultView.setText("共有0条回答，去抢沙发~");
		} else {
			repleContent = StringUtil.replayBrToGanN(repleContent) ;
			holder.resultView.setText(repleContent);
		}
		String content = TyuDataBinder.TyuQuestionBinder.getAskContent(resultdata);
		content = StringUtil.replayBrToGanN(content);
		holder.contentView.setText(content);

		return convertView;
	}

	/**
	 * 返回第一条老师回复的内容；没有老师回复时返回最后一条回复的内容。
	 */
	public String getReplyContent(List replyList) {
		String repleContent = "";
		if (null != replyList && 0 < replyList.size()) {
			int replySize = replyList.size();
			for (int i = 0; i < replySize; i++) {
				Map map = (Map) replyList.get(i);
				// A reply counts as a teacher's only when isTeacher returns exactly 1. For replies
				// student A, teacher B, teacher C this returns B's content; for A then D with no
				// teacher it returns D's.
				boolean isTeacher = 1 == TyuDataBinder.TyuReplyBinder
						.isTeacher(map) ? true : false;
				if (isTeacher) {
					repleContent = TyuDataBinder.TyuReplyBinder.getReplyContent(map);
					return repleContent;
				}
			}
			// 没有老师回复，取最后一条
			try {
				Map map = (Map) replyList.get(replySize - 1);
				if (null != map) {
					repleContent = TyuDataBinder.TyuReplyBinder.getReplyContent(map);
				}
			} catch (Exception e) {
			}
		}
		return repleContent;
	}
	
	public void setData(List data) {
		this.data = data;
	}
	
	private class ViewHolder{
		private TextView contentView;
		private TextView resultView;
		
	}

}
