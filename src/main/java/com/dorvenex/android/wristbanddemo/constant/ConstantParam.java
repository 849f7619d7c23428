package com.dorvenex.android.wristbanddemo.constant;

import android.content.Context;

import com.dorvenex.android.wristbanddemo.BuildConfig;

import java.io.File;

/**
 * App-wide constants. The two cache folders lie under the app's files dir; initial() sets and
 * creates them. Callers append file names, so each ends with "/".
 */
public class ConstantParam {
	public static String LOG_SAVE_CACHE;
	public static String FILE_SAVE_CACHE;

	public static void initial(Context context) {
		String files = context.getFilesDir().getAbsolutePath();
		LOG_SAVE_CACHE = files + File.separator + "log" + File.separator;
		FILE_SAVE_CACHE = files + File.separator + "download" + File.separator;
		new File(LOG_SAVE_CACHE).mkdirs();
		new File(FILE_SAVE_CACHE).mkdirs();
	}

	/**
	 * Debug build or a local (not release) build.
	 */
	public static boolean isInDebugMode() {
		return BuildConfig.DEBUG || !"release".equals(BuildConfig.BUILD_TYPE);
	}
}
