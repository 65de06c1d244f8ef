/*
 * Shows offline course downloads as rows with a title, an image, a select checkbox and a progress
 * area, keeping courses not yet at 100 percent ahead of finished ones. Each bind asks
 * TyuOfflineCourseManager for the course percent and loading state. For a loading course it starts
 * a CheckPercentThread that polls the percent and posts it to the row's ViewHolder handler, which
 * updates the bar and re-sorts the list when a course reaches 100. The pause and start buttons
 * stop or replace that thread and remove or add the download. Checkbox clicks collect row maps in
 * _checked, which getDelIds and delSelect read.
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
import com.quatanor.shangke.biz.mysk.PicturesCourseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.common.utils.TyuBaseUtils;
import tyu.model.TyuOfflineCourseManager;

public class OffLineLessonAdapter extends DeleteAdapter {
	public OffLineLessonAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return _data.size();
	}

	public void addData(Map<String, Object> map) {
		_data.add(map);
	}

	public void addData(List<Map<String, Object>> list) {
		_data.addAll(list);
	}

	/**
	 * Removes every checked map from the rows, then empties the checked list so the next selection
	 * starts fresh.
	 */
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
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		final Map<String, Object> _map = _data.get(position);

		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(_context, R.layout.out_line_lesson_cell, null);
			holder.off_line_lesson_cell_icon_iv = (ImageView) view.findViewById(R.id.off_line_lesson_cell_icon_iv);
			holder.off_line_lesson_cell_content_tv = (TextView) view.findViewById(R.id.off_line_lesson_cell_content_tv);
			holder.off_line_lesson_cell_cb = (CheckBox) view.findViewById(R.id.off_line_lesson_cell_cb);

			holder.load_lesson_cell_progressBar = (ProgressBar) view.findViewById(R.id.off_line_load_lesson_cell_progressBar);
			holder.off_line_lesson_cell_pause_btn = (ImageView) view.findViewById(R.id.off_line_lesson_cell_pause_btn);
			holder.off_line_lesson_cell_start_btn = (ImageView) view.findViewById(R.id.off_line_lesson_cell_start_btn);
			holder.off_line_lesson_cell_percent_tv = (TextView) view.findViewById(R.id.off_line_lesson_cell_percent_tv);

			holder.off_line_progress_ll = (LinearLayout) view.findViewById(R.id.off_line_progress_ll);

			view.setTag(holder);
			holder.courseId = (String) _map.get("course_id");
		} else {
			holder = (ViewHolder) view.getTag();
			// courseId is refreshed on both branches because a recycled holder still carries the
			// course of the row it showed before.
			holder.courseId = (String) _map.get("course_id");
		}
		int percent = TyuOfflineCourseManager.getInstance().getCoursePercent(holder.courseId);

		// A recycled holder may still own a polling thread for its old course; clearing that
		// thread's flag lets it exit at its next loop check before a fresh thread replaces it.
		if (holder.cpThread != null) {
			holder.cpThread.percentThreadRunning = false;
		}
		// The new thread is started below only when the course is loading; otherwise it stays
		// unstarted until the start button replaces it.
		holder.cpThread = new CheckPercentThread(holder);

		final String courseId = (String) _map.get("course_id");
		String img_url = (String) _map.get("img_url");
		String course_title = (String) _map.get("course_title");
		holder.off_line_lesson_cell_content_tv.setText(course_title);
		TyuBaseUtils.displayImageUrl(img_url, holder.off_line_lesson_cell_icon_iv, null);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a fully downloaded course opens the picture viewer with its stored image
				// list; a click on an unfinished row does nothing.
				if (TyuOfflineCourseManager.getInstance().getCoursePercent(courseId) >= 100) {
					ArrayList<String> imgUrls = (ArrayList<String>) TyuOfflineCourseManager.getInstance().getCourseImages(courseId);
					PicturesCourseActivity.actionStart(_context, imgUrls, true, courseId);
				}
			}
		});
		// The checkbox adds this row's map to _checked or removes it, then refreshes the selection
		// text through setSelectText.
		holder.off_line_lesson_cell_cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				if (cb.isChecked()) {
					_checked.add(_map);
				} else {
					_checked.remove(_map);
				}

				setSelectText();
			}
		});

		holder.off_line_lesson_cell_percent_tv.setText(percent + "%");
		holder.load_lesson_cell_progressBar.setProgress(percent);
		// At exactly 100 the progress area is hidden; any other value shows it.
		if (percent == 100) {
			holder.off_line_progress_ll.setVisibility(View.GONE);
		} else {
			holder.off_line_progress_ll.setVisibility(View.VISIBLE);
		}
		boolean loading = TyuOfflineCourseManager.getInstance().courseIsLoading(holder.courseId);

		if (loading) {
			holder.off_line_lesson_cell_pause_btn.setVisibility(View.VISIBLE);
			holder.off_line_lesson_cell_start_btn.setVisibility(View.INVISIBLE);
			holder.cpThread.start();
		} else {
			holder.off_line_lesson_cell_pause_btn.setVisibility(View.INVISIBLE);
			holder.off_line_lesson_cell_start_btn.setVisibility(View.VISIBLE);
		}
		// 暂停按钮点击事件
		holder.off_line_lesson_cell_pause_btn.setOnClickListener(new ClickPauseHandle(holder));
		// 开始按钮点击事件
		holder.off_line_lesson_cell_start_btn.setOnClickListener(new ClickStartHandle(holder));
		return view;
	}

	// ============下载进度相关界面==========
	public class ViewHolder {
		public ImageView off_line_lesson_cell_icon_iv;
		public TextView off_line_lesson_cell_content_tv;
		public CheckBox off_line_lesson_cell_cb;
		public LinearLayout off_line_progress_ll;

		public TextView off_line_lesson_cell_percent_tv;

		public ProgressBar load_lesson_cell_progressBar;
		public ImageView off_line_lesson_cell_pause_btn;

		public ImageView off_line_lesson_cell_start_btn;

		public int percent = 0;

		public String courseId;
		public CheckPercentThread cpThread;

		/**
		 * The holder is built in getView, so this no-argument Handler runs handleMessage on that
		 * thread's looper; the polling thread only sends messages here and never touches views
		 * itself.
		 */
		public Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				percent = msg.arg1;
				if (off_line_lesson_cell_percent_tv != null && load_lesson_cell_progressBar != null && off_line_progress_ll != null) {
					off_line_lesson_cell_percent_tv.setText(percent + "%");
					load_lesson_cell_progressBar.setProgress(percent);
					// On completion the whole list is split into unfinished and then finished
					// rows, keeping the original order within each group, so the finished course
					// moves down among the other done courses; e.g. rows at 100, 40, 100 become
					// 40, 100, 100.
					if (percent == 100) {
						off_line_progress_ll.setVisibility(View.GONE);

						List<Map<String, Object>> list_no = new ArrayList<Map<String, Object>>();
						List<Map<String, Object>> list_yes = new ArrayList<Map<String, Object>>();
						for (int i = 0, j = _data.size(); i < j; i++) {
							Map<String, Object> map = _data.get(i);
							String courseId = (String) map.get("course_id");
							int ipercent = TyuOfflineCourseManager.getInstance().getCoursePercent(courseId);
							if (ipercent != 100) {
								list_no.add(map);
							} else {
								list_yes.add(map);
							}
						}
						_data.clear();
						_data.addAll(list_no);
						_data.addAll(list_yes);

						notifyDataSetChanged();
					}
				}
			}

		};

	}

	/**
	 * Polls the course percent every 500 ms and posts it to the holder's handler. It ends after
	 * posting a value of 100 or more, when percentThreadRunning is cleared, or once the screen is
	 * closing.
	 */
	private class CheckPercentThread extends Thread {
		public volatile boolean percentThreadRunning = true;
		private ViewHolder holder;

		public CheckPercentThread(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void run() {
			// The loop needs _context to be an Activity, or the cast throws; it also stops once
			// that Activity is finishing.
			while (percentThreadRunning && !((Activity) _context).isFinishing()) {
				if (null != holder.courseId) {
					int ipercent = TyuOfflineCourseManager.getInstance().getCoursePercent(holder.courseId);

					Message msg = new Message();
					msg.arg1 = ipercent;
					// The flag is cleared before sending, so the value 100 is still posted and the
					// handler can run its completion step before the loop exits.
					if (ipercent >= 100) {
						percentThreadRunning = false;
					}
					holder.handler.sendMessage(msg);

					try {
						sleep(500);
					} catch (InterruptedException e) {
						// Interruption is only logged; the loop goes on and rechecks its flag.
						e.printStackTrace();
					}
				}
			}
		}
	}

	private class ClickPauseHandle implements View.OnClickListener {
		public ViewHolder holder;

		public ClickPauseHandle(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			holder.off_line_lesson_cell_pause_btn.setVisibility(View.INVISIBLE);
			holder.off_line_lesson_cell_start_btn.setVisibility(View.VISIBLE);
			// Clearing the flag lets the polling thread exit at its next check, so progress stops
			// updating once the download is removed from the manager.
			holder.cpThread.percentThreadRunning = false;
			TyuOfflineCourseManager.getInstance().removeDownLoad(holder.courseId);
		}
	}

	private class ClickStartHandle implements View.OnClickListener {
		public ViewHolder holder;

		public ClickStartHandle(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			holder.off_line_lesson_cell_pause_btn.setVisibility(View.VISIBLE);
			holder.off_line_lesson_cell_start_btn.setVisibility(View.INVISIBLE);

			// A Java Thread can be started only once, so the old one is told to stop and a new
			// CheckPercentThread is created and started for the resumed download.
			holder.cpThread.percentThreadRunning = false;
			holder.cpThread = new CheckPercentThread(holder);
			holder.cpThread.start();

			TyuOfflineCourseManager.getInstance().addDownLoad(holder.courseId);
		}
	}

	@Override
	public List<String> getDelIds() {
		List<String> ids = new ArrayList<String>();

		for (int i = 0, j = _checked.size(); i < j; i++) {
			Map<String, Object> map = _checked.get(i);

			String courseId = (String) map.get("course_id");
			ids.add(courseId);
		}
		return ids;
	}

	@Override
	public void setData(List<Map<String, Object>> o_data) {
		List<Map<String, Object>> list_no = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> list_yes = new ArrayList<Map<String, Object>>();
		for (int i = 0, j = o_data.size(); i < j; i++) {
			Map<String, Object> map = o_data.get(i);
			String courseId = (String) map.get("course_id");
			int percent = TyuOfflineCourseManager.getInstance().getCoursePercent(courseId);
			if (percent != 100) {
				list_no.add(map);
			} else {
				list_yes.add(map);
			}
		}
		o_data.clear();
		o_data.addAll(list_no);
		o_data.addAll(list_yes);

		super.setData(o_data);
	}
}
