package com.dorvenex.android.wristbanddemo.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system page of this app's permissions, where the user grants what message push needs.
 */
public class SettingPression {
	private final Context mContext;

	public SettingPression(Context context) {
		mContext = context;
	}

	public void setPression() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", mContext.getPackageName(), null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
