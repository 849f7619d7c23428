package com.dorvenex.android.wristbanddemo.view;

/**
 * The menu that a SwipeMenuCreator fills.
 */
public class SwipeMenu {
}
