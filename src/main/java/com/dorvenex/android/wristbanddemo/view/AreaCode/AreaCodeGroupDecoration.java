/*
 * Draws group headers for a list backed by AreaCodeAdapter. getItemOffsets pushes each item whose
 * isTop is true down by mHeaderHeight. onDraw then paints a background bar in that gap and writes
 * the item's group name on it. Both methods find the item through getAreaCode, so a list with any
 * other adapter gets no headers.
 */
package com.dorvenex.android.wristbanddemo.view.AreaCode;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分组标题：在每组第一项（isTop）上方留出标题高度，画背景和组名
 */
public class AreaCodeGroupDecoration extends RecyclerView.ItemDecoration {
	private int mHeaderHeight;
	private int mTextLeft;
	private Paint mBackPaint;
	private Paint mTextPaint;

	public AreaCodeGroupDecoration(int headerHeight, int headerColor, int textSize, int textColor, int textLeft) {
		mHeaderHeight = headerHeight;
		mTextLeft = textLeft;
		mBackPaint = new Paint();
		mBackPaint.setColor(headerColor);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(textColor);
		mTextPaint.setTextSize(textSize);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		AreaCode areaCode = getAreaCode(view, parent);
		// Items whose adapter item can't be resolved get no header space.
		outRect.set(0, (areaCode != null && areaCode.isTop()) ? mHeaderHeight : 0, 0, 0);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			AreaCode areaCode = getAreaCode(child, parent);
			if (areaCode == null || !areaCode.isTop()) {
				continue;
			}
			// The bar fills the offset just above the child: with a child top of 300 and a
			// 40-pixel header, it spans y 260 to 300.
			int bottom = child.getTop();
			int top = bottom - mHeaderHeight;
			c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom, mBackPaint);
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			// This centres the text vertically, since fm.top is negative and fm.bottom is
			// positive: with top -30, bottom 8 and a height of 40, the baseline is top + (40 - 8 +
			// 30) / 2 = top + 31.
			float baseline = top + (mHeaderHeight - fm.bottom - fm.top) / 2;
			c.drawText(areaCode.getGroupName(), parent.getPaddingLeft() + mTextLeft, baseline, mTextPaint);
		}
	}

	private AreaCode getAreaCode(View view, RecyclerView parent) {
		// Views that are not yet or no longer tied to an adapter position give NO_POSITION, and
		// getAreaCode then returns null.
		int position = parent.getChildAdapterPosition(view);
		if (position == RecyclerView.NO_POSITION || !(parent.getAdapter() instanceof AreaCodeAdapter)) {
			return null;
		}
		return (AreaCode) ((AreaCodeAdapter) parent.getAdapter()).getItem(position);
	}
}
