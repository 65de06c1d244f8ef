// Stand-in for xUtils 2 (com.lidroid.xutils): one request over HttpURLConnection on a worker thread, its callbacks posted to the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Does the whole request on the thread that calls run: GET parameters go into the query string,
 * other bodies are written out, and the response is streamed to target or read as UTF-8 text.
 * Every callback goes through post, which drops it once cancel is called; a status of 300 or more
 * fails with that code, and an IOException fails with code 0.
 */
public class HttpHandler<T> implements Runnable {
	private static final int TIMEOUT = 15000;
	/** Least time between two onLoading calls of a download. */
	private static final long LOADING_RATE = 1000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final RequestCallBack<T> callBack;
	/** Where a download is written; null for a request whose body is read as text. */
	private final File target;
	private volatile boolean cancelled;

	public HttpHandler(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack, File target) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.callBack = callBack;
		this.target = target;
	}

	/** Stops the transfer; no further callbacks are made. */
	public void cancel() {
		cancelled = true;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		HttpURLConnection conn = null;
		try {
			String address = url;
			HttpEntity entity = params == null ? null : params.getEntity();
			// A GET carries its parameters in the query string.
			if (method == HttpMethod.GET && entity != null) {
				address += (address.contains("?") ? "&" : "?") + EntityUtils.toString(entity);
				entity = null;
			}
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.name());
			if (entity != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
				OutputStream body = conn.getOutputStream();
				entity.writeTo(body);
				body.close();
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				fail(new HttpException(code, conn.getResponseMessage()));
				return;
			}
			final long total = conn.getContentLengthLong();
			InputStream in = conn.getInputStream();
			OutputStream out = target != null ? new FileOutputStream(target) : new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			long current = 0;
			long lastLoading = 0;
			int n;
			try {
				while ((n = in.read(buf)) != -1) {
					if (cancelled) {
						return;
					}
					out.write(buf, 0, n);
					current += n;
					if (target != null && System.currentTimeMillis() - lastLoading >= LOADING_RATE) {
						lastLoading = System.currentTimeMillis();
						loading(total, current);
					}
				}
			} finally {
				in.close();
				out.close();
			}
			if (target != null) {
				loading(total, current);
			}
			final ResponseInfo<T> info = new ResponseInfo<T>(target != null ? (T) target
					: (T) ((ByteArrayOutputStream) out).toString("UTF-8"));
			post(new Runnable() {
				public void run() {
					callBack.onSuccess(info);
				}
			});
		} catch (IOException e) {
			fail(new HttpException(e));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void loading(final long total, final long current) {
		post(new Runnable() {
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private void fail(final HttpException error) {
		post(new Runnable() {
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}

	/** Runs r on the main thread unless the request was cancelled by then. */
	private void post(final Runnable r) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (!cancelled) {
					r.run();
				}
			}
		});
	}
}
