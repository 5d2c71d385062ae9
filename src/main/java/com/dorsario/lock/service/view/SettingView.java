/*
 * Builds a horizontal settings row in code from XML attributes: a title with a minimum width, an
 * EditText that fills the remaining space, and a right arrow. settingEditable decides whether the
 * text can be typed into. settingArrow defaults to the opposite, so read-only rows get an arrow
 * unless told otherwise. The three parts are public fields that pages read and set directly.
 */
package com.dorsario.lock.service.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.R;

/**
 * 设置行：左边标题，中间内容（settingEditable 时可输入，否则点击由页面处理），右边箭头
 */
public class SettingView extends LinearLayout {

    public TextView titleView;
    public EditText contentView;
    public ImageView arrowView;

    public SettingView(Context context) {
        this(context, null);
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp converted to pixels for the current density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingView);
        String title = a.getString(R.styleable.SettingView_settingTitle);
        String hint = a.getString(R.styleable.SettingView_settingHint);
        boolean editable = a.getBoolean(R.styleable.SettingView_settingEditable, false);
        // The default follows editable: a read-only row shows the arrow and an editable one hides
        // it.
        boolean arrow = a.getBoolean(R.styleable.SettingView_settingArrow, !editable);
        // The TypedArray is recycled once every attribute has been read and must not be used after
        // this.
        a.recycle();

        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.DKGRAY);
        // An 80dp minimum keeps the content column lined up across rows whose titles differ in
        // length.
        titleView.setMinWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        contentView = new EditText(context);
        contentView.setHint(hint);
        contentView.setBackgroundColor(Color.TRANSPARENT);
        contentView.setSingleLine(true);
        contentView.setId(R.id.edt_content);
        // Every SettingView gives its EditText the same id, so with state saving on, rows on one
        // screen would restore each other's text.
        contentView.setSaveEnabled(false);
        // A read-only row takes no focus, shows no cursor and opens no keyboard, which leaves
        // clicks for the page to handle.
        if (!editable) {
            contentView.setFocusable(false);
            contentView.setCursorVisible(false);
            contentView.setInputType(InputType.TYPE_NULL);
        }
        // Zero width with weight 1 lets the content take all the space the title and arrow leave.
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        arrowView = new ImageView(context);
        arrowView.setId(R.id.iv_arrow_right);
        arrowView.setImageResource(R.drawable.arrow_right_gray);
        arrowView.setVisibility(arrow ? VISIBLE : GONE);
        addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
