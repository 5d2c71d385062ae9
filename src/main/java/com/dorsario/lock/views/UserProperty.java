/*
 * A read-only row with a label and a value, inflated from its own layout. The label comes from
 * android:text on the XML tag, and the value is written and read through setValue and getValue.
 */
package com.dorsario.lock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.R;

/**
 * 个人资料的一行（只读）：左边名称（布局里的 android:text），右边值
 */
public class UserProperty extends LinearLayout {

    private final TextView valueView;

    public UserProperty(Context context) {
        this(context, null);
    }

    public UserProperty(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_user_property, this, true);
        valueView = (TextView) findViewById(R.id.tv_property_value);
        if (attrs != null) {
            // Reads only android:text from the attributes. recycle returns the TypedArray for
            // reuse and must come after the read.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            ((TextView) findViewById(R.id.tv_property_name)).setText(a.getText(0));
            a.recycle();
        }
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    public String getValue() {
        return valueView.getText().toString();
    }
}
