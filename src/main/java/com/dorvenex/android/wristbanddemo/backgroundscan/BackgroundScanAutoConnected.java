/*
 * Runs one background attempt at a time to find, connect and log in to the bound band.
 * startAutoConnect claims the isInLogin flag under a lock, then a worker thread scans by address,
 * connects and starts login through WristbandManager, closing the link if any step fails. Login
 * results and disconnects come back through a WristbandManager callback registered once per
 * instance and become deduplicated login-state events. A receiver, registered on request, restarts
 * the attempt when Bluetooth comes on. Listeners sit in a copy-on-write list and each is shielded
 * from the others' exceptions.
 */
package com.dorvenex.android.wristbanddemo.backgroundscan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.utility.GlobalGatt;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;
import com.dorvenex.android.wristbanddemo.utility.WristbandManagerCallback;

import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Connects to the bound band in the background: scans for its address, connects and logs in.
 * Tells its callbacks, off the main thread, when to show or hide the "connecting" prompt and
 * when the band's login state changes (also for a login made by the scan screen, and for a lost
 * link). Turning Bluetooth on starts it again, turning it off closes the link.
 */
public class BackgroundScanAutoConnected {
	private static final String TAG = "BackgroundScanAutoConnected";
	private static final boolean D = true;

	/**
	 * Scan timeout in milliseconds; when it runs out, scan gives up and the attempt closes the
	 * link.
	 */
	private static final long MAX_SCAN_TIME = 10000;

	/**
	 * Rebuilt by getInstance whenever GlobalGatt.getInstance returns a different object.
	 */
	private static BackgroundScanAutoConnected mInstance;

	private final GlobalGatt mGlobalGatt;
	private final Context mContext;
	private final CopyOnWriteArrayList<BackgroundScanCallback> mCallbacks = new CopyOnWriteArrayList<BackgroundScanCallback>();
	/**
	 * Set while an attempt runs, or by setIsInLogin from another screen, and blocks new attempts;
	 * volatile because the worker thread clears it.
	 */
	private volatile boolean isInLogin = false;
	/**
	 * Last login state sent to listeners, used to drop repeats.
	 */
	private volatile boolean isLogin = false;
	private boolean isBluetoothReceiverRegistered = false;

	/**
	 * Events, all no-op by default.
	 */
	public static class BackgroundScanCallback {
		public void onShowPromptDialog(boolean isShow, String message) {}

		public void onWristbandLoginStateChange(boolean isLogin) {}
	}

	private BackgroundScanAutoConnected(GlobalGatt globalGatt) {
		mGlobalGatt = globalGatt;
		mContext = globalGatt.getContext();
	}

	/**
	 * One per GlobalGatt (that is, per Application).
	 */
	public static synchronized BackgroundScanAutoConnected getInstance() {
		GlobalGatt globalGatt = GlobalGatt.getInstance();
		// Compares object identity; only a newly built instance registers its WristbandManager
		// callback.
		if (mInstance == null || mInstance.mGlobalGatt != globalGatt) {
			mInstance = new BackgroundScanAutoConnected(globalGatt);
			WristbandManager.getInstance().registerCallback(mInstance.mWristbandManagerCallback);
		}
		return mInstance;
	}

	public void registerCallback(BackgroundScanCallback callback) {
		if (callback != null) {
			mCallbacks.addIfAbsent(callback);
		}
	}

	public void unregisterCallback(BackgroundScanCallback callback) {
		mCallbacks.remove(callback);
	}

	/**
	 * Lets a screen that logs in by itself mark a login in progress so startAutoConnect stays out;
	 * nothing but this setter and the end of an attempt clears the flag.
	 */
	public void setIsInLogin(boolean inLogin) {
		isInLogin = inLogin;
	}

	/**
	 * Starts connecting to the bound band unless there is none, it is already logged in, or a
	 * connection is under way.
	 */
	public void startAutoConnect() {
		final String address = SPWristbandConfigInfo.getBondedDevice(mContext);
		BluetoothAdapter adapter = mGlobalGatt.getBluetoothAdapter();
		if (address == null || adapter == null || !adapter.isEnabled()) {
			if (D) Log.d(TAG, "startAutoConnect, no bound band or Bluetooth off");
			return;
		}
		// Test and set of isInLogin happen under one lock, so two callers at the same moment
		// cannot both start a thread.
		synchronized (this) {
			if (isInLogin || WristbandManager.getInstance().isReady()) {
				if (D) Log.d(TAG, "startAutoConnect, already in login or logged in");
				return;
			}
			isInLogin = true;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				showPrompt(true, mContext.getString(R.string.band_connecting));
				// Each step runs only if the one before returned true, so a missed scan never
				// tries to connect.
				boolean ok = scan(address) && WristbandManager.getInstance().connect(address)
						&& WristbandManager.getInstance().startLoginProcess(SPWristbandConfigInfo.getUserId(mContext));
				if (D) Log.d(TAG, "auto connect, result: " + ok);
				if (!ok) {
					WristbandManager.getInstance().close();
				}
				// Cleared before the prompt is hidden, so a listener reacting to the hide can
				// already start a new attempt.
				isInLogin = false;
				showPrompt(false, null);
			}
		}, "BackgroundScanAutoConnected").start();
	}

	/**
	 * Scans until the band with this address is seen (true) or the scan time is over.
	 */
	private boolean scan(String address) {
		BluetoothAdapter adapter = mGlobalGatt.getBluetoothAdapter();
		BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
		if (scanner == null) {
			return false;
		}
		// The filter only lets results for this address through, so the first result counts the
		// latch down and later ones change nothing.
		final CountDownLatch found = new CountDownLatch(1);
		ScanCallback callback = new ScanCallback() {
			@Override
			public void onScanResult(int callbackType, ScanResult result) {
				found.countDown();
			}
		};
		ScanFilter filter = new ScanFilter.Builder().setDeviceAddress(address).build();
		ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
		scanner.startScan(Collections.singletonList(filter), settings, callback);
		boolean seen = false;
		try {
			seen = found.await(MAX_SCAN_TIME, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			// An interrupt ends the wait early with seen still false and sets the thread's
			// interrupt flag again.
			Thread.currentThread().interrupt();
		}
		// Stopped on every path: found, timed out or interrupted.
		scanner.stopScan(callback);
		return seen;
	}

	private void showPrompt(boolean isShow, String message) {
		for (BackgroundScanCallback callback : mCallbacks) {
			// A failing listener is logged and skipped so the rest still get the event.
			try {
				callback.onShowPromptDialog(isShow, message);
			} catch (RuntimeException e) {
				Log.e(TAG, "callback failed", e);
			}
		}
	}

	private void loginStateChange(boolean login) {
		// Example: two disconnect events in a row send false to listeners only once.
		if (isLogin == login) {
			return;
		}
		isLogin = login;
		for (BackgroundScanCallback callback : mCallbacks) {
			try {
				callback.onWristbandLoginStateChange(login);
			} catch (RuntimeException e) {
				Log.e(TAG, "callback failed", e);
			}
		}
	}

	/**
	 * Raised on the WristbandManager's thread.
	 */
	private final WristbandManagerCallback mWristbandManagerCallback = new WristbandManagerCallback() {
		@Override
		public void onLoginStateChange(int loginResult) {
			// Any result other than STATE_WRIST_LOGIN is reported as logged out.
			loginStateChange(loginResult == WristbandManager.STATE_WRIST_LOGIN);
		}

		@Override
		public void onConnectionStateChange(boolean isConnected) {
			// A new connection reports nothing; only a login result sets the state to true.
			if (!isConnected) {
				loginStateChange(false);
			}
		}
	};

	public void registerBluetoothOnOffAutoStartBroadcast() {
		// The flag keeps the receiver from being registered twice and makes unregister a no-op
		// when it is not registered, since Context.unregisterReceiver throws for an unknown
		// receiver.
		if (!isBluetoothReceiverRegistered) {
			mContext.registerReceiver(mBluetoothOnOffReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
			isBluetoothReceiverRegistered = true;
		}
	}

	public void unregisterBluetoothOnOffAutoStartBroadcast() {
		if (isBluetoothReceiverRegistered) {
			mContext.unregisterReceiver(mBluetoothOnOffReceiver);
			isBluetoothReceiverRegistered = false;
		}
	}

	private final BroadcastReceiver mBluetoothOnOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as ERROR and matches neither branch; STATE_TURNING_ON is
			// ignored too.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			if (D) Log.d(TAG, "Bluetooth state: " + state);
			if (state == BluetoothAdapter.STATE_ON) {
				startAutoConnect();
			} else if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
				WristbandManager.getInstance().close();
			}
		}
	};
}
