/*
 * Stand-in for florent37 ViewAnimator's AnimationBuilder (shrunk to com.b.a.a.a), which no registry
 * here serves. Only what PostInboxMessageActivity1 calls:
 *   d(..) alpha, g(..) scale, b(..) translationY, AZ() dp (the next values are in dp),
 *   a(view) andAnimate, a(update, from, to) custom, Ba() waitForHeight, Bc() decelerate,
 *   J(ms)/I(ms) duration, ey(n) repeatCount (-1 forever), onStart(..), a(stop) onStop,
 *   Bg()/start() start.
 */
package com.b.a.a;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class a {

	private final c animator;
	final View view;
	final List<Animator> animators = new ArrayList<Animator>();
	private boolean nextValuesInDp;

	a(c animator, View view) {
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

	private a property(String name, float... values) {
		animators.add(ObjectAnimator.ofFloat(view, name, values(values)));
		return this;
	}

	/** alpha */
	public a d(float... alpha) {
		return property("alpha", alpha);
	}

	/** scale (both axes) */
	public a g(float... scale) {
		property("scaleX", scale);
		return property("scaleY", scale);
	}

	/** translationY */
	public a b(float... y) {
		return property("translationY", y);
	}

	/** dp: the next values are in dp */
	public a AZ() {
		nextValuesInDp = true;
		return this;
	}

	/** waitForHeight: start once the views have been laid out */
	public a Ba() {
		animator.waitForHeight = true;
		return this;
	}

	/** decelerate */
	public a Bc() {
		animator.interpolator = new DecelerateInterpolator();
		return this;
	}

	/** andAnimate: another view in the same animation */
	public a a(View other) {
		a builder = new a(animator, other);
		animator.builders.add(builder);
		return builder;
	}

	/** custom: the update listener gets each value between the given ones */
	public a a(final com.b.a.a.b.c update, float... values) {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(values(values));
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				update.d(view, (Float) animation.getAnimatedValue());
			}
		});
		animators.add(valueAnimator);
		return this;
	}

	/** duration */
	public a J(long duration) {
		animator.duration = duration;
		return this;
	}

	/** duration (the spelling the custom animation uses) */
	public a I(long duration) {
		return J(duration);
	}

	/** repeatCount; -1 repeats until cancelled */
	public a ey(int repeatCount) {
		animator.repeatCount = repeatCount;
		return this;
	}

	public a onStart(com.b.a.a.b.a listener) {
		animator.startListener = listener;
		return this;
	}

	/** onStop */
	public a a(com.b.a.a.b.b listener) {
		animator.stopListener = listener;
		return this;
	}

	/** start */
	public c Bg() {
		return animator.start();
	}

	public c start() {
		return animator.start();
	}
}
