/*
 * Sends a version-check POST through HttpManager with typeid fixed at 1 and passes the server's
 * reply to the given callback.
 */
package com.quatanor.shangke.lib.http;

import java.util.HashMap;

public class CheckVersionRequestCenter {

	public static final String CHECK_VERSION = "/system/checknewversion";

	// 检查当前APP是否有新的版本
	// typeid 1 安卓
	public static void checkVersion(HttpCallBack httpCallBack) {

		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("typeid", "1");
		HttpManager.requestPost(pMap, CHECK_VERSION, httpCallBack);

	}

}
