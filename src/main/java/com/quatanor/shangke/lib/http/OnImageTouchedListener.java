/*
 * Callback for a touch on an image.
 */
package com.quatanor.shangke.lib.http;

public interface OnImageTouchedListener {
	/**
	 * 图片触摸时触发
	 */
	public void onImageTouched();
}
