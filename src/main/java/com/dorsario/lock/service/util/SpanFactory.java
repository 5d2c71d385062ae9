/*
 * Builds a string with a CustomSpan on the second of two appended spaces: for "ab" the text is "ab
 * " and the span covers index 3 only.
 */
package com.dorsario.lock.service.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

import com.dorsario.lock.service.view.CustomSpan;

public class SpanFactory {
    public static SpannableString createSpan(Context context, String text, int color) {
        CustomSpan tagSpan = new CustomSpan(context, color);
        SpannableString spString = new SpannableString(text + "  ");
        spString.setSpan(tagSpan, spString.length() - 1, spString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spString;
    }
}
