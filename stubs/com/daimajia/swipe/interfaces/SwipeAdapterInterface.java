/*
 * Stand-in for AndroidSwipeLayout 1.1.x (com.daimajia.swipe:library, not served by the registries
 * reached here): the adapter side of the swipe helper, whose getSwipeLayoutResourceId(position)
 * gives the id of the SwipeLayout inside the row at that position.
 */
package com.daimajia.swipe.interfaces;

public interface SwipeAdapterInterface {

	int getSwipeLayoutResourceId(int position);
}
