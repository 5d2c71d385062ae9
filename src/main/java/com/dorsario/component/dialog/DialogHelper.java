/*
 * Shows toasts with custom layouts and manages one progress dialog for an activity. showProgress
 * first has dismissProgress close any current dialog, then builds a CommonProgressDialog on the UI
 * thread. Both steps go through runOnUiThread, so they run in call order. finish dismisses the
 * dialog and drops the activity, after which a show that is already posted does nothing.
 */
package com.dorsario.component.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsario.baselib.format.Logger;
import com.dorsario.component.R;
import com.dorsario.component.util.DeviceUtil;
import com.dorsario.component.util.DisplayUtil;

public class DialogHelper {
    private Activity mActivity;
    /**
     * Written inside UI-thread runnables and set to null once the dialog is dismissed.
     */
    private AlertDialog progressDialog;

    public DialogHelper(Activity activity) {
        mActivity = activity;
    }

    public static Toast showToast(CharSequence msg, int duration, Context context) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        View toastView = inflater.inflate(R.layout.common_toast, null);
        TextView tv = (TextView) toastView.findViewById(android.R.id.message);
        tv.setText(msg);
        toast.setView(toastView);
        // On tablets the toast is centred and shifted up by 30 dp, since a negative y offset moves
        // it upward.
        if (DeviceUtil.isTablet(context)) {
            toast.setGravity(Gravity.CENTER, 0, DisplayUtil.dpToPx(context, -30));
        }
        toast.setDuration(duration);
        toast.show();
        return toast;
    }

    public static Toast showCustomToast(int layoutId, CharSequence msg, int duration, Context context) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        View toastView = inflater.inflate(layoutId, null);
        // The layout must contain a TextView with id android.R.id.message, or setText fails on a
        // null view.
        TextView tv = (TextView) toastView.findViewById(android.R.id.message);
        tv.setText(msg);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.show();
        return toast;
    }

    public void showProgress(CharSequence message) {
        // Defaults are not cancelable, no cancel listener and the bar visible.
        showProgress(message, false, null, true);
    }

    public void showProgress(final CharSequence message, final boolean cancelable,
                             final DialogInterface.OnCancelListener canceledListener, final boolean isProgressBarVisible) {
        dismissProgress();

        mActivity.runOnUiThread(() -> {
            // Checked again because finish may clear the activity, or the activity may start
            // finishing, before this runnable runs.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }

            progressDialog = new CommonProgressDialog(mActivity);
            progressDialog.setMessage(message);
            ((CommonProgressDialog)progressDialog).setProgressBarVisible(isProgressBarVisible);
            progressDialog.setCancelable(cancelable);
            progressDialog.setOnCancelListener(canceledListener);
            progressDialog.show();
            // Touching outside never cancels the dialog, even when cancelable is true.
            progressDialog.setCanceledOnTouchOutside(false);
        });
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // Checked again because the dialog may have changed between posting and
                    // running; the field is cleared even if dismiss throws.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            Logger.warn("DialogHelper", "DialogHelper.dismissProgressDialog(): exception=" + e);
                        } finally {
                            progressDialog = null;
                        }
                    }
                }
            });
        }
    }

    public void finish() {
        dismissProgress();
        mActivity = null;
    }
}
