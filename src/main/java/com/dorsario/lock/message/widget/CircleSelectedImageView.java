/*
 * A vertical item with a round image above a single-line label. The ring is one oval drawable
 * behind the image whose stroke is always ringWidth wide. Selection only changes its colour and
 * the label colour, so the item's size never changes. Sizes are given in dp and converted with the
 * screen density.
 */
package com.dorsario.lock.message.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 圆形图标加名字的一项，选中时图标外圈高亮
 */
public class CircleSelectedImageView extends LinearLayout {

    private final ImageView imageView;
    private final TextView textView;
    private final GradientDrawable ring = new GradientDrawable();
    /**
     * Kept so that setSelected can redraw the stroke at the same width it had in the constructor.
     */
    private final int ringWidth;

    public CircleSelectedImageView(Context context) {
        this(context, null);
    }

    public CircleSelectedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 48dp is both the width and the height of the image, so the oval background draws as a
        // circle.
        int size = dp(48);
        int pad = dp(8);
        ringWidth = dp(2);
        setPadding(pad, pad, pad, pad);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The padding equals the stroke width, so the picture sits inside the ring instead of
        // under it.
        imageView.setPadding(ringWidth, ringWidth, ringWidth, ringWidth);
        ring.setShape(GradientDrawable.OVAL);
        // A transparent stroke keeps the ring's space reserved while the item is unselected.
        ring.setStroke(ringWidth, Color.TRANSPARENT);
        imageView.setBackgroundDrawable(ring);
        addView(imageView, new LayoutParams(size, size));

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Only the colour changes; the width stays ringWidth, so selecting causes no layout shift.
        ring.setStroke(ringWidth, selected ? 0xFF2F9BF0 : Color.TRANSPARENT);
        textView.setTextColor(selected ? 0xFF2F9BF0 : 0xFF666666);
    }

    private int dp(int value) {
        // Adds 0.5 before truncating to round to the nearest pixel: 2dp at a density of 2.75 gives
        // 5.5 + 0.5 = 6.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
