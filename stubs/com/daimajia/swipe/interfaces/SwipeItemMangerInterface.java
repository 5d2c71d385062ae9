/*
 * Stand-in for AndroidSwipeLayout 1.1.x (see SwipeAdapterInterface): the swipe item manager's
 * interface (the library's own spelling). The app calls none of its members through the interface;
 * the classes that implement it (a row adapter, the manager that tracks open rows) keep their own.
 */
package com.daimajia.swipe.interfaces;

public interface SwipeItemMangerInterface {
}
