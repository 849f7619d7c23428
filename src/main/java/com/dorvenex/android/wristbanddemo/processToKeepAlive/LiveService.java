/*
 * A started service that does nothing but keep running; toLiveService and stopLiveService start
 * and stop it with an explicit intent.
 */
package com.dorvenex.android.wristbanddemo.processToKeepAlive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * A started service that keeps the app's process alive while message push is on.
 */
public class LiveService extends Service {
	private static final String TAG = "LiveService";

	public static void toLiveService(Context context) {
		context.startService(new Intent(context, LiveService.class));
	}

	public static void stopLiveService(Context context) {
		context.stopService(new Intent(context, LiveService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		// START_STICKY asks the system to re-create the service after it kills the process.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
