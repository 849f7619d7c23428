/*
 * Draws mDivider as a horizontal line under every child of the RecyclerView, inset from the list
 * padding by the given left and right pixels. getItemOffsets reserves mHeight pixels below each
 * item, and onDraw fills exactly that gap, so both must use the same height.
 */
package com.dorvenex.android.wristbanddemo.view.AreaCode;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分隔线：每项下方一条线，左右留出给定的边距（像素）
 */
public class AreaCodeDividerDecoration extends RecyclerView.ItemDecoration {
	private Drawable mDivider;
	private int mLeft;
	private int mRight;
	private int mHeight;

	public AreaCodeDividerDecoration(Drawable divider, int left, int right) {
		mDivider = divider;
		mLeft = left;
		mRight = right;
		// A ColorDrawable has no size of its own: one pixel then.
		mHeight = Math.max(1, divider.getIntrinsicHeight());
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Every item, the last one included, gets the bottom gap.
		outRect.set(0, 0, 0, mHeight);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft() + mLeft;
		// For example, a 1080-pixel-wide list with no padding and insets of 48 and 0 gets a line
		// from x 48 to x 1080.
		int right = parent.getWidth() - parent.getPaddingRight() - mRight;
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int top = child.getBottom();
			mDivider.setBounds(left, top, right, top + mHeight);
			mDivider.draw(c);
		}
	}
}
