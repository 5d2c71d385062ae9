/*
 * A ShapeDrawable that fills an oval with the given color only when the builder asked for a
 * background. It then draws the text centered at half the smaller side of its bounds. The Builder
 * collects flags, text color and typeface, and each draw(text, color) call creates a new drawable,
 * so one builder can produce many avatars. An optional border is a ring in a darker shade of the
 * color.
 */
package com.dorsario.component.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * 文字头像：圆形底色上居中画一两个字，可带一圈加深的边
 */
public class AvatarDrawable extends ShapeDrawable {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final boolean background;
    private final boolean border;

    private AvatarDrawable(Builder builder, String text, int color) {
        super(new OvalShape());
        this.text = text;
        this.background = builder.background;
        this.border = builder.border;
        // Without withBackground the oval is transparent, yet the border color is still derived
        // from color.
        getPaint().setColor(background ? color : Color.TRANSPARENT);
        textPaint.setColor(builder.textColor);
        textPaint.setTypeface(builder.typeface);
        textPaint.setTextAlign(Paint.Align.CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Each channel is scaled to 9/10 with integer division and the alpha becomes opaque. For
        // example, 0xFF3073F8, which is (48,115,248), gives (43,103,223).
        borderPaint.setColor(Color.rgb(Color.red(color) * 9 / 10, Color.green(color) * 9 / 10,
                Color.blue(color) * 9 / 10));
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        int size = Math.min(r.width(), r.height());
        if (border) {
            // The stroke is 1/25 of the smaller side, and the radius shrinks by half the stroke so
            // the ring stays inside the bounds. For a 100 px square this gives a width of 4 and a
            // radius of 48.
            float width = size / 25f;
            borderPaint.setStrokeWidth(width);
            canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), size / 2f - width / 2, borderPaint);
        }
        textPaint.setTextSize(size / 2f);
        // Moves the baseline down by half of -(ascent+descent), so the glyphs are centered
        // vertically on the bounds instead of sitting on the center line.
        canvas.drawText(text, r.exactCenterX(),
                r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    public static class Builder {
        private boolean background;
        private boolean border;
        private int textColor = Color.WHITE;
        private Typeface typeface = Typeface.DEFAULT;

        public Builder withBackground() {
            background = true;
            return this;
        }

        public Builder withBorder() {
            border = true;
            return this;
        }

        public Builder setTextColor(int color) {
            textColor = color;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        /**
         * Returns the builder itself and creates nothing; it exists only for chaining.
         */
        public Builder build() {
            return this;
        }

        /**
         * 以 color 为底色画 text
         */
        public AvatarDrawable draw(String text, int color) {
            return new AvatarDrawable(this, text, color);
        }
    }
}
