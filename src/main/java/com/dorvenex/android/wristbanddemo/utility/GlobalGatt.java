package com.dorvenex.android.wristbanddemo.utility;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

/**
 * Process-wide holder of the BluetoothAdapter and of the one BluetoothGatt of the band link.
 * initial(Context) runs once in the Application; getInstance() is then usable everywhere.
 */
public class GlobalGatt {
	private static final String TAG = "GlobalGatt";
	private static final boolean D = true;

	private static GlobalGatt mInstance;

	private Context mContext;
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;

	private GlobalGatt(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static void initial(Context context) {
		mInstance = new GlobalGatt(context);
		mInstance.initialize();
	}

	/**
	 * Returns null until initial() has run.
	 */
	public static GlobalGatt getInstance() {
		return mInstance;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Gets the adapter from the system's BluetoothManager. False when the phone has no Bluetooth.
	 */
	public boolean initialize() {
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				if (D) Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			if (D) Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	public BluetoothAdapter getBluetoothAdapter() {
		return mBluetoothAdapter;
	}

	public synchronized BluetoothGatt getBluetoothGatt() {
		return mBluetoothGatt;
	}

	public synchronized void setBluetoothGatt(BluetoothGatt gatt) {
		mBluetoothGatt = gatt;
	}
}
