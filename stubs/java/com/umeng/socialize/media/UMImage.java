// Stand-in for Umeng social sharing (com.umeng.socialize): a shared image, given by address or as a bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage implements UMediaObject {
	public final String url;
	public final Bitmap bitmap;

	public UMImage(Context context, String url) {
		this.url = url;
		this.bitmap = null;
	}

	public UMImage(Context context, Bitmap bitmap) {
		this.url = null;
		this.bitmap = bitmap;
	}
}
