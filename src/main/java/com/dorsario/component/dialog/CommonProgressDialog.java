/*
 * Progress dialog with its own layout. The message, bar visibility and indeterminate mode are
 * stored first and applied to the views when the dialog is created. Setting the message or bar
 * visibility after creation only changes the stored fields.
 */
package com.dorsario.component.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorsario.component.R;

/**
 * 加载、进度提示框
 */
public class CommonProgressDialog extends ProgressDialog {

    public CommonProgressDialog(Context context) {
        super(context, R.style.AppDialogTheme);
    }

    private CharSequence message;
    private boolean progressBarVisible;
    private boolean indeterminate;

    private ProgressBar progressBar;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Captured before super.onCreate, so nothing that call does to the field can change the
        // mode applied at the end.
        boolean storedIndeterminate = indeterminate;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_progress_dialog);

        progressBar = (ProgressBar) findViewById(android.R.id.progress);
        messageView = (TextView) findViewById(R.id.message);

        updateViews();

        setIndeterminate(storedIndeterminate);
    }

    private void updateViews() {
        if (messageView != null) {
            messageView.setText(message);
        }
        // A null or empty message hides the text view entirely.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(progressBarVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
    }

    /**
     * 设置是否显示进度条
     */
    public void setProgressBarVisible(boolean visible) {
        this.progressBarVisible = visible;
    }

    @Override
    public void setIndeterminate(boolean indeterminate) {
        // Before onCreate the value is only stored; afterwards it goes straight to the bar.
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            this.indeterminate = indeterminate;
        }
    }
}
