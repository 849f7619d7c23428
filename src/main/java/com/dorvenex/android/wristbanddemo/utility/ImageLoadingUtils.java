package com.dorvenex.android.wristbanddemo.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Loads an image file (the avatar) into a view, or the default resource where there is none.
 */
public class ImageLoadingUtils {

	public static void getImage(ImageView view, String path, int defaultResId) {
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageResource(defaultResId);
		}
	}
}
