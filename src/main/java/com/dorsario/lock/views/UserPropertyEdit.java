/*
 * A row with a label and an input field, with the label taken from android:text. By default the
 * EditText accepts typing. After setOnActionListener the field can no longer take focus, and a
 * click on either the field or the row calls the listener with the whole row as the view.
 */
package com.dorsario.lock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.R;

/**
 * 个人资料的一行（编辑）：左边名称，右边输入框。设了 OnActionListener 的行是选择行：
 * 值不能直接输入，点这一行时回调 onAction，由页面弹出选择框再 setValue
 */
public class UserPropertyEdit extends LinearLayout {

    public interface OnActionListener {
        void onAction(View v);
    }

    private final EditText valueEdit;

    public UserPropertyEdit(Context context) {
        this(context, null);
    }

    public UserPropertyEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_user_property_edit, this, true);
        valueEdit = (EditText) findViewById(R.id.et_property_value);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            ((TextView) findViewById(R.id.tv_property_name)).setText(a.getText(0));
            a.recycle();
        }
    }

    public void setOnActionListener(final OnActionListener listener) {
        // Without focus the keyboard does not open for this field, so the text changes only
        // through setValue.
        valueEdit.setFocusable(false);
        valueEdit.setCursorVisible(false);
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction(UserPropertyEdit.this);
            }
        };
        // The listener is also set on the EditText itself, because a click handled by the EditText
        // does not reach the row's own listener.
        valueEdit.setOnClickListener(click);
        setOnClickListener(click);
    }

    public void setValue(String value) {
        valueEdit.setText(value);
    }

    public String getValue() {
        return valueEdit.getText().toString();
    }
}
