/*
 * Builds a two-button AlertDialog, shows it at once and returns it so the caller can dismiss it
 * later. show takes the caller's button labels and one shared listener; showConfirm uses the app's
 * OK and Cancel strings with a separate listener for each button.
 */
package com.dorsario.lock.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dorsario.lock.R;

/**
 * 标题、提示和两个按钮的提示框。两个按钮都回调同一个监听，which为
 * DialogInterface.BUTTON_POSITIVE（确定）或BUTTON_NEGATIVE（取消）
 */
public class ConfirmDialog {

	public static Dialog show(Context context, String title, String message, String okText,
			String cancelText, DialogInterface.OnClickListener listener) {
		// Even with a null listener, either button closes the dialog, because AlertDialog
		// dismisses itself after any button click.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, listener).setNegativeButton(cancelText, listener)
				.show();
	}

	// 确定、取消按钮各有监听
	public static Dialog showConfirm(Context context, String title, String message,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.dialog_ok, okListener)
				.setNegativeButton(R.string.dialog_cancel, cancelListener).show();
	}
}
