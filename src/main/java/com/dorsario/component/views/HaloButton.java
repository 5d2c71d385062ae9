/*
 * Paints its own background in onDraw. It first draws a translucent rounded halo filling the view,
 * then an inner pill inset by haloWidth, then the normal button text on top. The halo appears only
 * when the button is enabled and status is STATUS_NORMAL; otherwise the pill uses DISABLED_COLOR.
 * drawableStateChanged forces a redraw, so pressing darkens the pill.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * 圆角按钮，四周一圈半透明的光晕；不可用或状态非 0 时灰色，按下时加深
 */
public class HaloButton extends Button {

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_DISABLED = 1;

    private static final int DEFAULT_BUTTON_COLOR = 0xFF3073F8;
    private static final int DEFAULT_HALO_COLOR = 0x333073F8;
    private static final int DISABLED_COLOR = 0xFFB8C9EE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int buttonColor = DEFAULT_BUTTON_COLOR;
    private int haloColor = DEFAULT_HALO_COLOR;
    private int status = STATUS_NORMAL;
    private final float haloWidth;

    public HaloButton(Context context) {
        this(context, null);
    }

    public HaloButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp in pixels. Padding of three halo widths on every side keeps the text clear of the
        // halo and the pill's rounded ends.
        haloWidth = 4 * getResources().getDisplayMetrics().density;
        // Transparent, so the platform background does not cover the shapes drawn in onDraw.
        setBackgroundColor(Color.TRANSPARENT);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int pad = (int) (haloWidth * 3);
        setPadding(pad, pad, pad, pad);
    }

    public static int getDefaultButtonColor() {
        return DEFAULT_BUTTON_COLOR;
    }

    public static int getDefaultHaloColor() {
        return DEFAULT_HALO_COLOR;
    }

    /**
     * 0 正常，其他为置灰
     */
    public void setStatus(int status) {
        this.status = status;
        invalidate();
    }

    public int getStatus() {
        return status;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any status other than 0 greys the button, and so does setEnabled(false); a greyed button
        // does not darken when pressed.
        boolean active = isEnabled() && status == STATUS_NORMAL;
        rect.set(0, 0, getWidth(), getHeight());
        // Half the height gives fully round ends; it is recomputed after the inset for the smaller
        // rect.
        float radius = rect.height() / 2;
        if (active) {
            paint.setColor(haloColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        rect.inset(haloWidth, haloWidth);
        radius = rect.height() / 2;
        int color = active ? buttonColor : DISABLED_COLOR;
        if (active && isPressed()) {
            color = darker(color);
        }
        paint.setColor(color);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Called last, so the text is drawn over the pill.
        super.onDraw(canvas);
    }

    private static int darker(int color) {
        // Scales each color channel to 4/5 and keeps the alpha. For the default 0xFF3073F8,
        // (48,115,248) becomes (38,92,198).
        return Color.argb(Color.alpha(color), Color.red(color) * 4 / 5, Color.green(color) * 4 / 5,
                Color.blue(color) * 4 / 5);
    }
}
