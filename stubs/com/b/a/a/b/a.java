/*
 * Stand-in for ViewAnimator's start listener (florent37 ViewAnimator, shrunk to com.b.a.a.b.a), which
 * no registry here serves: called when the animation starts.
 */
package com.b.a.a.b;

public interface a {
	void onStart();
}
