/*
 * Builds parameter maps for the help-question list, user feedback and app-open statistics, then
 * sends each through HttpManager.requestPost. That method also adds channel_id and scode, plus
 * version and user_key for paths it treats as version 2.
 */
package com.quatanor.shangke.lib.http;

import android.os.Build;

import com.quatanor.shangke.lib.log.LogGloble;
import com.quatanor.shangke.lib.model.User;
import com.quatanor.shangke.lib.service.UserService;

import java.util.HashMap;

/**
 * 设置相关请求
 */
public class SettingRequestCenter {

	/**
	 * Paths are relative and appended to the base service URL by HttpManager; neither this path
	 * nor FEEDBACK gets version=2.
	 */
	public static final String COMM_QUESTIONS_LIST = "/user/help";// 获取常见问题列表
	public static final String FEEDBACK = "/user/feedback/";// 用户反馈,POST请求
	private static final String TAG = "SettingRequestCenter";
	/**
	 * Contains "/count/openapp", so requestPost marks this request as version 2.
	 */
	public static final String UserAppcoun= "/count/openapp/";

	/**
	 * 获取常见问题列表
	 * 
	 * @param start
	 *            请求的页码
	 * @param callBack
	 *            回调
	 */
	public static void getCommQuestions(int start, HttpCallBack callBack) {
		HashMap<String, String> parames = new HashMap<String, String>();
		parames.put("page", "" + start);
		// The page size is fixed at 9; start is sent as the page number, e.g. start 2 sends page
		// "2".
		parames.put("count", 9+"");
		HttpManager.requestPost(parames, COMM_QUESTIONS_LIST, callBack);
	}

	/**
	 * 用户反馈
	 * 
	 * @param content
	 *            反馈内容
	 * @param contact
	 *            联系方式
	 * @param callBack
	 */
	public static void feedBack(String content, String contact, HttpCallBack callBack) {
		User user = UserService.getInstence().getLoginUser();
		HashMap<String, String> parames = new HashMap<String, String>();
		// requestPost later overwrites scode from the same logged-in user, or with "" when nobody
		// is logged in.
		HttpManager.setRequestUserData(user, parames, "feedBack");
		parames.put("content", content);
		parames.put("contact", contact);
		parames.put("plant_id", "2");
		HttpManager.requestPost(parames, SettingRequestCenter.FEEDBACK, callBack);
	}
	
	/**用户打开时 统计
	 * type_id 需要传递 
	 *  */
	public static void userAppcoun(String type_id, String user_key, HttpCallBack callBack){
		
		User user = UserService.getInstence().getLoginUser();
		HashMap<String, String> parames = new HashMap<String, String>();
		//获取手机型号
		String MOBILEmodel=Build.MODEL;
//		获取SDK版本号
		String SDKVERSION=Build.VERSION.SDK;
//		系统版本
		String sysVERSION=Build.VERSION.RELEASE;
		parames.put("type_id", type_id);
		
		// Without a logged-in user, userid is sent as "0".
		parames.put("userid", user == null ? "0" : user.getUserid());
		parames.put("mb_model", MOBILEmodel);
		parames.put("mb_version", sysVERSION);
		// Because this path counts as version 2, requestPost replaces this user_key with
		// BaseApplication.userKey before sending.
		parames.put("user_key", user_key);
		
		HttpManager.requestPost(parames, SettingRequestCenter.UserAppcoun, callBack);
		// The SDK version appears only in this log line and is not sent.
		String info = "手机型号: "+MOBILEmodel+",\nSDK版本:"+SDKVERSION+",\n系统版本:"+sysVERSION; 
		
		LogGloble.i(TAG, info);
		
	}
}
