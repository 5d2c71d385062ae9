/*
 * Stand-in for florent37 ViewAnimator's AnimationBuilder (com.github.florent37:viewanimator), which
 * no registry here serves. Only what PostInboxMessageActivity1 calls: alpha, scale, translationY,
 * dp (the next values are in dp), andAnimate, custom, waitForHeight, decelerate, duration,
 * repeatCount (-1 forever), onStart, onStop, start.
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {

	private final ViewAnimator animator;
	final View view;
	final List<Animator> animators = new ArrayList<Animator>();
	private boolean nextValuesInDp;

	AnimationBuilder(ViewAnimator animator, View view) {
		this.animator = animator;
		this.view = view;
	}

	private float[] values(float... values) {
		if (nextValuesInDp) {
			float density = view.getResources().getDisplayMetrics().density;
			float[] px = new float[values.length];
			for (int i = 0; i < values.length; i++) {
				px[i] = values[i] * density;
			}
			nextValuesInDp = false;
			return px;
		}
		return values;
	}

	private AnimationBuilder property(String name, float... values) {
		animators.add(ObjectAnimator.ofFloat(view, name, values(values)));
		return this;
	}

	public AnimationBuilder alpha(float... alpha) {
		return property("alpha", alpha);
	}

	/** both axes */
	public AnimationBuilder scale(float... scale) {
		property("scaleX", scale);
		return property("scaleY", scale);
	}

	public AnimationBuilder translationY(float... y) {
		return property("translationY", y);
	}

	/** the next values are in dp */
	public AnimationBuilder dp() {
		nextValuesInDp = true;
		return this;
	}

	/** start once the views have been laid out */
	public AnimationBuilder waitForHeight() {
		animator.waitForHeight = true;
		return this;
	}

	public AnimationBuilder decelerate() {
		animator.interpolator = new DecelerateInterpolator();
		return this;
	}

	/** another view in the same animation */
	public AnimationBuilder andAnimate(View other) {
		AnimationBuilder builder = new AnimationBuilder(animator, other);
		animator.builders.add(builder);
		return builder;
	}

	/** the update listener gets each value between the given ones */
	public AnimationBuilder custom(final AnimationListener.Update update, float... values) {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(values(values));
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				update.update(view, (Float) animation.getAnimatedValue());
			}
		});
		animators.add(valueAnimator);
		return this;
	}

	public AnimationBuilder duration(long duration) {
		animator.duration = duration;
		return this;
	}

	/** -1 repeats until cancelled */
	public AnimationBuilder repeatCount(int repeatCount) {
		animator.repeatCount = repeatCount;
		return this;
	}

	public AnimationBuilder onStart(AnimationListener.Start listener) {
		animator.startListener = listener;
		return this;
	}

	public AnimationBuilder onStop(AnimationListener.Stop listener) {
		animator.stopListener = listener;
		return this;
	}

	public ViewAnimator start() {
		return animator.start();
	}
}
