/*
 * Draws a filled dot in place of the text it covers and leaves the text paint unchanged for the
 * rest of the line. The dot's size scales with screen density, and its colour is fixed when the
 * span is created.
 */
package com.dorsario.lock.service.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * 文字后面的小圆点标记（SpanFactory 把它放在文字末尾的空格上），颜色由调用方给出
 */
public class CustomSpan extends ReplacementSpan {

    private final int color;
    private final float radius;

    public CustomSpan(Context context, int color) {
        this.color = color;
        // The radius is 3dp in pixels; at density 2 that is 6px, which gives a 12px dot.
        this.radius = context.getResources().getDisplayMetrics().density * 3;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width reserved is the dot's diameter rounded up; fm is left untouched, so the line
        // height does not change.
        return (int) Math.ceil(radius * 2);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The paint is shared with the surrounding text, so its colour and style are saved and
        // restored; otherwise later text would be drawn in the dot's colour and fill style.
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // The circle starts at x and is centred vertically between the top and bottom of the line.
        canvas.drawCircle(x + radius, (top + bottom) / 2f, radius, paint);
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
