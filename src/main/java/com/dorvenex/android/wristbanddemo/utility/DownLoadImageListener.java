/*
 * Single callback taking a boolean flag and a path string.
 */
package com.dorvenex.android.wristbanddemo.utility;

public interface DownLoadImageListener {
	void onImageDownload(boolean flag, String path);
}
