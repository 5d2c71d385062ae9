/*
 * ViewPager subclass adding no behaviour; both constructors pass straight through, so it works
 * from code and from layout XML.
 */
package com.dorsario.component.tab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 标签页下方的 ViewPager
 */
public class AppViewPager extends ViewPager {

    public AppViewPager(Context context) {
        super(context);
    }

    public AppViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
