/*
 * Tab strip that forces horizontal orientation in both constructors, overriding any orientation
 * given in XML attributes.
 */
package com.dorsario.component.tab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向排列的文字标签条
 */
public class SimpleTitleIndicator extends IndicatorLayout {

    public SimpleTitleIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SimpleTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
