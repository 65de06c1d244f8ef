/*
 * Lists top-level jobs, each row showing a number, its name and its sub-jobs as checkboxes laid
 * out two per line. One selected sub-job, seletJob, is shared by all rows: checking any box stores
 * that job and refreshes the list, and createView rebuilds each box checked only when its job id
 * matches the stored one. getSelectJob reads the choice back.
 */
package com.quatanor.shangke.biz.login;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.lib.constant.LayoutValue;

import java.util.List;

/**
 * 工作列表adapter
 */
public class JobListAdapter extends BaseAdapter {
	private Activity activity;
	private List<JobVo> jobs;
	private JobVo  seletJob ;
	public JobListAdapter(Activity activity, List<JobVo> jobs) {
		super();
		this.activity = activity;
		this.jobs = jobs;
	}

	@Override
	public int getCount() {
		return jobs.size();
	}

	@Override
	public Object getItem(int position) {
		return jobs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// A new row is inflated every time; reusing convertView would keep the sub-job lines
		// already added to its container and duplicate them.
		convertView = activity.getLayoutInflater().inflate(
				R.layout.adapter_joblist, null);

		TextView tnum = (TextView) convertView.findViewById(R.id.num);
		TextView title = (TextView) convertView.findViewById(R.id.quiz_title);
		LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.jobview);
		
		tnum.setText(String.valueOf(index+1));
		
		final JobVo jobVo = jobs.get(index);
		title.setText(jobVo.getJobName());
		// 每行放两个子职位
		int extraRow = jobVo.getSon().size() % 2;
		for(int i =0 ;i < (jobVo.getSon().size()/2) + extraRow; i++) {
			JobVo jobVo1 = jobVo.getSon().get(i*2);
			JobVo  jobVo2 = null;
			if(i * 2 + 1 < jobVo.getSon().size()) {
				 jobVo2 = jobVo.getSon().get(i*2+1);
			}
			LinearLayout ll_layout = new LinearLayout(activity);
			
			View view1 = createView(jobVo1);
			// Only the first box gets an explicit size, half the screen width less 50, by 60 high;
			// the second uses default layout params.
			ll_layout.addView(view1, (LayoutValue.SCREEN_WIDTH-50)/2, 60);
			if(jobVo2!=null) {
			    View view2 = createView(jobVo2);
			    ll_layout.setGravity(Gravity.CENTER_VERTICAL);
				ll_layout.addView(view2);
			}
			ll.addView(ll_layout);
		}
		return convertView;
	}
	
	public void setData(List<JobVo> data) {
		this.jobs = data;
	}

	private View createView(final JobVo jobVo) {
		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		
		final CheckBox cb = (CheckBox) View.inflate(activity, R.layout.checkbox, null);
		if(seletJob !=null && jobVo.getJobId().equals(seletJob.getJobId()) ) {
			cb.setChecked(true);
		}
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The change fires on unchecking too, which also selects this job; the refresh
				// then redraws every box from seletJob.
				seletJob = jobVo;
				notifyDataSetChanged();
			}
		});
		cb.setText(jobVo.getJobName());
		float offsetX = activity.getResources()
				.getDimension(R.dimen.dp_one_eight);
		cb.setPadding((int)offsetX, 0, 0, 0);
		cb.setTextColor(activity.getResources().getColor(R.color.text_gray2));
		ll.setGravity(Gravity.CENTER_VERTICAL);
		
		ll.addView(cb);
		return ll;
	}
	
	/**
	 * 获取选择的工作
	 */
	public JobVo getSelectJob(){
		return seletJob;
	}

}
