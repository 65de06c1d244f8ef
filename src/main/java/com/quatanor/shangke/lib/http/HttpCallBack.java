/*
 * Callback passed to HttpManager.requestPost; each hook gets a method string plus a result map,
 * raw result text, or error.
 */
package com.quatanor.shangke.lib.http;

import com.lidroid.xutils.exception.HttpException;

import java.util.Map;

public interface HttpCallBack {
	public boolean doSucess(Map<String, Object> resultMap, String method);

	public boolean doFailure(HttpException error, String msg, String method);

	public boolean httpCallBackPreFilter(String result, String method);
}
