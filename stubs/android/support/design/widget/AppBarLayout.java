/*
 * Stand-in for the support design library's AppBarLayout (android.support.design.widget; the
 * design AAR is not in the build): a vertical LinearLayout that a CoordinatorLayout behavior can
 * depend on. Only what the app uses.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {

	public AppBarLayout(Context context) {
		this(context, null);
	}

	public AppBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}
}
