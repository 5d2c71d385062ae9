/*
 * Inflates view_common_list_item into itself and keeps references to its icon and text views, then
 * adds a SwitchButton in code at the right. setStyle shows the detail line only for STYLE_DETAIL,
 * and the constructor starts in STYLE_SINGLE. Setting an OnCheckedChangeListener turns the row
 * into a switch row by showing the switch and hiding the right arrow. No method here turns it
 * back.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsario.lock.R;

/**
 * 列表行：左图标、标题（style 2 时标题下另有一行说明）、右侧文字和右箭头。
 * 标题可在布局里用 android:text 给出。
 */
public class CommonListItemView extends RelativeLayout {

    /** 单行：只有标题 */
    public static final int STYLE_SINGLE = 1;
    /** 两行：标题下显示说明 */
    public static final int STYLE_DETAIL = 2;

    private final ImageView leftIcon;
    private final View textContainer;
    private final TextView textView;
    private final TextView detailView;
    private final TextView rightTextView;
    private final ImageView rightIcon;
    private final SwitchButton switchButton;

    public CommonListItemView(Context context) {
        this(context, null);
    }

    public CommonListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this RelativeLayout and
        // findViewById finds them right away.
        LayoutInflater.from(context).inflate(R.layout.view_common_list_item, this, true);
        leftIcon = (ImageView) findViewById(R.id.cli_left_icon);
        textContainer = findViewById(R.id.cli_text_container);
        textView = (TextView) findViewById(R.id.cli_text);
        detailView = (TextView) findViewById(R.id.cli_detail);
        rightTextView = (TextView) findViewById(R.id.cli_right_text);
        rightIcon = (ImageView) findViewById(R.id.cli_right_icon);
        // 开关行的开关：设置了 OnCheckedChangeListener 才显示，代替右箭头
        switchButton = new SwitchButton(context);
        // Stays hidden until setOnCheckedChangeListener is called. Because it is added after
        // inflation, it draws above any inflated view it overlaps.
        switchButton.setVisibility(GONE);
        LayoutParams switchParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switchParams.addRule(ALIGN_PARENT_RIGHT);
        switchParams.addRule(CENTER_VERTICAL);
        addView(switchButton, switchParams);
        if (attrs != null) {
            // Reads only android:text from the layout, and index 0 refers to that single requested
            // attribute. If the attribute is absent, the result is null and the title stays empty.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            textView.setText(a.getText(0));
            a.recycle();
        }
        // Runs after the text is read, so the detail line stays hidden until
        // setStyle(STYLE_DETAIL) is called.
        setStyle(STYLE_SINGLE);
    }

    public void setStyle(int style) {
        // Any value other than STYLE_DETAIL hides the detail line, not just STYLE_SINGLE.
        detailView.setVisibility(style == STYLE_DETAIL ? VISIBLE : GONE);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setDetailText(CharSequence text) {
        detailView.setText(text);
    }

    public void setRightText(CharSequence text) {
        rightTextView.setText(text);
    }

    /**
     * 右侧文字及其颜色（如 "#FF4E70"）
     */
    public void setRightText(CharSequence text, String color) {
        rightTextView.setText(text);
        // Color.parseColor throws IllegalArgumentException on an unrecognised string, and by then
        // the text has already been set.
        rightTextView.setTextColor(Color.parseColor(color));
    }

    public void setLeftIconResource(int resId) {
        leftIcon.setImageResource(resId);
        // Resource id 0 hides the icon, so passing 0 removes it from the row.
        leftIcon.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    public void setRightIconVisibility(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE.
        rightIcon.setVisibility(visibility);
    }

    public View getTextContainer() {
        return textContainer;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public CharSequence getRightText() {
        return rightTextView.getText();
    }

    public ImageView getRightImageView() {
        return rightIcon;
    }

    public SwitchButton getSwitch() {
        return switchButton;
    }

    /**
     * 把这一行变成开关行：显示开关（隐藏右箭头），开关变化时回调
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchButton.setOnCheckedChangeListener(listener);
        switchButton.setVisibility(VISIBLE);
        rightIcon.setVisibility(GONE);
    }
}
