/*
 * Holds the logged-in user in memory and persists that user's info map to user.txt under the app
 * storage path. setLoginUser writes the head image, nickname and scode into the shared
 * TyuDefine.USER_INFO map and saves it. getLoginUser falls back to getUserFromLocal, which reloads
 * that map and rebuilds a User from it. Static helpers read and write plain values in the
 * "userService" preferences file, and JobQuiz is stored as JSON in its own "Job_Quiz" file.
 */
package com.quatanor.shangke.lib.service;

import android.content.Context;
import android.text.TextUtils;

import com.quatanor.shangke.base.BaseApplication;
import com.quatanor.shangke.lib.model.JobQuiz;
import com.quatanor.shangke.lib.model.User;
import com.quatanor.shangke.lib.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.Map;

import tyu.common.utils.TyuBaseUtils;
import tyu.model.TyuDataBinder;
import tyu.model.TyuDefine;

public class UserService {

	private static UserService mInstence;

	private User user;

	/**
	 * shared preffenence 文件
	 */
	private static final String userService = "userService";
	/**
	 * 登陆用户名
	 */
	private static final String login_name = "login_name";
	/**
	 * 登陆密码
	 */
	private static final String login_password = "login_password";
	
	/**
	 * JobQuiz测试
	 */
	private static final String Job_Quiz = "Job_Quiz";

	private UserService() {
	}

	public synchronized static UserService getInstence() {
		if (mInstence == null) {
			mInstence = new UserService();
		}
		return mInstence;
	}

	/**
	 * 保存String
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveValue(Context context, String key, String value) {
		// The context argument is ignored; the application context from BaseApplication is used
		// instead, and the same holds for the other three static helpers.
		SharedPreferencesUtil.saveValueTOFile(
				BaseApplication.getContext(), key, value,
				userService);
	}

	/**
	 * 保存boolean
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveValue(Context context, String key, boolean value) {
		SharedPreferencesUtil.saveValueTOFile(
				BaseApplication.getContext(), key, value,
				userService);

	}

	/**
	 * 获取键为key的boolean值
	 * 
	 * @param context
	 * @param key
	 * @param defaultValue
	 *            默认值
	 */
	public static boolean getBooleanValue(Context context, String key,
			boolean defaultValue) {
		return SharedPreferencesUtil.getBooleanValueOfFile(
				BaseApplication.getContext(), key, defaultValue,
				userService);
	}

	/**
	 * 获取键为key的String值
	 * 
	 * @param key
	 * @param defaultValue
	 *            默认值
	 * @return 键值
	 */
	public static String getStringValue(Context context, String key,
			String defaultValue) {
		return SharedPreferencesUtil.getStringValueOfFile(
				BaseApplication.getContext(), key, defaultValue,
				userService);
	}

	public void setLoginUser(User user) {
		this.user = user;
		// Only the head image, nickname and scode are written into the map; its other entries,
		// such as phone or email, keep their earlier values.
		if(user!=null){
			TyuDataBinder.TyuUserInfoBinder.setHeadImg(TyuDefine.USER_INFO, user.getHeadimg());
			TyuDataBinder.TyuUserInfoBinder.setNickName(TyuDefine.USER_INFO, user.getNick());
			TyuDataBinder.TyuUserInfoBinder.setScode(TyuDefine.USER_INFO, user.getScode());
		}else{
			// Logging out clears the shared map, so the save below writes null to the file.
			TyuDefine.USER_INFO = null;
		}
		TyuBaseUtils.saveObject(TyuDefine.USER_INFO, getLoginSavePath());
	}

	/**
	 * Checks only the in-memory field, so after a restart this is false until getLoginUser or
	 * getUserFromLocal has filled it.
	 */
	public boolean isLogin(){
		return user!=null;
	}
	
	public User getLoginUser() {
		return user==null?getUserFromLocal():user;
	}
	
	/**
	 * 保存JobQuiz
	 * @param jobQuiz
	 */
	public void saveJobQuiz(JobQuiz jobQuiz){
		// A null quiz is stored as an empty string, which getJobQuiz reads back as null.
		if(jobQuiz==null){
			SharedPreferencesUtil.saveValueTOFile(
					BaseApplication.getContext(), Job_Quiz, "",
					Job_Quiz);
		}else{
			Gson gson = new Gson();
			String jobStr = gson.toJson(jobQuiz);
			SharedPreferencesUtil.saveValueTOFile(
					BaseApplication.getContext(), Job_Quiz, jobStr,
					Job_Quiz);
		}
		
	}
	/**
	 * 获得Jobquiz本地内容
	 * @return
	 */
	public JobQuiz getJobQuiz(){
		String jobStr = SharedPreferencesUtil.getStringValueOfFile(
				BaseApplication.getContext(), Job_Quiz, "",
				Job_Quiz);
		JobQuiz jobVo=null;
		if(!TextUtils.isEmpty(jobStr)){
			Gson gson = new Gson();
			jobVo = gson.fromJson(jobStr, JobQuiz.class);
		}
		return jobVo;
	}

	public User getUserFromLocal(){
		// Replaces the global USER_INFO with whatever the file holds, as a side effect for every
		// other reader of that map.
		TyuDefine.USER_INFO = (Map<String, Object>) TyuBaseUtils.loadObject(getLoginSavePath());
		if(TyuDefine.USER_INFO!=null){
			Map<String, Object> userMap = TyuDefine.USER_INFO;
			
			String nick = TyuDataBinder.TyuUserInfoBinder.getNickName(userMap);
			String id = TyuDataBinder.TyuUserInfoBinder.getUserId(userMap) + "";
			String scode = TyuDataBinder.TyuUserInfoBinder.getScode(userMap);
			String phone = TyuDataBinder.TyuUserInfoBinder.getPhone(userMap);
			String email = TyuDataBinder.TyuUserInfoBinder.getEmail(userMap);
			String jobname = TyuDataBinder.TyuUserInfoBinder.getJobName(userMap);
			String levelname = TyuDataBinder.TyuUserInfoBinder.getLevelName(userMap);
			String headimg = TyuDataBinder.TyuUserInfoBinder.getHeadImg(userMap);
			
			// A record missing its scode, nickname or id yields null, but the in-memory user field
			// is left unchanged.
			if(TextUtils.isEmpty(scode)||TextUtils.isEmpty(nick)||TextUtils.isEmpty(id)){
				return null;
			}
			user = new User();
			user.setUserid(id);
			user.setScode(scode);
			user.setPhone(phone);
			user.setNick(nick);
			user.setEmail(email);
			user.setJobname(jobname);
			user.setLevelname(levelname);
			user.setHeadimg(headimg);
		}
		// When the file gives no map, this returns the current in-memory user, which may be null.
		return user;
	}
	
	/**
	 * Drops the in-memory user and rewrites the file from the shared map, so the next getLoginUser
	 * rebuilds the user from that file.
	 */
	public void saveUserToLocal(){
		user=null;
		TyuBaseUtils.saveObject(TyuDefine.USER_INFO, getLoginSavePath());
	}

	private String getLoginSavePath(){
		// The resulting path is the storage path, a separator, and then "user.txt".
		String sdCardPath = BaseApplication.APP_STORAGE_ABSOLUTE_PATH+File.separator;
		return sdCardPath + "user.txt";
	}
	
}
