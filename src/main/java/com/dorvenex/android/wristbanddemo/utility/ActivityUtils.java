/*
 * A lazily created, process-wide list of open activities. Adding an activity that is already
 * present does nothing, and every access is synchronized on the single instance.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of the app's open activities.
 */
public class ActivityUtils {
	private static ActivityUtils mInstance;
	private final List<Activity> mActivities = new ArrayList<>();

	public static synchronized ActivityUtils getInstance() {
		if (mInstance == null) {
			mInstance = new ActivityUtils();
		}
		return mInstance;
	}

	public synchronized void addActivity(Activity activity) {
		if (!mActivities.contains(activity)) {
			mActivities.add(activity);
		}
	}

	public synchronized void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}
}
