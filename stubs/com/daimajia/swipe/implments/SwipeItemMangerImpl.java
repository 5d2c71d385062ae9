/*
 * Stand-in for AndroidSwipeLayout 1.1.x (see com.daimajia.swipe.interfaces.SwipeAdapterInterface;
 * "implments" is the library's own spelling of the package): only the mode of its item manager, one
 * open row at a time or several.
 */
package com.daimajia.swipe.implments;

public class SwipeItemMangerImpl {

	public enum Mode {
		Single, Multiple
	}
}
