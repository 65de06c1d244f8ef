/*
 * Builds and shows a dialog with a date picker and a 24-hour time picker. One Calendar is kept
 * across calls, so reopening the dialog starts on the last choice. Each picker change updates its
 * half of a "yyyy-MM-dd HH:mm" string and passes the whole string to the callback.
 * getDataTimeDialog both shows the dialog and returns its builder.
 */
package com.quatanor.shangke.lib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.quatanor.R;

import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {

	private Context mContext;

	private Calendar mCalendar;

	private String dateStr = "";

	private String timeStr = "";

	private String title = "";
	
	/**
	 * Optional; when null, picker changes update only the calendar and the date and time strings.
	 */
	private OnDateTimeChanged onDateTimeChanged;

	public interface OnDateTimeChanged {

		void onDateTimeListenner(String dateTime);
	}

	public DateTimeUtil(Context context, String title,
			OnDateTimeChanged onDateTimeChanged) {
		this.mContext = context;
		this.title = title;
		this.onDateTimeChanged = onDateTimeChanged;
	}

	public AlertDialog.Builder getDataTimeDialog() {
		// On the first call only, the calendar starts at now, the callback gets the current time,
		// and both string halves are seeded, so that changing only one picker still reports a full
		// date and time.
		if (this.mCalendar == null) {
			this.mCalendar = DateUtil.getCalendarWithDate(new Date());

			if (this.onDateTimeChanged != null) {
				this.onDateTimeChanged.onDateTimeListenner(DateUtil
						.getCurrentFormateTime());
				
				this.dateStr = DateUtil.getCurrentFormateDate();
				this.timeStr = DateUtil.getCurrentFormateHourMinute();
			}
		}
		
		LinearLayout dateTimeLayout = (LinearLayout)LayoutInflater
				.from(mContext)
				.inflate(R.layout.date_time_dialog_layout, null);
		DatePicker datePicker = (DatePicker) dateTimeLayout
				.findViewById(R.id.datepicker);
		TimePicker timePicker = (TimePicker) dateTimeLayout
				.findViewById(R.id.timepicker);
		// 初始化日期监听事件
		datePicker.init(mCalendar.get(Calendar.YEAR),
				mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						StringBuffer date = new StringBuffer();
						date.append(String.valueOf(year));
						date.append("-");
						// The picker's month is zero-based, so monthOfYear 0 with dayOfMonth 7
						// gives "-01-07".
						int month = monthOfYear + 1;
						date.append(month < 10 ? "0" + month : month + "");
						date.append("-");
						date.append(dayOfMonth < 10 ? "0" + dayOfMonth
								: dayOfMonth + "");
						dateStr = date.toString();
						// Keeps the calendar in step with the picker, so the next dialog opens on
						// the chosen date.
						mCalendar.set(year, monthOfYear, dayOfMonth);
						
						if(onDateTimeChanged != null){
							onDateTimeChanged.onDateTimeListenner(dateStr + " " + timeStr);
						}
					}
				});

		// In 24-hour mode hourOfDay maps straight to HH; hour 9 and minute 5 give "09:05".
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(mCalendar.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				StringBuffer time = new StringBuffer();
				time.append(hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "");
				time.append(":");
				time.append(minute < 10 ? "0" + minute : minute + "");
				timeStr = time.toString();
				// Changes only the hour and minute, so the chosen date is kept.
				mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				mCalendar.set(Calendar.MINUTE, minute);
				if(onDateTimeChanged != null){
					onDateTimeChanged.onDateTimeListenner(dateStr + " " + timeStr);
				}
			}
		});

		// 化成 AlertDialog.Builder
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext).setTitle(this.title)
				.setView(dateTimeLayout);
		
		// The null listener means the button just dismisses the dialog; since the dialog cannot be
		// cancelled, the back key does not close it.
		dialog.setPositiveButton("确定", null).setCancelable(false);
		
		// Each show on a builder creates a new dialog, so callers should not call show again on
		// the returned builder.
		dialog.show();
		return dialog;
	}
}
