/*
 * Builds one list row per chapter of a special collection, showing the chapter's nickname and name
 * with one inflated sub-row per lesson below them. getView inflates a fresh row on every call and
 * passes the chapter's course array to initCharpterView. That method picks each lesson's icon from
 * its type and study status and attaches a click that opens either the lesson screen or the
 * reader. Chapters with a null or empty course array get no sub-rows.
 */
package com.quatanor.shangke.biz.lession;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.model.TyuDataBinder;

public class LessonSpecialCharpterAdapter extends BaseAdapter {
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private Context context;

	/**
	 * Null is ignored, so the list stays non-null and getCount never fails on it.
	 */
	public void setData(List<Map<String, Object>> data) {
		if (data != null) {
			this.data = data;
		}
	}

	public LessonSpecialCharpterAdapter(Context context,
			List<Map<String, Object>> data) {
		super();
		this.context = context;
		setData(data);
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;

		// A new row and holder are built for every position, so lesson sub-rows added for one
		// chapter never pile up on a row shown for another.
		holder = new ViewHolder();
		LinearLayout convertView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.adapter_lesson_special_charpter, null);
		holder.ll_lesson_special_charpter_item = (LinearLayout) convertView
				.findViewById(R.id.ll_lesson_special_charpter_item);
		holder.tv_special_charpter_number = (TextView) convertView
				.findViewById(R.id.tv_special_charpter);
		holder.tv_special_charpter_title = (TextView) convertView
				.findViewById(R.id.tv_special_charpter_title);

		Map<String, Object> specialCharpter = data.get(position);
		List<Map<String, Object>> lessons = TyuDataBinder.TyuCollectChapterBinder.getCourseArray(specialCharpter);
		if (lessons != null && lessons.size() > 0) {
			int length = lessons.size();
			initCharpterView(holder.ll_lesson_special_charpter_item, length,
					lessons);
		}
		final String number = TyuDataBinder.TyuCollectChapterBinder.getChapterNickName(specialCharpter);
		final String title = TyuDataBinder.TyuCollectChapterBinder.getChapterName(specialCharpter);

		holder.ll_lesson_special_charpter_item
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

		holder.tv_special_charpter_number.setText(number);
		holder.tv_special_charpter_title.setText(title);
		return convertView;
	}

	/**
	 * Appends length course rows to the chapter container; length must not exceed the size of
	 * lessons, since every index below it is read from that list.
	 */
	private void initCharpterView(
			LinearLayout ll_lesson_special_charpter_item, int length,
			final List<Map<String, Object>> lessons) {
		for (int i = 0; i < length; i++) {
			// Inflating with the container as parent but without attaching lets the item take the
			// container's layout params; it is added explicitly at the end of the loop.
			LinearLayout courseViewItem = (LinearLayout) LayoutInflater.from(
					context).inflate(
					R.layout.adapter_lesson_special_charpter_course_item,
					ll_lesson_special_charpter_item, false);
			ImageView iconView = (ImageView) courseViewItem
					.findViewById(R.id.tv_course_icon);
			TextView tv_special_course_title = (TextView) courseViewItem
					.findViewById(R.id.tv_special_course_title);
			TextView courseChapterView = (TextView) courseViewItem
					.findViewById(R.id.tv_special_course_charpter);
			View v_course_line = courseViewItem
					.findViewById(R.id.v_course_line);

			// Type 1 gets a video icon, switched to the watched variant only when the user is
			// logged in and the study status is 2; type 2 gets the reading icon; any other type
			// keeps the layout's default background.
			int typeId = TyuDataBinder.TyuCollectChapterBinder.getCourseType(i, lessons);
			int studyStatus = TyuDataBinder.TyuCollectChapterBinder.getSpecialCourseStudyStatus(i,lessons);
			if (1 == typeId) {
				if (BaseApplication.isLogin) {
					if (studyStatus == 2) {
						iconView.setBackgroundResource(R.drawable.collect_video_after_icon);
					}else {
						iconView.setBackgroundResource(R.drawable.collect_video_icon);
					}
				}else {
					iconView.setBackgroundResource(R.drawable.collect_video_icon);
				}
			} else if (2 == typeId) {
				iconView.setBackgroundResource(R.drawable.collectl_read_icon);
			}
			// Only the last lesson hides its separator line, so three lessons show two lines.
			if (i == length - 1) {
				v_course_line.setVisibility(View.GONE);
			}

			// A number name "1-2" and a title "Intro" display as "1-2 Intro".
			tv_special_course_title.setText(TyuDataBinder.TyuCollectChapterBinder.getCourseNumberName(i, lessons)+ " "+ TyuDataBinder.TyuCollectChapterBinder.getCourseTitle(i, lessons));
			// The index is stored on the view so the click handler can read back which lesson was
			// tapped.
			courseViewItem.setTag(i);
			courseViewItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer position = (Integer) v.getTag();
					int typeId = TyuDataBinder.TyuCollectChapterBinder.getCourseType(position, lessons);
					String courseTitle = TyuDataBinder.TyuCollectChapterBinder.getCourseTitle(position, lessons);
					int chapterElId = TyuDataBinder.TyuCollectChapterBinder.getCourseElId(position, lessons);
					// Type 1 opens the lesson screen with the element id and title; type 2 opens
					// the reader with the id as a string; other types do nothing on click.
					if (1 == typeId) {	
						LessionInfoActivity.actionStart(context, chapterElId,courseTitle, null, null, null, null, 0);
					} else if (2 == typeId) {							
						LessionReadActivity.actionStart(context, true,chapterElId+"");
					}
				}
			});

			ll_lesson_special_charpter_item.addView(courseViewItem);
		}
	}

	public class ViewHolder {
		public TextView tv_special_charpter_number;
		public TextView tv_special_charpter_title;
		public LinearLayout ll_lesson_special_charpter_item;

	}

}
