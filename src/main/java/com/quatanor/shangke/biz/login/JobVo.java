/*
 * Holds one job and its sub-jobs as a tree, built recursively from a parsed map by createJobVo.
 */
package com.quatanor.shangke.biz.login;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 工作vo
 */
public class JobVo {
/*
job_id	职业ID
job_name	职业名称
img	职业示意图
son		下一级职位数组*/

	private String jobId;
	
	private String jobName;
	
	private String img;
	
	private List<JobVo> son;

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public List<JobVo> getSon() {
		return son;
	}

	public void setSon(List<JobVo> son) {
		this.son = son;
	}
	
	public static  JobVo  createJobVo(Map<String,Object> result) {
		
		JobVo  jobVo = new JobVo();
		// Values are cast directly, so an entry of another type throws ClassCastException.
		jobVo.setJobId((String)result.get("job_id"));
		jobVo.setJobName((String)result.get("job_name"));
		jobVo.setImg((String)result.get("img"));
		
		// A missing son entry leaves an empty list rather than null, so callers such as
		// JobListAdapter can iterate getSon without a null check for objects built here.
		List<JobVo>  sons = new ArrayList<JobVo>();
		List<Map<String,Object>>  sonJson =(List<Map<String,Object>>)result.get("son");
		if(sonJson !=null) {
			for(Map<String,Object> map : sonJson) {
				sons.add(createJobVo(map));
			}
		} 
		jobVo.setSon(sons);
		
		return jobVo;
	}

}
