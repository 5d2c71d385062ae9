/*
 * Stand-in for AndroidSwipeLayout 1.1.x (com.daimajia.swipe:library, not served by the registries
 * reached here), under the shrunk names the app calls: "a.a" is the adapter side of the swipe
 * helper (SwipeAdapterInterface), "eg" its getSwipeLayoutResourceId(position): the id of the
 * SwipeLayout inside the row at that position.
 */
package com.daimajia.swipe.a;

public interface a {

	int eg(int position);
}
