/*
 * Stand-in for ViewAnimator's update listener (florent37 ViewAnimator, shrunk to com.b.a.a.b.c), which
 * no registry here serves: given each animated value of a custom animation.
 */
package com.b.a.a.b;

import android.view.View;

public interface c {
	void d(View view, float value);
}
