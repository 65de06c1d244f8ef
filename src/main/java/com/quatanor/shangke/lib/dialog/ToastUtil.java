/*
 * Shows short toasts centred on screen through a lazily created, synchronised singleton; the
 * resource overload first resolves the string from the given context.
 */
package com.quatanor.shangke.lib.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 屏幕中间显示的Toast
 */
public class ToastUtil {

	/**
	 * Holds no state; the instance serves only the getInstance call style.
	 */
	private static ToastUtil mInstance;

	private ToastUtil() {
	}

	public synchronized static ToastUtil getInstance() {
		if (mInstance == null) {
			mInstance = new ToastUtil();
		}
		return mInstance;
	}

	public void toastInCenter(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void toastInCenter(Context context, int resId) {
		toastInCenter(context, context.getString(resId));
	}
}
