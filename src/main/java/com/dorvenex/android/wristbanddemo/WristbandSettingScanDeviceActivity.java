/*
 * Lists the bound band, read from SPWristbandConfigInfo, followed by bands found by a BLE scan.
 * onResume adds the bound band and starts a scan that stops after SCAN_PERIOD; onPause stops it.
 * Scan results are posted to the UI thread and the bound address is skipped there. Tapping the
 * bound row starts auto-connect. Tapping any other row runs bind on a worker thread: close,
 * connect, bond, store the address and log in. A long press on the bound row runs removeBond,
 * which is also the adapter's DeviceListCallback entry.
 */
package com.dorvenex.android.wristbanddemo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorvenex.android.wristbanddemo.backgroundscan.BackgroundScanAutoConnected;
import com.dorvenex.android.wristbanddemo.utility.DeviceListAdapter;
import com.dorvenex.android.wristbanddemo.utility.ExtendedBluetoothDevice;
import com.dorvenex.android.wristbanddemo.utility.GlobalGatt;
import com.dorvenex.android.wristbanddemo.utility.ProgressDialogUtils;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;
import com.dorvenex.android.wristbanddemo.view.SwipeBackActivity;

/**
 * My device: scans for bands and lists them (the bound one first) in the DeviceListAdapter.
 * Tapping a band binds it and logs in; a long press on the bound band unbinds it.
 */
public class WristbandSettingScanDeviceActivity extends SwipeBackActivity implements DeviceListAdapter.DeviceListCallback {
	private static final String TAG = "WristbandSettingScanDeviceActivity";
	private static final boolean D = true;

	/**
	 * Scan length in milliseconds: 10 seconds, after which mStopScanTask ends the scan.
	 */
	private static final long SCAN_PERIOD = 10000;

	private DeviceListAdapter mDeviceListAdapter;
	/**
	 * Stays null when there is no adapter or Bluetooth is off during onCreate. startScan then does
	 * nothing for the life of this screen.
	 */
	private BluetoothLeScanner mScanner;
	/**
	 * Stops a second startScan from starting another scan. It is only changed on the UI thread.
	 */
	private boolean isScanning = false;
	/**
	 * Created on the main thread, so mStopScanTask runs on the UI thread, like the other scan
	 * calls.
	 */
	private final Handler mHandler = new Handler();
	private WristbandManager mWristbandManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wristband_scan_device);
		mWristbandManager = WristbandManager.getInstance();

		findViewById(R.id.ivScanBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ListView listView = (ListView) findViewById(R.id.lvScanDevice);
		mDeviceListAdapter = new DeviceListAdapter(this, this);
		listView.setAdapter(mDeviceListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's view type decides between reconnecting the bound band and binding a
				// new one.
				if (mDeviceListAdapter.getItemViewType(position) == DeviceListAdapter.TYPE_BONDED_ITEM) {
					BackgroundScanAutoConnected.getInstance().startAutoConnect();
				} else {
					bind(mDeviceListAdapter.getDevice(position).getAddress());
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the bound row handles a long press. For other rows it returns false, so the
				// event is not consumed.
				if (mDeviceListAdapter.getItemViewType(position) == DeviceListAdapter.TYPE_BONDED_ITEM) {
					removeBond(position);
					return true;
				}
				return false;
			}
		});
		BluetoothAdapter adapter = GlobalGatt.getInstance().getBluetoothAdapter();
		mScanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		showBondedDevice();
		startScan();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopScan();
	}

	@Override
	protected boolean onInterceptTouchEvent(boolean isSwipe) {
		return false;
	}

	private void showBondedDevice() {
		// With no bound address stored, the list starts empty.
		String address = SPWristbandConfigInfo.getBondedDevice(this);
		if (address == null) {
			return;
		}
		// getRemoteDevice builds the device from its address alone, so the bound band is listed
		// even when it is out of range.
		BluetoothDevice device = GlobalGatt.getInstance().getBluetoothAdapter().getRemoteDevice(address);
		// A name stored for this address is preferred over the system's name for the device.
		String name = SPWristbandConfigInfo.getInfoKeyValue(this, address);
		if (name == null) {
			name = device.getName();
		}
		// Marked connected only when the manager is connected to this same address.
		boolean isConnect = mWristbandManager.isConnect() && address.equals(mWristbandManager.getBluetoothAddress());
		mDeviceListAdapter.addBondedDevice(new ExtendedBluetoothDevice(device, name, ExtendedBluetoothDevice.NO_RSSI, true, isConnect));
	}

	private void startScan() {
		if (mScanner == null || isScanning) {
			return;
		}
		isScanning = true;
		// The stop task is posted before the scan starts, so the scan ends after SCAN_PERIOD even
		// if it finds nothing.
		mHandler.postDelayed(mStopScanTask, SCAN_PERIOD);
		mScanner.startScan(mScanCallback);
	}

	private void stopScan() {
		// Removing a pending stop task keeps an old timer from cutting short a scan started later.
		mHandler.removeCallbacks(mStopScanTask);
		if (mScanner != null && isScanning) {
			mScanner.stopScan(mScanCallback);
		}
		// Cleared even when no scan was running, so the next startScan is not blocked.
		isScanning = false;
	}

	private final Runnable mStopScanTask = new Runnable() {
		@Override
		public void run() {
			stopScan();
		}
	};

	private final ScanCallback mScanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, final ScanResult result) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					BluetoothDevice device = result.getDevice();
					// The bound band is already shown by showBondedDevice. The stored address is
					// read again for each result, so an unbind takes effect at once.
					if (device.getAddress().equals(SPWristbandConfigInfo.getBondedDevice(WristbandSettingScanDeviceActivity.this))) {
						return;
					}
					// The advertised name is preferred; otherwise the system's name is used, which
					// can also be null.
					String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
					if (name == null) {
						name = device.getName();
					}
					mDeviceListAdapter.addOrUpdateDevice(new ExtendedBluetoothDevice(device, name, result.getRssi(), false, false));
				}
			});
		}
	};

	/**
	 * Binds the band with this address and logs in, on a worker thread.
	 */
	private void bind(final String address) {
		if (D) Log.d(TAG, "bind: " + address);
		// The scan is stopped before connecting.
		stopScan();
		ProgressDialogUtils.getInstance().showProgressBar(this, getString(R.string.band_binding),
				new ProgressDialogUtils.ProgressBarSupperCallback() {
					@Override
					public void onSupperTimeout() {
						super.onSupperTimeout();
						// On timeout the link is closed and the dialog hidden. The worker thread
						// still runs on and later shows its own toast.
						mWristbandManager.close();
						ProgressDialogUtils.getInstance().cancelProgressBar();
					}
				});
		new Thread(new Runnable() {
			@Override
			public void run() {
				String userId = SPWristbandConfigInfo.getUserId(WristbandSettingScanDeviceActivity.this);
				// Any existing link is closed first, so connect starts from no connection.
				mWristbandManager.close();
				// Thanks to &&, bonding is tried only after the connect succeeds.
				boolean ok = mWristbandManager.connect(address) && mWristbandManager.startBondProcess(userId);
				if (ok) {
					// The address is stored as soon as bonding succeeds, before login. A failed
					// login therefore leaves this band stored as bound.
					SPWristbandConfigInfo.setBondedDevice(WristbandSettingScanDeviceActivity.this, address);
					// 首次使用到此结束：之后不再显示引导，主界面恢复自动连接
					SPWristbandConfigInfo.setFirstAppStartFlag(WristbandSettingScanDeviceActivity.this, false);
					ok = mWristbandManager.startLoginProcess(userId);
				}
				// Any failed step closes the link.
				if (!ok) {
					mWristbandManager.close();
				}
				final boolean result = ok;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ProgressDialogUtils.getInstance().cancelProgressBar();
						Toast.makeText(WristbandSettingScanDeviceActivity.this,
								result ? R.string.band_bind_success : R.string.band_bind_fail, Toast.LENGTH_SHORT).show();
						// After a failure the screen stays open so another band can be tried.
						if (result) {
							finish();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Unbinds the bound band: tells it, drops the link and forgets its address.
	 */
	@Override
	public void removeBond(int index) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The band is told only when connected; otherwise the bond is dropped only on the
				// phone.
				if (mWristbandManager.isConnect()) {
					mWristbandManager.SendRemoveBondCommand();
				}
				mWristbandManager.close();
				// Storing null clears the bound address, which showBondedDevice and the scan
				// filter both read.
				SPWristbandConfigInfo.setBondedDevice(WristbandSettingScanDeviceActivity.this, null);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(WristbandSettingScanDeviceActivity.this, R.string.band_unbind, Toast.LENGTH_SHORT).show();
						// The list is emptied, then the scan restarts. stopScan runs first to
						// clear isScanning, which would otherwise make startScan return at once
						// during a running scan.
						mDeviceListAdapter.clearDevices();
						stopScan();
						startScan();
					}
				});
			}
		}).start();
	}
}
