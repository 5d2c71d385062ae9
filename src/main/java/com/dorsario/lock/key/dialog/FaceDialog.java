/*
 * A dialog with no title and a transparent window background that stays open when the user taps
 * outside it.
 */
package com.dorsario.lock.key.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * 居中的提示框（无标题、透明底），内容由调用方 setContentView 给出
 */
public class FaceDialog extends Dialog {

    public FaceDialog(Context context) {
        super(context);
        // Must run before any content is set, so it is done here, ahead of the caller's
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        setCanceledOnTouchOutside(false);
    }
}
