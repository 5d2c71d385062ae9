/*
 * Keeps at most one static progress dialog. show dismisses any current dialog before creating a
 * new one, and dismiss clears the reference.
 */
package com.dorrafen.micropay.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求网关时的进度对话框，同一时间只有一个
 */
public class LoadingDialogHelper {

    private static ProgressDialog dialog;

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void show(Context context) {
        show(context, true);
    }

    public static void show(Context context, boolean cancelable) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage("请稍候...");
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }
}
