/*
 * Shows a side index bar that splits its height evenly among the strings in mIndexList, draws each
 * string centred in its slot, and maps a touch's y coordinate to a slot. The listener hears a
 * string only when the touched slot changes during a gesture. mSelected remembers the last slot
 * and is reset when the finger lifts or the gesture is cancelled, so the next press reports again,
 * even on the same slot.
 */
package com.dorvenex.android.wristbanddemo.view.AreaCode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边索引：自上而下等分显示各分组名，按下或滑过时回调所在的分组名
 */
public class IndexView extends View {
	private List<String> mIndexList = new ArrayList<>();
	private OnSelectedListener mOnSelectedListener;
	private Paint mPaint;
	private int mSelected = -1;

	public IndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.GRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// The size is 12 scaled pixels, so the text follows the user's font size setting.
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setIndexList(List<String> indexList) {
		// The list is kept by reference, and invalidate redraws the bar with the new entries.
		mIndexList = indexList;
		invalidate();
	}

	public void setOnSelectedListener(OnSelectedListener listener) {
		mOnSelectedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mIndexList.isEmpty()) {
			return;
		}
		float itemHeight = (float) getHeight() / mIndexList.size();
		for (int i = 0; i < mIndexList.size(); i++) {
			// Ascent is negative, so this centres the glyphs in slot i: with 20-pixel slots,
			// ascent -11 and descent 3, slot 2 has its baseline at 40 + (20 + 11 - 3) / 2 = 54.
			float baseline = itemHeight * i + (itemHeight - mPaint.ascent() - mPaint.descent()) / 2;
			canvas.drawText(mIndexList.get(i), getWidth() / 2f, baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A height of 0 would make the slot computation divide by zero, and an empty list has no
		// slot to pick.
		if (mIndexList.isEmpty() || getHeight() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// This scales y to a slot: with a height of 520 and 26 entries, y 130 gives 130 /
				// 520 * 26 = 6.5, which truncates to 6. The clamp catches a finger dragged above
				// or below the view, where y is negative or past the height.
				int index = (int) (event.getY() / getHeight() * mIndexList.size());
				index = Math.max(0, Math.min(mIndexList.size() - 1, index));
				if (index != mSelected) {
					mSelected = index;
					if (mOnSelectedListener != null) {
						mOnSelectedListener.onSelected(mIndexList.get(index));
					}
				}
				// The view must consume ACTION_DOWN to go on receiving the MOVE and UP events of
				// that gesture.
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mSelected = -1;
				return true;
		}
		return super.onTouchEvent(event);
	}

	public interface OnSelectedListener {
		void onSelected(String index);
	}
}
