// Stand-in for xUtils 2 (com.lidroid.xutils): callbacks of a request, all run on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
	/** A flag for the callback's owner; the request itself goes on. */
	private boolean interrupt;

	public boolean isInterrupt() {
		return interrupt;
	}

	public void setInterrupt(boolean interrupt) {
		this.interrupt = interrupt;
	}

	public void onStart() {
	}

	/** Download progress: current bytes of total (-1 when the server sends no length). */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
