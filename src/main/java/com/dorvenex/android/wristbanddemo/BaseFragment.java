/*
 * Shared base for the app's fragments; its one override makes saving instance state write a single
 * error-level log entry under its tag.
 */
package com.dorvenex.android.wristbanddemo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * Base Fragment.
 * 放Fragment公用变量和方法
 *
 *
 */
public class BaseFragment extends Fragment {
	private final static boolean D = true;
	private final static String TAG = "BaseFragment";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.e(TAG,"BaseFragment");
    }
}
