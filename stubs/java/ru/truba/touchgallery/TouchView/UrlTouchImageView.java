// Stand-in for TouchGallery (ru.truba.touchgallery): a page showing a TouchImageView loaded from a URL or a file path, with a progress bar meanwhile.
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Shows a centred ProgressBar until setUrl's worker thread has read the image (from the network
 * for http(s) addresses, from a file otherwise) and decoded it; the main thread then reveals the
 * TouchImageView with that bitmap, which is null when reading or decoding failed.
 */
public class UrlTouchImageView extends RelativeLayout {
	protected Context mContext;
	protected TouchImageView mImageView;
	protected ProgressBar mProgressBar;

	public UrlTouchImageView(Context ctx) {
		super(ctx);
		init(ctx);
	}

	public UrlTouchImageView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		init(ctx);
	}

	private void init(Context ctx) {
		mContext = ctx;
		mImageView = new TouchImageView(ctx);
		mImageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mImageView.setVisibility(View.GONE);
		addView(mImageView);
		mProgressBar = new ProgressBar(ctx);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		mProgressBar.setLayoutParams(params);
		addView(mProgressBar);
	}

	public TouchImageView getImageView() {
		return mImageView;
	}

	/**
	 * Loads the image off the main thread: http(s) addresses from the network, anything else as a
	 * local file path. The image shows once decoded.
	 */
	public void setUrl(final String url) {
		mImageView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in;
					long length;
					if (url.startsWith("http://") || url.startsWith("https://")) {
						URLConnection conn = new URL(url).openConnection();
						in = conn.getInputStream();
						length = conn.getContentLengthLong();
					} else {
						in = new FileInputStream(url);
						length = new File(url).length();
					}
					InputStreamWrapper bis = new InputStreamWrapper(in, 8192, length);
					bitmap = BitmapFactory.decodeStream(bis);
					bis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						mImageView.setScaleType(ImageView.ScaleType.MATRIX);
						mImageView.setImageBitmap(result);
						mImageView.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.GONE);
					}
				});
			}
		}).start();
	}
}
