/*
 * Stand-in for baoyz's SwipeMenuListView library (com.baoyz.swipemenulistview, not served by any
 * registry here): fills the menu of one list item.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
