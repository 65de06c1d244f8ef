/*
 * Download callbacks: a start notice, loading progress as total and current counts, then success
 * with data and URL or failure.
 */
package com.quatanor.shangke.lib.http;

import com.lidroid.xutils.exception.HttpException;

public interface HttpCallBackDownLoad {
	public boolean onSucess(Object data, String url);

	public boolean onFailure(HttpException error, String msg);

	public void onLoading(long total, long current, boolean isUploading);

	public void downLoadStart();
}
