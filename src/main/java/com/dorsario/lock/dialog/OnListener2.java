/*
 * Callbacks for a dialog's confirm and cancel buttons; only the confirm callback must be
 * implemented.
 */
package com.dorsario.lock.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * 对话框确定按钮的回调。view为对话框的内容控件：输入框对话框中是EditText，其余为被点击的按钮
 */
public interface OnListener2 {
	void onPositiveListener(View view);

	/** 取消按钮：多数调用者不处理 */
	default void onNegtiveListener(Dialog dialog) {
	}
}
