/*
 * Builds untitled dialogs from the dialog_progress layout, putting the message into its message
 * view and applying the given cancelability and cancel listener; show builds one the same way,
 * displays it and returns it so the caller can dismiss it later.
 */
package com.dorsario.lock.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.TextView;

import com.dorsario.lock.R;

/**
 * 加载中对话框：转圈加一句提示。用户取消时回调cancelListener
 */
public class ProgressDialogFactory {

	public static Dialog create(Context context, int messageId, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		// Resolves the string resource and delegates to the String overload.
		return create(context, context.getString(messageId), cancelable, cancelListener);
	}

	public static Dialog create(Context context, String message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		Dialog dialog = new Dialog(context);
		// requestWindowFeature has to come before setContentView, so the title is removed first.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_progress);
		((TextView) dialog.findViewById(R.id.progress_dialog_message)).setText(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}

	public static Dialog show(Context context, String message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		Dialog dialog = create(context, message, cancelable, cancelListener);
		dialog.show();
		return dialog;
	}
}
