/*
 * Stand-in for florent37 ViewAnimator (shrunk to com.b.a.a.c), which no registry here serves: a fluent
 * builder over android.animation. Only what PostInboxMessageActivity1 calls:
 *   c.b(view)            animate(view), gives the builder (com.b.a.a.a)
 *   builder.Bg()/start() starts and gives this animator; cancel() stops it (the stop listener runs).
 */
package com.b.a.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

public class c {

	final List<a> builders = new ArrayList<a>();
	long duration = 3000;
	int repeatCount;
	android.view.animation.Interpolator interpolator;
	com.b.a.a.b.a startListener;
	com.b.a.a.b.b stopListener;
	boolean waitForHeight;
	private AnimatorSet set;

	/** animate(view): a new animation of this view. */
	public static a b(View view) {
		c animator = new c();
		a builder = new a(animator, view);
		animator.builders.add(builder);
		return builder;
	}

	/** Starts the animation; with waitForHeight it starts once the views have been laid out. */
	public c start() {
		if (waitForHeight) {
			for (a builder : builders) {
				final View view = builder.view;
				if (view.getHeight() == 0) {
					view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							view.getViewTreeObserver().removeOnPreDrawListener(this);
							run();
							return true;
						}
					});
					return this;
				}
			}
		}
		run();
		return this;
	}

	private void run() {
		List<Animator> animators = new ArrayList<Animator>();
		for (a builder : builders) {
			animators.addAll(builder.animators);
		}
		for (Animator animator : animators) {
			if (animator instanceof android.animation.ValueAnimator) {
				((android.animation.ValueAnimator) animator).setRepeatCount(repeatCount);
			}
		}
		set = new AnimatorSet();
		set.playTogether(animators);
		set.setDuration(duration);
		if (interpolator != null) {
			set.setInterpolator(interpolator);
		}
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (startListener != null) {
					startListener.onStart();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (stopListener != null) {
					stopListener.onStop();
				}
			}
		});
		set.start();
	}

	public void cancel() {
		if (set != null) {
			set.cancel();
		}
	}
}
