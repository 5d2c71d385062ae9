/*
 * Draws a ring whose arc covers the share of the goal reached. update records the target step
 * count and either jumps to it or starts a ValueAnimator from the value currently shown, so an
 * interrupted animation carries on from where the arc is instead of from zero. Each frame stores
 * shownSteps and invalidates, and onDraw turns shownSteps into a sweep angle. The sweep gradient
 * is built lazily in onDraw because it needs the view's measured centre.
 */
package com.dorsario.lock.bracelet.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * 步数圆环：底圈加按步数占最大步数比例画出的渐变弧，update 时以动画走到新的步数
 */
public class CircleBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int maxStepNumber = 10000;
    private int[] shaderColors;
    /**
     * The value currently drawn; it lags behind steps while an animation runs.
     */
    private float shownSteps;
    /**
     * Target from the last update; getSteps returns it even in the middle of an animation.
     */
    private int steps;
    private ValueAnimator animator;

    public CircleBar(Context context) {
        this(context, null);
    }

    public CircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 10dp stroke for both paints; for example, density 3 gives 30px.
        float stroke = 10 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFF5EDF2A);
    }

    public void setMaxstepnumber(int maxStepNumber) {
        // A zero or negative goal falls back to 10000, which keeps the division in onDraw away
        // from zero.
        this.maxStepNumber = maxStepNumber > 0 ? maxStepNumber : 10000;
        invalidate();
    }

    public void setShaderColor(int[] colors) {
        this.shaderColors = colors;
        // Drops any built shader so onDraw rebuilds it with the new colours on the next frame.
        arcPaint.setShader(null);
        invalidate();
    }

    /**
     * 以 duration 毫秒的动画走到 steps 步；duration 为 0 时直接画
     */
    public void update(int steps, int duration) {
        this.steps = steps;
        if (animator != null) {
            // Cancelling first stops an earlier animation from writing shownSteps over the new
            // one.
            animator.cancel();
        }
        if (duration <= 0) {
            shownSteps = steps;
            invalidate();
            return;
        }
        // Animates from shownSteps, the value on screen, not from the old target.
        animator = ValueAnimator.ofFloat(shownSteps, steps);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownSteps = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public int getSteps() {
        return steps;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the centred square by half the stroke so the stroke stays inside the view; for
        // example, a 300x200 view with a 30px stroke gets a box from (65,15) to (235,185).
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        bounds.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        // Built only once a size is known and no shader exists yet; a later resize does not
        // rebuild it.
        if (shaderColors != null && arcPaint.getShader() == null && size > 0) {
            arcPaint.setShader(new SweepGradient(bounds.centerX(), bounds.centerY(), shaderColors, null));
        }
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // The share is capped at 1, so 2500 of 10000 steps gives a 90 degree sweep and 15000 steps
        // a full circle; starting at -90 puts the arc's start at the top.
        float sweep = Math.min(1f, shownSteps / maxStepNumber) * 360;
        canvas.drawArc(bounds, -90, sweep, false, arcPaint);
    }
}
