/*
 * A titled confirm dialog built in one of two fixed modes: a plain message, or a text field with a
 * hint and default text. The constructor shows only the view the mode needs, and setMessage writes
 * to whichever is shown. On OK, the listener gets the field in input mode so it can read what was
 * typed.
 */
package com.dorsario.lock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsario.lock.R;

/**
 * 带标题的确认对话框。messageOnly为true时正文是一段提示；为false时正文是输入框，
 * setMessage给出输入提示，setDetailText给出默认内容，点确定时把输入框交给OnListener2
 */
public class ConfirmDialog2 extends Dialog implements View.OnClickListener {
	private final boolean messageOnly;
	private final TextView titleView;
	private final TextView messageView;
	private final EditText inputView;
	private OnListener2 listener;

	public ConfirmDialog2(Context context, boolean messageOnly) {
		super(context);
		this.messageOnly = messageOnly;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_confirm2);
		titleView = (TextView) findViewById(R.id.dialog_title);
		messageView = (TextView) findViewById(R.id.dialog_message);
		inputView = (EditText) findViewById(R.id.dialog_input);
		messageView.setVisibility(messageOnly ? View.VISIBLE : View.GONE);
		inputView.setVisibility(messageOnly ? View.GONE : View.VISIBLE);
		findViewById(R.id.dialog_ok).setOnClickListener(this);
		findViewById(R.id.dialog_cancel).setOnClickListener(this);
	}

	public ConfirmDialog2 setTitle(String title) {
		titleView.setText(title);
		return this;
	}

	// 标题颜色
	public ConfirmDialog2 setIconRes(int colorId) {
		// colorId is a color resource id, resolved here; an id that is not a color resource makes
		// the lookup throw.
		titleView.setTextColor(getContext().getResources().getColor(colorId));
		return this;
	}

	public ConfirmDialog2 setMessage(String message) {
		if (messageOnly) {
			messageView.setText(message);
		} else {
			inputView.setHint(message);
		}
		return this;
	}

	// 输入框的默认内容
	public ConfirmDialog2 setDetailText(String text) {
		inputView.setText(text);
		// Puts the cursor after the default text.
		inputView.setSelection(inputView.getText().length());
		return this;
	}

	/** 输入框只收数字密码（不显示明文） */
	public ConfirmDialog2 setInputMode() {
		// Number input with the password variation, so typed digits are hidden.
		inputView.setInputType(android.text.InputType.TYPE_CLASS_NUMBER
				| android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		return this;
	}

	// 确定按钮的文字
	public ConfirmDialog2 setConfirmText(String text) {
		((TextView) findViewById(R.id.dialog_ok)).setText(text);
		return this;
	}

	// 左边（取消）按钮的文字
	public ConfirmDialog2 setLeftButtonText(String text) {
		((TextView) findViewById(R.id.dialog_cancel)).setText(text);
		return this;
	}

	public ConfirmDialog2 setOnConfirmListener(OnListener2 listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_ok && listener != null) {
			// Only OK calls the listener; in message mode it gets the OK button view.
			listener.onPositiveListener(messageOnly ? v : inputView);
		}
		// Both buttons close the dialog.
		dismiss();
	}
}
