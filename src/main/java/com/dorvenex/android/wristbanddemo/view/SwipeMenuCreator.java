package com.dorvenex.android.wristbanddemo.view;

/**
 * Listener used to create a menu for each item.
 */
public interface SwipeMenuCreator {

	/**
	 * Fills the given menu.
	 */
	void create(SwipeMenu rightMenu);
}
