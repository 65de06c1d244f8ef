/*
 * Shows message rows with a title, content and time from a list of string maps owned by this
 * adapter, and marks unread messages with an icon. Tapping a row whose question_id parses as a
 * number opens the question detail. If that message was unread, the tap first starts a background
 * request to mark it read and updates the local state. Each click handler shares the row's map and
 * the holder's icon, so the change is visible at once and still holds when the row is bound again.
 */
package com.quatanor.shangke.biz.myCenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.biz.mysk.AskDetailActivity;
import com.quatanor.shangke.lib.http.HttpManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

public class MessageAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> data;
	
	public MessageAdapter(Context context) {
		this.context = context;
		data = new ArrayList<Map<String,String>>();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_message, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.contentView = (TextView) convertView.findViewById(R.id.content);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.newIcon = (ImageView) convertView.findViewById(R.id.new_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//绑定数据
		Map<String, String> map = data.get(position);
		String title = map.get("title");
		String content = map.get("content");
		String questionId = map.get("question_id");
		String time = map.get("fbtime");
		String flag = map.get("flag");
		// The handler receives the holder's icon so a click can hide it without waiting for a
		// rebind.
		convertView.setOnClickListener(new ClickToMessageHandle(
				context, questionId, content, map, flag, holder.newIcon));
		//消息标志（1为已读消息，0为未读消息）
		if(flag.equals("0")) {
			// An unread message with a null question_id gets no icon. Its handler also gets -1
			// from the failed parse, so clicking that row does nothing.
			if(questionId != null) {
				holder.newIcon.setVisibility(View.VISIBLE);
			} else {
				holder.newIcon.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.newIcon.setVisibility(View.INVISIBLE);
		}
		holder.titleView.setText(title);
		holder.contentView.setText(content);
		holder.timeView.setText(time);
		return convertView;
	}
	
	public void setData(List<Map<String, String>> data) {
		// Clearing before adding leaves only the new messages, and the view is not refreshed here.
		this.data.clear();
		this.data.addAll(data);
	}
	
	private class ClickToMessageHandle implements View.OnClickListener {

		/**
		 * 取消点击的固定值
		 */
		private static final int CANCEL_CLICK = -1;
		
		private Context context;
		/**
		 * Holds -1 (CANCEL_CLICK) when question_id was null or non-numeric, which makes onClick
		 * ignore the click.
		 */
		private int questionId;
		private String content;
		private Map<String, String> messageData;
		private String flag;
		private ImageView newIcon;
		
		public ClickToMessageHandle(Context context,String questionIdText,String content,Map<String, String> messageData,String flag,ImageView newIcon){
			this.messageData = messageData;
			this.context = context;
			this.flag = flag;
			this.newIcon = newIcon;
			try {
				this.questionId =  Integer.parseInt(questionIdText);
			} catch (NumberFormatException e) {
				this.questionId = CANCEL_CLICK;
			}
			this.content = content;
		}
		
		public void onClick(View v) {
			if(this.questionId!=CANCEL_CLICK){
				if(this.flag.equals("0")){
					// When the connection check returns false, the method returns before any state
					// changes, so the message stays unread and no detail page opens.
					if(!HttpManager.checkOrToShowNoConnectToast())return;
					// The read request runs on a new thread, which keeps the network call off the
					// UI thread.
					new Thread() {
						public void run() {
							TYUStatusInfo statusInfo = new TYUStatusInfo();
							// Marks the message read by its own "id" entry, not by question_id.
							int id = Integer.parseInt(messageData.get("id"));
							TyuRemoteDateAgent.doSetMessageRead(id, statusInfo);
						};
					}.start();
					// The shared map, this handler's flag and the icon are updated at once, without
					// waiting for the request, so a second click or re-binding this row sees it read.
					messageData.put("flag", "1");
					this.flag = "1";
					newIcon.setVisibility(View.INVISIBLE);
				}
				// The detail page opens for read and unread messages alike, using the parsed
				// question id.
				AskDetailActivity.actionStart(this.context, 0, this.questionId, "");
			}
		}
	}

	private class ViewHolder {
		private TextView titleView;
		private TextView contentView;
		private TextView timeView;
		private ImageView newIcon;
	}
	
}
