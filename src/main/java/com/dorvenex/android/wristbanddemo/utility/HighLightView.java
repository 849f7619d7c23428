/*
 * Covers the activity's content frame with a dimming overlay that draws a yellow outline around an
 * anchor view and centers a white tip text. The overlay takes every touch, so nothing beneath it
 * reacts until the user taps. That tap removes the overlay and then passes the anchor to the
 * optional listener.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The first-run guide: dims the screen, outlines the anchor view and shows a tip beside it. A tap
 * removes the overlay and calls the listener with the anchor.
 */
public class HighLightView {
	private final Activity mActivity;

	public HighLightView(Activity activity) {
		mActivity = activity;
	}

	public void showTipForView(final View anchor, String tip, int style, final View.OnClickListener listener) {
		final ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
		final Overlay overlay = new Overlay(mActivity, anchor, content);
		TextView tipView = new TextView(mActivity);
		tipView.setText(tip);
		tipView.setTextColor(Color.WHITE);
		tipView.setTextSize(18);
		tipView.setGravity(Gravity.CENTER);
		overlay.addView(tipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		overlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removed first, so the listener runs with the screen already uncovered.
				content.removeView(overlay);
				if (listener != null) {
					listener.onClick(anchor);
				}
			}
		});
		content.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private static class Overlay extends FrameLayout {
		private final View mAnchor;
		private final View mContent;
		private final Paint mOutline = new Paint(Paint.ANTI_ALIAS_FLAG);

		Overlay(Context context, View anchor, View content) {
			super(context);
			mAnchor = anchor;
			mContent = content;
			// ViewGroups skip onDraw by default; without this the outline would not appear.
			setWillNotDraw(false);
			setBackgroundColor(0xB0000000);
			mOutline.setStyle(Paint.Style.STROKE);
			mOutline.setStrokeWidth(6);
			mOutline.setColor(Color.YELLOW);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			// Takes every touch away from the tip text, so a tap anywhere lands on the overlay's
			// click listener.
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			int[] a = new int[2], c = new int[2];
			mAnchor.getLocationInWindow(a);
			mContent.getLocationInWindow(c);
			// Both positions are window coordinates. Subtracting the content frame's position
			// gives the overlay's own coordinates, since the overlay fills that frame. An anchor
			// at (100, 300) in a frame at (0, 75) is outlined from (100, 225).
			Rect r = new Rect(a[0] - c[0], a[1] - c[1], a[0] - c[0] + mAnchor.getWidth(), a[1] - c[1] + mAnchor.getHeight());
			canvas.drawRect(r, mOutline);
		}
	}
}
