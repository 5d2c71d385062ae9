/*
 * A message dialog with OK and Cancel where either button closes it; two listeners may be set, and
 * both are consulted on each click.
 */
package com.dorsario.lock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.view.Window;
import android.widget.TextView;

import com.dorsario.lock.R;

/**
 * 确认对话框：一段提示，确定/取消两个按钮，点确定时回调OnListener2后关闭
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
	private final TextView messageView;
	private OnListener2 listener;
	private AdapterView.OnItemClickListener optionListener;

	public ConfirmDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_confirm);
		messageView = (TextView) findViewById(R.id.dialog_message);
		findViewById(R.id.dialog_ok).setOnClickListener(this);
		findViewById(R.id.dialog_cancel).setOnClickListener(this);
	}

	public ConfirmDialog setMessage(String message) {
		messageView.setText(message);
		return this;
	}

	/**
	 * Takes a string resource id.
	 */
	public ConfirmDialog setMessage(int messageId) {
		messageView.setText(messageId);
		return this;
	}

	/** 显示确定、取消两个按钮（构造时已经设好，保留给这样调用的界面） */
	public ConfirmDialog initButtons() {
		findViewById(R.id.dialog_ok).setVisibility(View.VISIBLE);
		findViewById(R.id.dialog_cancel).setVisibility(View.VISIBLE);
		return this;
	}

	public ConfirmDialog setOnConfirmListener(OnListener2 listener) {
		this.listener = listener;
		return this;
	}

	/** 按钮回调的另一种写法：确定为 index 1，取消为 index 0 */
	public ConfirmDialog setOnOptionClickListener(AdapterView.OnItemClickListener optionListener) {
		this.optionListener = optionListener;
		return this;
	}

	@Override
	public void onClick(View v) {
		// The OnListener2 callback fires only for OK and receives the OK button view.
		if (v.getId() == R.id.dialog_ok && listener != null) {
			listener.onPositiveListener(v);
		}
		if (optionListener != null) {
			// Runs for both buttons, after the OnListener2 callback when OK is pressed, with a
			// null parent and the button as the view.
			int index = v.getId() == R.id.dialog_ok ? 1 : 0;
			optionListener.onItemClick(null, v, index, index);
		}
		// Dismissal comes after the callbacks, so they still run while the dialog is showing.
		dismiss();
	}
}
