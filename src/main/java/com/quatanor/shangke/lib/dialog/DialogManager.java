package com.quatanor.shangke.lib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.lib.constant.LayoutValue;
import com.quatanor.shangke.lib.http.HttpManager;

/**
 * 全局对话框管理：进度框、消息框和底部弹出框。
 */
public class DialogManager {

	private static DialogManager mInstance;
	/** 请求进度框 */
	private CustomDialog progressDialog;
	/** 最近一次弹出的消息框或底部框 */
	private CustomDialog customDialog;

	private DialogManager() {
	}

	public synchronized static DialogManager getInstance() {
		if (mInstance == null) {
			mInstance = new DialogManager();
		}
		return mInstance;
	}

	/**
	 * A progress dialog already showing is closed and the current request stopped before the new
	 * one opens. Cancelling by back or an outside touch also stops the current request.
	 */
	public void showProgressDialog(Context context) {
		// Read into a local: a worker thread may dismiss and clear the field meanwhile.
		CustomDialog dialog = progressDialog;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			HttpManager.stopCurrentRequest();
		}
		dialog = new CustomDialog(context, R.style.Theme_Progress);
		progressDialog = dialog;
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// 取消对话框时终止请求
				HttpManager.stopCurrentRequest();
			}
		});
		Window window = dialog.getWindow();
		// Not focusable, so key and focus input stays with the window underneath.
		window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		window.setContentView(LayoutInflater.from(context).inflate(R.layout.progress_dialog, null));
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = 0.0f;// 除去进度框背景灰色部分
		lp.width = LayoutValue.SCREEN_WIDTH / 2;
		lp.height = LayoutValue.SCREEN_WIDTH / 3;
		window.setAttributes(lp);
		dialog.show();
	}

	/**
	 * May be called from any thread; Dialog.dismiss posts itself to the dialog's own thread.
	 */
	public void dissMissProgressDialog() {
		CustomDialog dialog = progressDialog;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		progressDialog = null;
	}

	public void showMessageDialogWithSingleButton(Context context, String message, OnClickListener listener) {
		showMessageDialogWithSingleButton(context, "", message, listener);
	}

	public void showMessageDialogWithSingleButton(Context context, String title, String message, OnClickListener listener) {
		showMessageDialogWithSingleButton(context, title, message, listener, Gravity.CENTER);
	}

	/**
	 * @param gravity 消息文字的对齐方式(Gravity)
	 */
	public void showMessageDialogWithSingleButton(Context context, String title, String message, OnClickListener listener,
			int gravity) {
		showMessageDialog(context, null, null, title, message, listener, gravity, false);
	}

	public void showMessageDialogWithDoubleButton(Context context, String message, OnClickListener listener) {
		showMessageDialogWithDoubleButtonSelf(context, null, null, "", message, listener);
	}

	/**
	 * Button labels, title and message are given by the caller; an empty label keeps 确定/取消
	 * and an empty title is hidden.
	 */
	public void showMessageDialogWithDoubleButtonSelf(Context context, String confirmText, String cancelText, String title,
			String message, OnClickListener listener) {
		showMessageDialog(context, confirmText, cancelText, title, message, listener, Gravity.CENTER, true);
	}

	/**
	 * Either button is passed to the listener (confirm has the id btn_confirm_on_dialog), then the
	 * dialog closes.
	 */
	private void showMessageDialog(Context context, String confirmText, String cancelText, String title, String message,
			final OnClickListener listener, int gravity, boolean doubleButton) {
		final CustomDialog dialog = new CustomDialog(context, R.style.Theme_Message_Dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
		TextView titleView = (TextView) view.findViewById(R.id.tv_title_on_dialog);
		titleView.setText(title);
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		TextView messageView = (TextView) view.findViewById(R.id.tv_message_on_dialog);
		messageView.setText(message);
		messageView.setGravity(gravity);
		Button confirmButton = (Button) view.findViewById(R.id.btn_confirm_on_dialog);
		Button cancelButton = (Button) view.findViewById(R.id.btn_cancel_on_dialog);
		if (!TextUtils.isEmpty(confirmText)) {
			confirmButton.setText(confirmText);
		}
		if (!TextUtils.isEmpty(cancelText)) {
			cancelButton.setText(cancelText);
		}
		cancelButton.setVisibility(doubleButton ? View.VISIBLE : View.GONE);
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		};
		confirmButton.setOnClickListener(onClickListener);
		cancelButton.setOnClickListener(onClickListener);
		dialog.setContentView(view);
		customDialog = dialog;
		dialog.show();
	}

	/**
	 * Shows the caller's view in a dialog at the bottom of the screen, as wide as the screen.
	 */
	public void showDialogFromButtomFill(Context context, View view) {
		CustomDialog dialog = new CustomDialog(context, R.style.Theme_Message_Dialog);
		ViewGroup container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_bottom_fill, null);
		container.addView(view);
		dialog.setContentView(container);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		customDialog = dialog;
		dialog.show();
	}

	public void dissMissCustomDialog() {
		if (customDialog != null && customDialog.isShowing()) {
			customDialog.dismiss();
		}
		customDialog = null;
	}
}
