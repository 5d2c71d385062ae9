package com.dorsario.component.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 文字标签条：setTitles 给出各标签的文字，等分宽度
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

    public void setTitles(CharSequence... titles) {
        removeAllViews();
        for (CharSequence title : titles) {
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setGravity(Gravity.CENTER);
            addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        bindTabs();
    }
}
