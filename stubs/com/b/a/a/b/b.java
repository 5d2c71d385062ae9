/*
 * Stand-in for ViewAnimator's stop listener (florent37 ViewAnimator, shrunk to com.b.a.a.b.b), which
 * no registry here serves: called when the animation ends or is cancelled.
 */
package com.b.a.a.b;

public interface b {
	void onStop();
}
