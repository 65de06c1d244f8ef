package com.quatanor.shangke.lib.http;

import com.lidroid.xutils.exception.HttpException;

import java.util.Map;

/**
 * Passed to HttpManager.requestPost to receive the result of a request.
 */
public interface HttpCallBack {
	public boolean doSucess(Map<String, Object> data, String msg);

	public boolean doFailure(HttpException error, String id, String msg);

	public boolean httpCallBackPreFilter(String urlCustom, String jsonData);
}
