/*
 * Stand-in for florent37 ViewAnimator's AnimationListener (com.github.florent37:viewanimator), which
 * no registry here serves: the listeners an animation calls.
 */
package com.github.florent37.viewanimator;

import android.view.View;

public class AnimationListener {

	private AnimationListener() {
	}

	/** Called when the animation starts. */
	public interface Start {
		void onStart();
	}

	/** Called when the animation ends or is cancelled. */
	public interface Stop {
		void onStop();
	}

	/** Given each animated value of a custom animation. */
	public interface Update {
		void update(View view, float value);
	}
}
