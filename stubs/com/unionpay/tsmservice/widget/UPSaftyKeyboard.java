/*
 * Stand-in for the UnionPay TSM SDK's com.unionpay.tsmservice.widget.UPSaftyKeyboard (the safe
 * input keyboard; vendor SDK, not served). Only what UPSaftyKeyboardClosure, its message callback,
 * reads: the three listeners, the current editor position and the hide hook (access$10400 is the
 * compiler's accessor the SDK's own closure calls; here it marks the keyboard hidden).
 */
package com.unionpay.tsmservice.widget;

public class UPSaftyKeyboard {

	public interface OnShowListener {
		void onShow();
	}

	public interface OnHideListener {
		void onHide();
	}

	public interface OnEditorChangeListener {
		void onEditorChanged(int position);
	}

	OnShowListener showListener;
	OnHideListener hideListener;
	OnEditorChangeListener editorChangeListener;
	int editorPosition;
	boolean showing;

	static void access$10400(UPSaftyKeyboard keyboard) {
		keyboard.showing = false;
	}
}
