/*
 * Stand-in for AndroidSwipeLayout 1.1.x (see a.a): "a.b" is the swipe item manager's interface
 * (SwipeItemMangerInterface). The app calls none of its members through the interface; the
 * classes that implement it (a row adapter, the manager that tracks open rows) keep their own.
 */
package com.daimajia.swipe.a;

public interface b {
}
