/*
 * Converts between density-independent units and pixels using the display metrics. Each result is
 * rounded by adding 0.5 before the cast.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.content.Context;

/**
 * dp / sp / px conversions with the screen's density.
 */
public class DensityUtils {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// At density 2.75, 10 dp gives 27.5 + 0.5, which is 28 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
