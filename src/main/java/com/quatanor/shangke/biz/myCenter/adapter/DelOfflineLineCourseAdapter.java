/*
 * Lists offline courses for multi-select deletion, keeping unfinished downloads ahead of finished
 * ones when data is set and again whenever a polled download reaches 100 percent. getView binds
 * each row from its map, reads the course's percent and loading state from
 * TyuOfflineCourseManager, and for a loading course starts a CheckPercentThread that posts the
 * percent every 500 ms to the row holder's handler, which redraws the progress and re-sorts the
 * list. The pause and start buttons stop or replace that thread and ask the manager to remove or
 * add the download. The context must be an Activity, since the thread casts it to check whether
 * the screen is finishing.
 */
package com.quatanor.shangke.biz.myCenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quatanor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.common.utils.TyuBaseUtils;
import tyu.model.TyuOfflineCourseManager;

public class DelOfflineLineCourseAdapter extends DeleteAdapter {

	public DelOfflineLineCourseAdapter(Context context) {
		super(context);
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
		
		Map<String, Object> map = _data.get(position);
		
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(_context, R.layout.out_line_lesson_cell, null);	
			holder.offline_line_lesson_click_area = (LinearLayout) convertView.findViewById(R.id.offline_line_lesson_click_area);
			holder.off_line_lesson_cell_icon_iv = (ImageView) convertView.findViewById(R.id.off_line_lesson_cell_icon_iv);
			holder.off_line_lesson_cell_content_tv = (TextView) convertView.findViewById(R.id.off_line_lesson_cell_content_tv);
			holder.off_line_lesson_cell_cb = (CheckBox) convertView.findViewById(R.id.off_line_lesson_cell_cb);	      
			holder.load_lesson_cell_progressBar = (ProgressBar) convertView.findViewById(R.id.off_line_load_lesson_cell_progressBar);
			holder.off_line_lesson_cell_pause_btn = (ImageView) convertView.findViewById(R.id.off_line_lesson_cell_pause_btn);
			holder.off_line_lesson_cell_start_btn = (ImageView) convertView.findViewById(R.id.off_line_lesson_cell_start_btn);
			holder.off_line_lesson_cell_percent_tv = (TextView) convertView.findViewById(R.id.off_line_lesson_cell_percent_tv);
			holder.off_line_progress_ll = (LinearLayout) convertView.findViewById(R.id.off_line_progress_ll);
			convertView.setTag(holder);	
			holder.courseId = (String) map.get("course_id");
		}else{
			holder = (ViewHolder) convertView.getTag();
			// Recycled views bring a previous row's holder, so the course id is reset before the
			// percent lookup and before any polling thread reads it.
			holder.courseId = (String) map.get("course_id");
		}
		
		int percent = TyuOfflineCourseManager.getInstance().getCoursePercent(holder.courseId);
		
		// stop the polling thread of the previously bound course
		if (holder.cpThread!=null) {			
			holder.cpThread.percentThreadRunning = false;
		}
		// A thread is made on every bind but is started below only for a loading course, so the
		// pause and start handlers always find a thread whose flag they can clear.
		holder.cpThread = new CheckPercentThread(holder);
		// The listener is swapped before setChecked below, so the state set for this row updates
		// _checked with this row's map, not the map of the row the view showed before.
		holder.off_line_lesson_cell_cb.setOnCheckedChangeListener(new DelAdapterOnCheckBoxChange(map));
		holder.offline_line_lesson_click_area.setOnClickListener(new DelAdatperClickView(holder.off_line_lesson_cell_cb));
		
		String img_url = (String) map.get("img_url");
		String course_title = (String) map.get("course_title");
		
		holder.off_line_lesson_cell_content_tv.setText(course_title);	      
		TyuBaseUtils.displayImageUrl(img_url, holder.off_line_lesson_cell_icon_iv, null); 
		
		holder.off_line_lesson_cell_cb.setVisibility(View.VISIBLE);
		
		// Membership is tested by Map equality; when the state actually changes, setChecked fires
		// the new listener, which keeps _checked in line with this row.
		if(_checked.indexOf(map)!=-1){					
			holder.off_line_lesson_cell_cb.setChecked(true);
		}else{
			holder.off_line_lesson_cell_cb.setChecked(false);
		}
		
		holder.off_line_lesson_cell_percent_tv.setText(percent+"%");
		holder.load_lesson_cell_progressBar.setProgress(percent);
		if(percent==100){
			holder.off_line_progress_ll.setVisibility(View.GONE);
		}else{			
			holder.off_line_progress_ll.setVisibility(View.VISIBLE);
		}
		
        // Only a loading course shows pause and is polled; an idle one shows start, and its thread
        // stays unstarted.
        boolean loading = TyuOfflineCourseManager.getInstance().courseIsLoading(holder.courseId);
        if(loading){
            holder.off_line_lesson_cell_pause_btn.setVisibility(View.VISIBLE);
            holder.off_line_lesson_cell_start_btn.setVisibility(View.INVISIBLE);    
            holder.cpThread.start();
        }else{
            holder.off_line_lesson_cell_pause_btn.setVisibility(View.INVISIBLE);
            holder.off_line_lesson_cell_start_btn.setVisibility(View.VISIBLE);
        }
        
        holder.off_line_lesson_cell_pause_btn.setOnClickListener(new ClickPauseHandle(holder));
        holder.off_line_lesson_cell_start_btn.setOnClickListener(new ClickStartHandle(holder));
		
		return convertView;
	}
	
	/**
	 * Holds the row views plus the course currently shown and its polling thread; the Handler
	 * binds to the looper of the thread that runs getView, so percents posted by the polling
	 * thread are applied on that thread.
	 */
	public class ViewHolder{
		public LinearLayout offline_line_lesson_click_area;
		public ImageView off_line_lesson_cell_icon_iv; 
		public TextView off_line_lesson_cell_content_tv;
		public CheckBox off_line_lesson_cell_cb;
		public ProgressBar load_lesson_cell_progressBar;
		public ImageView off_line_lesson_cell_pause_btn;
		public ImageView off_line_lesson_cell_start_btn;
		public TextView off_line_lesson_cell_percent_tv;
		public LinearLayout off_line_progress_ll;
		public String courseId;
		public int percent = 0;
		public CheckPercentThread cpThread;
		public Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				percent = msg.arg1;
				if(off_line_lesson_cell_percent_tv==null||load_lesson_cell_progressBar==null||off_line_progress_ll==null){
					return;
				}
				off_line_lesson_cell_percent_tv.setText(percent+"%");
				load_lesson_cell_progressBar.setProgress(percent);
				if(percent==100){					
					off_line_progress_ll.setVisibility(View.GONE);
					
					// re-sort: unfinished courses first, finished ones last
					List<Map<String,Object>> unCompletes = new ArrayList<Map<String,Object>>();
					List<Map<String,Object>> complates = new ArrayList<Map<String,Object>>();
					
					// Percents are read again for every row rather than taken from this message,
					// and order within each group is kept: A at 40, B at 100 and C at 70 becomes
					// A, C, B.
					int j = _data.size();		
					for (int i = 0; i < j; i++) {
						Map<String,Object> map = _data.get(i);
						String courseId = (String) map.get("course_id");
						int percent = TyuOfflineCourseManager.getInstance().getCoursePercent(courseId);
						if(percent!=100){
							unCompletes.add(map);
						}else{
							complates.add(map);
						}
					}
					_data.clear();
					_data.addAll(unCompletes);
					_data.addAll(complates);
					// Rebinding every visible row through getView stops and replaces their polling
					// threads.
					notifyDataSetChanged();
				}
			}
		};
	}
	
	@Override
	public List<String> getDelIds() {
		// Returns the course_id of each checked map in the order rows were checked; a map without
		// that key gives a null entry.
		List<String> deleIds = new ArrayList<String>();
		int length = _checked.size();
		for (int i = 0; i < length; i++) {
			Map<String,Object> map = _checked.get(i);
			String id = (String) map.get("course_id");
			deleIds.add(id);
		}
		return deleIds;
	}
	
	@Override
	public void setData(List<Map<String,Object>> data){
				
		// Reorders the caller's own list in place by each course's current percent, unfinished
		// first, then the base copies it into _data: B at 100 followed by A at 30 arrives as A, B.
		List<Map<String,Object>> unCompletes = new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> complates = new ArrayList<Map<String,Object>>();
		
		int j = data.size();		
		for (int i = 0; i < j; i++) {
			Map<String,Object> map = data.get(i);
			String courseId = (String) map.get("course_id");
			int percent = TyuOfflineCourseManager.getInstance().getCoursePercent(courseId);
			if(percent!=100){
				unCompletes.add(map);
			}else{
				complates.add(map);
			}
		}
		
		data.clear();
		data.addAll(unCompletes);
		data.addAll(complates);
		super.setData(data);
	}	
	
    private class ClickPauseHandle implements View.OnClickListener{
        public ViewHolder holder;
        public ClickPauseHandle(ViewHolder holder){
            this.holder = holder;
        }
        @Override
        public void onClick(View v) {
            holder.off_line_lesson_cell_pause_btn.setVisibility(View.INVISIBLE);
            holder.off_line_lesson_cell_start_btn.setVisibility(View.VISIBLE);  
            // Polling ends after the thread's current sleep; the manager then drops the download.
            holder.cpThread.percentThreadRunning = false;
            TyuOfflineCourseManager.getInstance().removeDownLoad(holder.courseId); 
        }
        
    }

    private class ClickStartHandle implements View.OnClickListener{
        public ViewHolder holder;
        public ClickStartHandle(ViewHolder holder){
            this.holder = holder;
        }
        @Override
        public void onClick(View v) {
            holder.off_line_lesson_cell_pause_btn.setVisibility(View.VISIBLE);
            holder.off_line_lesson_cell_start_btn.setVisibility(View.INVISIBLE);
            
            // The old thread is flagged first, so it exits once its sleep ends while the new one
            // takes over polling this holder.
            holder.cpThread.percentThreadRunning = false;
            holder.cpThread = new CheckPercentThread(holder);
            holder.cpThread.start();
            
            TyuOfflineCourseManager.getInstance().addDownLoad(holder.courseId);
        }
        
    }
	
	// polls the download percent of the holder's course every 500 ms
	private class CheckPercentThread extends Thread{
		private ViewHolder holder;
		public volatile boolean percentThreadRunning = true;
		public CheckPercentThread(ViewHolder holder){
			this.holder = holder;
		}
		@Override
		public void run() {
			// The flag is checked once per loop. A stop request takes effect only after the
			// current sleep, up to 500 ms later; polling also ends once the screen is closing.
			while(percentThreadRunning && !((Activity) _context).isFinishing()){
				// At 100 or more the flag is cleared before sending, so the final value still
				// reaches the handler, which hides the progress block and re-sorts.
				if(holder.courseId!=null){					
					int percent = TyuOfflineCourseManager.getInstance().getCoursePercent(holder.courseId);
					Message msg = new Message();
					msg.arg1 = percent;
					if(percent>=100){
						percentThreadRunning = false;
					}
					holder.handler.sendMessage(msg);
					try {
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}

}
