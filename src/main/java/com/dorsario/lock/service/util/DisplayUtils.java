/*
 * Converts dp and sp sizes to pixels using the system display metrics rather than an app context.
 */
package com.dorsario.lock.service.util;

import android.content.res.Resources;
import android.os.Environment;
import android.util.TypedValue;

import java.io.File;

public class DisplayUtils {

    private static final File buildPropFile = new File(Environment.getRootDirectory(), "build.prop");

    private static final Object lock = new Object();

    public static int dpToPx(int dp) {
        // The float result is truncated: 1 dp at density 2.75 gives 2 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

}
