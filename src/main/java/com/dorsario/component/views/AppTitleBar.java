/*
 * Builds a title bar in code. It has a left LinearLayout holding a back ImageButton, a title
 * TextView centered on the whole bar, and a right LinearLayout for buttons. A back tap is offered
 * to the OnBackListener first and reaches the OnTitleBarClickListener only when that listener does
 * not consume it. The textColor field is shared: the title and each text button created afterwards
 * take it. The setLeft and setRight methods hide the back button or clear the right area before
 * adding views.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsario.component.base.OnBackListener;
import com.dorsario.component.base.OnTitleBarClickListener;
import com.dorsario.component.util.DisplayUtil;

/**
 * 通用标题栏：左边返回按钮（或自定义视图），中间标题，右边按钮区
 */
public class AppTitleBar extends RelativeLayout {

    private final ImageButton backButton;
    private final LinearLayout leftLayout;
    private final TextView titleView;
    private final LinearLayout rightLayout;
    /**
     * Color given to the title and to text buttons at creation. setTitleColor updates it and
     * recolors TextView children already in the right area.
     */
    private int textColor = Color.WHITE;
    private OnTitleBarClickListener titleBarClickListener;
    private OnBackListener backListener;

    public AppTitleBar(Context context) {
        this(context, null);
    }

    public AppTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp in pixels, used as the back button's horizontal padding.
        int padding = DisplayUtil.dp2px(context, 8);

        leftLayout = new LinearLayout(context);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The side areas fill the bar's height so the CENTER_VERTICAL gravity set above can center
        // their children.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftLayout, leftParams);

        backButton = new ImageButton(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        backButton.setBackgroundColor(Color.TRANSPARENT);
        backButton.setContentDescription("返回");
        backButton.setPadding(padding, 0, padding, 0);
        // Routes taps to onBackClick so the two listeners are consulted in order.
        backButton.setOnClickListener(v -> onBackClick());
        leftLayout.addView(backButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(textColor);
        titleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is centered on the bar itself, independent of how wide the left and right
        // areas are.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightLayout, rightParams);
    }

    private void onBackClick() {
        // An OnBackListener returning true consumes the click, so the OnTitleBarClickListener is
        // skipped; with neither listener set, the tap does nothing.
        if (backListener != null && backListener.onBack()) {
            return;
        }
        if (titleBarClickListener != null) {
            titleBarClickListener.onBackClick();
        }
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        this.titleBarClickListener = listener;
    }

    public void setOnBackListener(OnBackListener listener) {
        this.backListener = listener;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setTitleColor(int color) {
        textColor = color;
        titleView.setTextColor(color);
        // Right-area children that are TextViews, such as those from addRightTextButton, get the
        // new color; ImageButtons are not recolored, and text buttons in the left area keep the
        // color they were created with.
        for (int i = 0; i < rightLayout.getChildCount(); i++) {
            View child = rightLayout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
    }

    /**
     * 标题加粗
     */
    public void applyTitleStyle() {
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setBackResourceId(int resId) {
        backButton.setImageResource(resId);
    }

    public void hideBack() {
        // GONE rather than INVISIBLE, so the left area collapses and views added later take the
        // back button's place.
        backButton.setVisibility(View.GONE);
    }

    public void hideBackButton() {
        hideBack();
    }

    /**
     * 用文字按钮代替左边的返回按钮
     */
    public TextView setLeftButton(CharSequence text, OnClickListener listener) {
        // The back button stays in leftLayout, only hidden; each call appends another text button
        // instead of replacing the previous one.
        hideBack();
        TextView button = createTextButton(text, listener);
        leftLayout.addView(button);
        return button;
    }

    public void setLeftCustomView(View view, OnClickListener listener) {
        hideBack();
        view.setOnClickListener(listener);
        leftLayout.addView(view);
    }

    /**
     * 右边只放这一个文字按钮
     */
    public TextView setRightButton(CharSequence text, OnClickListener listener) {
        // Removes every right-side view, including image buttons and custom views, before adding
        // the single text button.
        rightLayout.removeAllViews();
        return addRightTextButton(text, listener);
    }

    public TextView setRightText(CharSequence text, OnClickListener listener) {
        return setRightButton(text, listener);
    }

    public TextView addRightTextButton(CharSequence text, OnClickListener listener) {
        TextView button = createTextButton(text, listener);
        // 右边的文字按钮用 right_title_bar 这个 id，页面的 onClick 按它分辨
        button.setId(com.dorsario.lock.R.id.right_title_bar);
        rightLayout.addView(button);
        return button;
    }

    public TextView addTextButton(CharSequence text, OnClickListener listener) {
        return addRightTextButton(text, listener);
    }

    public ImageButton addRightImageButton(int resId, OnClickListener listener) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(resId);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(listener);
        // Matches the bar's height like the back button, so the image sits vertically centered in
        // the right area.
        rightLayout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return button;
    }

    /**
     * 自定义的右边视图，视图本身和其中的按钮都使用同一个点击监听
     */
    public void addRightView(View view, OnClickListener listener) {
        view.setOnClickListener(listener);
        // Only direct children get the listener; deeper descendants keep their own click handling.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setOnClickListener(listener);
            }
        }
        rightLayout.addView(view);
    }

    private TextView createTextButton(CharSequence text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        // 12dp horizontal padding; the text color is read from textColor now, so later
        // setTitleColor calls reach this button only if it sits in the right area.
        int padding = DisplayUtil.dp2px(getContext(), 12);
        button.setPadding(padding, 0, padding, 0);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(textColor);
        button.setText(text);
        button.setOnClickListener(listener);
        // Layout params are set here so that plain addView calls keep the wrap-width, full-height
        // sizing.
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return button;
    }
}
