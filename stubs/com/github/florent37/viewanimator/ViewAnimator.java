/*
 * Stand-in for florent37 ViewAnimator (com.github.florent37:viewanimator), which no registry here
 * serves: a fluent builder over android.animation. Only what PostInboxMessageActivity1 calls:
 *   ViewAnimator.animate(view) gives the builder (AnimationBuilder);
 *   builder.start() starts and gives this animator; cancel() stops it (the stop listener runs).
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {

	final List<AnimationBuilder> builders = new ArrayList<AnimationBuilder>();
	long duration = 3000;
	int repeatCount;
	android.view.animation.Interpolator interpolator;
	AnimationListener.Start startListener;
	AnimationListener.Stop stopListener;
	boolean waitForHeight;
	private AnimatorSet set;

	/** A new animation of this view. */
	public static AnimationBuilder animate(View view) {
		ViewAnimator animator = new ViewAnimator();
		AnimationBuilder builder = new AnimationBuilder(animator, view);
		animator.builders.add(builder);
		return builder;
	}

	/** Starts the animation; with waitForHeight it starts once the views have been laid out. */
	public ViewAnimator start() {
		if (waitForHeight) {
			for (AnimationBuilder builder : builders) {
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
		for (AnimationBuilder builder : builders) {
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
