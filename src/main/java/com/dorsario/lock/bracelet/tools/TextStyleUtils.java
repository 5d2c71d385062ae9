/*
 * Sets only the typeface of a TextView, bold monospace, and does nothing for a null view; size and
 * colour stay as set elsewhere.
 */
package com.dorsario.lock.bracelet.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 手环页数字的字体：等宽粗体，计数动画时数字不跳动
 */
public class TextStyleUtils {

    public static void applyStyle(Context context, TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
    }
}
