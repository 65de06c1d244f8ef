/*
 * A plain Dialog subclass whose only addition is a constructor that takes a theme resource.
 */
package com.quatanor.shangke.lib.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 使用指定主题的Dialog，内容由调用者设置。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
}
