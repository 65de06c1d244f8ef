/*
 * Loads one image from a URL on a background thread and shows it in an ImageView. onPreExecute
 * sets the placeholder resource as the background, doInBackground fetches and decodes the bytes
 * over HTTP, and onPostExecute sets the bitmap only when decoding produced one. executeImage is
 * the entry point and starts the task only while no load is marked in progress.
 */
package com.quatanor.shangke.lib.http;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.quatanor.shangke.lib.log.LogGloble;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapLoadyTask extends AsyncTask<String, Void, Drawable> {

	private ImageView imageView;
	private int loadingResId;
	/**
	 * Static, so every instance shares it: it is set in onPreExecute and cleared when
	 * doInBackground ends, whether it succeeds or fails.
	 */
	private static boolean isRequesting = false;

	private BitmapLoadyTask() {
	}

	public BitmapLoadyTask(ImageView imageView, int loadingResId) {

		this.imageView = imageView;
		this.loadingResId = loadingResId;

	}

	public BitmapLoadyTask(ImageView imageView, int loadingResId, boolean reStart) {

		this.imageView = imageView;
		this.loadingResId = loadingResId;

		// Clears the shared flag whatever reStart holds, so the next executeImage call can start.
		isRequesting = false;
	}

	@Override
	protected void onPreExecute() {

		isRequesting = true;
		super.onPreExecute();
		imageView.setBackgroundResource(loadingResId);
	}

	@Override
	protected Drawable doInBackground(String... params) {
		String urlString = params[0];
		BitmapDrawable bitmap = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(20000);
			conn.setRequestProperty("Content-Type", "UTF-8");

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				bitmap = new BitmapDrawable(in);
				in.close();
			}

		} catch (Exception e) {
			LogGloble.exceptionPrint(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			isRequesting = false;
		}

		return bitmap;

	}

	@Override
	protected void onPostExecute(Drawable result) {
		if (result != null) {
			imageView.setImageBitmap(((BitmapDrawable) result).getBitmap());
		}

	}

	public void executeImage(String url) {
		if (!isRequesting) {
			execute(url);
		}

	}

}
