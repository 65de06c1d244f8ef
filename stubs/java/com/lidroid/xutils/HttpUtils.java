// Stand-in for xUtils 2 (com.lidroid.xutils): starts requests and downloads on a background pool.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	/** Sends the request; the callback gets the response body as UTF-8 text. */
	public HttpHandler<String> send(HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		HttpHandler<String> handler = new HttpHandler<String>(method, url, params, callBack, null);
		EXECUTOR.execute(handler);
		return handler;
	}

	/**
	 * GETs url into the file target, reporting progress through onLoading. The app passes false for
	 * autoResume and autoRename, so the file is always written from the start under the given name.
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
		HttpHandler<File> handler = new HttpHandler<File>(HttpMethod.GET, url, null, callBack, new File(target));
		EXECUTOR.execute(handler);
		return handler;
	}
}
