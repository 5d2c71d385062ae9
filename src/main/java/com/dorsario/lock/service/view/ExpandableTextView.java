/*
 * A TextView that starts limited to two lines and switches between that limit and no limit on each
 * click.
 */
package com.dorsario.lock.service.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可展开的文字：默认最多两行，点击展开全部，再点收起
 */
public class ExpandableTextView extends TextView {

    private static final int COLLAPSED_LINES = 2;
    /**
     * False while collapsed; each click flips it and sets the matching line limit.
     */
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(v -> {
            expanded = !expanded;
            setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        });
    }
}
