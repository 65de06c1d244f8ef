/*
 * Builds form parameters for the favorites endpoints and posts them through HttpManager, passing
 * the caller's callback along. Most requests first add the logged-in user's data to the map
 * through setRequestUserData, tagged with the calling method's name, and then add their own
 * fields. getFavoriteList sends a page number with a fixed count.
 */
package com.quatanor.shangke.lib.http;

import com.quatanor.shangke.lib.model.User;
import com.quatanor.shangke.lib.service.UserService;

import java.util.HashMap;

public class FavoriteRequestCenter {

	public static final String FAVORITE_LIST = "/favorite/read/";
	public static final String FAVORITE_OR_NOT = "/favorite/operation";
	public static final String FAVORITE_READ_INFO = "/read/info";

	// 获取收藏列表，每页9条
	public static void getFavoriteList(String typeId, int page, HttpCallBack httpCallBack) {

		User user = UserService.getInstence().getLoginUser();
		HashMap<String, String> pMap = new HashMap<String, String>();
		HttpManager.setRequestUserData(user, pMap, "getFavoriteList");
		pMap.put("typeid", typeId);
		pMap.put("page", page + "");
		// The count is fixed at 9, so the caller only chooses the page number.
		pMap.put("count", "9");

		HttpManager.requestPost(pMap, FAVORITE_LIST, httpCallBack);
	}

	// 收藏课程
	public static void favoriteLesson(String elid, String type_id, HttpCallBack httpCallBack) {

		User user = UserService.getInstence().getLoginUser();
		HashMap<String, String> pMap = new HashMap<String, String>();
		HttpManager.setRequestUserData(user, pMap, "favoriteLesson");
		// noFavoriteLesson uses the same endpoint; flag 0 here adds the favorite, while flag 1
		// there removes it.
		pMap.put("flag", "0");
		pMap.put("type_id", type_id);
		pMap.put("el_id", elid);

		HttpManager.requestPost(pMap, FAVORITE_OR_NOT, httpCallBack);
	}

	// 取消收藏
	public static void noFavoriteLesson(String elid, String type_id, HttpCallBack httpCallBack) {

		User user = UserService.getInstence().getLoginUser();
		HashMap<String, String> pMap = new HashMap<String, String>();
		HttpManager.setRequestUserData(user, pMap, "noFavoriteLesson");
		pMap.put("flag", "1");
		pMap.put("type_id", type_id);
		pMap.put("el_id", elid);

		HttpManager.requestPost(pMap, FAVORITE_OR_NOT, httpCallBack);
	}

	public static String LessionIsFavorite = "/favorite/isfavorite";

	// 该课程/常识是否被收藏
	public static void requestLessionIsFavorite(String elId, String typeId, HttpCallBack httpCallBack) {

		User user = UserService.getInstence().getLoginUser();
		HashMap<String, String> pMap = new HashMap<String, String>();
		HttpManager.setRequestUserData(user, pMap, "requestLessionIsFavorite");
		// Uses the same type_id and el_id keys as the favorite operations, so one lesson pair can
		// be checked and then toggled.
		pMap.put("type_id", typeId);
		pMap.put("el_id", elId);
		HttpManager.requestPost(pMap, LessionIsFavorite, httpCallBack);
	}

	public static void requestLessionFavoriteDetail(String readid, HttpCallBack httpCallBack) {

		UserService.getInstence().getLoginUser();
		HashMap<String, String> pMap = new HashMap<String, String>();
		// The map carries only read_id, because setRequestUserData is not called for this request.
		pMap.put("read_id", readid);
		HttpManager.requestPost(pMap, FAVORITE_READ_INFO, httpCallBack);
	}

}
