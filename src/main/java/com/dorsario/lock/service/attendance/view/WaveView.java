/*
 * Draws three concentric stroked rings that grow from the centre outward and fade as they grow,
 * driven by one infinite, linear, 2-second animation. start builds the animator unless one is
 * already running, stop cancels and drops it, and detaching from the window calls stop. Each
 * animation frame stores the animated fraction in progress and triggers a redraw.
 */
package com.dorsario.lock.service.attendance.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 水波纹：从中心向外不断扩散、渐隐的圆环，start 开始，离开窗口时停止
 */
public class WaveView extends View {

    private static final int WAVE_COUNT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The 2dp stroke width is converted to pixels using the display density; the colour starts
        // as white.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void start() {
        // A second start while running is ignored, so animators and update listeners do not pile
        // up.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            // Dropping the reference lets the next start build a new animator.
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        // setAlpha changes the paint colour's alpha, so the colour is saved here and restored
        // after the loop, keeping the original alpha for the next frame.
        int color = paint.getColor();
        for (int i = 0; i < WAVE_COUNT; i++) {
            // Rings are offset by a third of a cycle each; at progress 0.5 the fractions are 0.5,
            // 0.833 and 0.167, the last being 1.167 mod 1.
            float p = (progress + (float) i / WAVE_COUNT) % 1f;
            // Alpha falls as the ring grows: at p 0.25 it is (int)(255 * 0.75) = 191, and near p 1
            // it approaches 0.
            paint.setAlpha((int) (255 * (1 - p)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * p, paint);
        }
        paint.setColor(color);
    }
}
