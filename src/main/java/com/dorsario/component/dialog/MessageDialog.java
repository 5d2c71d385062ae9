/*
 * Wraps a fixed layout: title, message, close icon, custom container, input box and two buttons,
 * each made visible only by its setter. Buttons are wired through setButton, which runs the
 * caller's listener and can then dismiss the dialog. updateButtons keeps the divider visible only
 * while both buttons are. The static showPermissionDialog builds a non-cancelable dialog that
 * sends the user to this app's system settings page, and keeps it in sPermissionDialog until it is
 * dismissed.
 */
package com.dorsario.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorsario.lock.R;

/**
 * 提示对话框：标题、内容、可选的输入框或自定义内容，下方取消/确定两个按钮（设置了才显示）
 */
public class MessageDialog extends Dialog {

    /**
     * Holds the latest dialog from showPermissionDialog. That dialog's own dismiss listener clears
     * it, and the next call replaces it without dismissing the earlier dialog.
     */
    private static MessageDialog sPermissionDialog;

    private final TextView titleView;
    private final TextView messageView;
    private final TextView closeView;
    private final FrameLayout customContainer;
    private final EditText editText;
    private final TextView negativeButton;
    private final TextView positiveButton;
    private final View buttonDivider;

    public MessageDialog(Context context) {
        super(context, R.style.ComponentDialog);
        super.setContentView(R.layout.component_message_dialog);
        titleView = (TextView) findViewById(R.id.component_dialog_title);
        messageView = (TextView) findViewById(R.id.component_dialog_message);
        closeView = (TextView) findViewById(R.id.component_dialog_close);
        customContainer = (FrameLayout) findViewById(R.id.component_dialog_custom);
        editText = (EditText) findViewById(R.id.component_dialog_edit);
        negativeButton = (TextView) findViewById(R.id.component_dialog_negative);
        positiveButton = (TextView) findViewById(R.id.component_dialog_positive);
        buttonDivider = findViewById(R.id.component_dialog_button_divider);
        // Kept hidden until a setter supplies content, so a bare dialog shows no title, message or
        // buttons; updateButtons then hides the divider too.
        titleView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        updateButtons();
    }

    /**
     * Sends the text to the layout's own title view and hides that view for empty text.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getText(messageId));
    }

    public void setMessageRes(int messageId) {
        setMessage(messageId);
    }

    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    public TextView getMessageView() {
        return messageView;
    }

    /**
     * 显示单行输入框
     */
    public void showEditText(String hint, int maxLength) {
        showInput(hint, maxLength, 1);
    }

    /**
     * 显示输入框：提示文字、最多字数、显示行数
     */
    public void showInput(String hint, int maxLength, int lines) {
        editText.setHint(hint);
        // A maxLength of 0 or less leaves the existing filters in place, so an earlier limit
        // stays.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // A value above one turns on multi-line input with at least that many lines and top-left
        // text; otherwise input is forced to one line.
        if (lines > 1) {
            editText.setSingleLine(false);
            editText.setMinLines(lines);
            editText.setGravity(Gravity.TOP | Gravity.LEFT);
        } else {
            editText.setSingleLine(true);
        }
        editText.setVisibility(View.VISIBLE);
    }

    public EditText getEditText() {
        return editText;
    }

    public String getInputText() {
        return editText.getText().toString();
    }

    public void setCustomView(View view, ViewGroup.LayoutParams params) {
        // Keeps only one custom view; a later call replaces the earlier one.
        customContainer.removeAllViews();
        customContainer.addView(view, params);
        customContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 确定按钮：先回调，再关闭对话框。文字为 0 时用“确定”
     */
    public void setPositiveButton(int textId, View.OnClickListener listener) {
        setButton(positiveButton, textId, R.string.component_ok, listener, true);
    }

    /**
     * 确定按钮：只回调，对话框由调用方关闭
     */
    public void setPositiveButtonKeepOpen(int textId, View.OnClickListener listener) {
        setButton(positiveButton, textId, R.string.component_ok, listener, false);
    }

    /**
     * 取消按钮：先回调，再关闭对话框。文字为 0 时用“取消”
     */
    public void setNegativeButton(int textId, View.OnClickListener listener) {
        setButton(negativeButton, textId, R.string.component_cancel, listener, true);
    }

    public void showNegativeButton(boolean show) {
        setNegativeVisible(show);
    }

    public void setNegativeVisible(boolean visible) {
        negativeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateButtons();
    }

    public void setConfirmVisible(boolean visible) {
        positiveButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateButtons();
    }

    /**
     * 右上角的关闭按钮，设置后显示
     */
    public void setOnCloseClickListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
        // Passing null hides the close button again.
        closeView.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Serves both buttons. A textId of 0 falls back to defaultTextId and the button becomes
     * visible. Each click runs the listener first, then dismisses only if dismissAfter is set and
     * the dialog is still showing, so a listener that already dismissed it causes no second
     * dismiss.
     */
    private void setButton(TextView button, int textId, int defaultTextId, final View.OnClickListener listener,
                           final boolean dismissAfter) {
        button.setText(textId == 0 ? defaultTextId : textId);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (dismissAfter && isShowing()) {
                    dismiss();
                }
            }
        });
        updateButtons();
    }

    private void updateButtons() {
        // The divider sits between the buttons, so it shows only when both are visible; every
        // visibility change calls this again.
        boolean both = negativeButton.getVisibility() == View.VISIBLE && positiveButton.getVisibility() == View.VISIBLE;
        buttonDivider.setVisibility(both ? View.VISIBLE : View.GONE);
    }

    /**
     * 正在显示的权限提示框，没有（或已关闭）时为 null
     */
    public static MessageDialog getShowingDialog() {
        return sPermissionDialog;
    }

    /**
     * 权限被拒后的提示：去设置打开本应用的详情页；finishOnCancel 为 true 时取消即关闭页面
     */
    public static MessageDialog showPermissionDialog(final Activity activity, final boolean finishOnCancel, String message) {
        // Returns null without showing anything when there is no activity or the activity is
        // finishing.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitle(R.string.component_permission_title);
        dialog.setMessage(message);
        // Back key and outside touches are ignored, so only the two buttons close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // setButton dismisses after this runs; when finishOnCancel is true the activity is also
        // finished.
        dialog.setNegativeButton(R.string.component_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finishOnCancel) {
                    activity.finish();
                }
            }
        });
        dialog.setPositiveButton(R.string.component_go_settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's details page in system settings; the dialog then dismisses
                // itself through setButton.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        });
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface closed) {
                // Clears the field only while it still points to this dialog, so closing an older
                // dialog does not forget a newer one stored since.
                if (sPermissionDialog == closed) {
                    sPermissionDialog = null;
                }
            }
        });
        sPermissionDialog = dialog;
        dialog.show();
        return dialog;
    }

    public static MessageDialog showMessage(Activity activity, boolean finishOnCancel, String message) {
        return showPermissionDialog(activity, finishOnCancel, message);
    }

    public static MessageDialog show(Activity activity, String message) {
        return showPermissionDialog(activity, false, message);
    }
}
