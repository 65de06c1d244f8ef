/*
 * Process-wide singleton holding quiz lists per lesson, plus an age-level table set from outside.
 * Lists are stored under LessionInfo keys but looked up by lesson id through a linear scan, so the
 * id-based and object-based getters reach the same entries.
 */
package com.quatanor.shangke.lib.service;

import com.quatanor.shangke.lib.model.LessionInfo;
import com.quatanor.shangke.lib.model.Quiz;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class QuizService {

	private static QuizService mInstence;

	private Map<LessionInfo, List<Quiz>> cacheQuiz = new HashMap<LessionInfo, List<Quiz>>();

	private QuizService() {
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public synchronized static QuizService getInstence() {
		if (mInstence == null) {
			mInstence = new QuizService();
		}
		return mInstence;
	}

	/**
	 * 加入试题
	 * @param llession
	 * @param quizs
	 */
	public void addQuizs(LessionInfo llession, List<Quiz> quizs) {
		// An existing list is replaced when the key counts as equal under LessionInfo's equals and
		// hashCode.
		cacheQuiz.put(llession, quizs);
	}
	/**
	 * Returns the first entry whose key id equals lessionid, or null if none does; if several keys
	 * share an id, HashMap iteration order decides which one wins. lessionid must not be null.
	 */
	public List<Quiz> getQuizs(String lessionid) {
		List<Quiz> quizs = null;
		Set<Entry<LessionInfo, List<Quiz>>> set = cacheQuiz.entrySet();
		for (Entry<LessionInfo, List<Quiz>> entry : set) {
			LessionInfo lession = entry.getKey();
			if(lessionid.equals(lession.getId())){
				quizs = entry.getValue();
				break;
			}
		}
		return quizs;
	}
	
	public List<Quiz> getQuizs(LessionInfo llession){
		return getQuizs(llession.getId());
	}
	/**
	 * 年龄等级
	 */
	private List<Map<String, String>> agelevel; 
	public void setAgeLevel(List<Map<String, String>> agelevelvo){
		this.agelevel = agelevelvo;
	}
	public String getAgeLevel(int index){
		String level = "";
		// Returns "" when no table is set or the index is past the end; the index must be
		// non-negative. If the row has no "level" key, the result is null.
		if(this.agelevel != null && this.agelevel.size()>index){
			Map<String,String> results = this.agelevel.get(index);
			level = results.get("level");
		}
		return level;
	}
}
