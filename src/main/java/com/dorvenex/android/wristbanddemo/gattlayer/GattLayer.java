/*
 * Holds one GATT client to the band and turns Android's callbacks into a fixed setup chain:
 * connect, discover services, enable notifications, raise the MTU, read the name, then report the
 * link ready. Each step starts from the callback of the step before, because Android runs one GATT
 * operation at a time. sendData blocks its caller. It cuts a packet into pieces of the current
 * data length and waits for each write to be acknowledged before sending the next. The object lock
 * guards the client fields, mWriteLock the write handshake and mSendLock whole packets.
 */
package com.dorvenex.android.wristbanddemo.gattlayer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.dorvenex.android.wristbanddemo.utility.GlobalGatt;

import java.util.UUID;

/**
 * 底层蓝牙层: the GATT link to the band. It connects, discovers the band's service, enables the
 * notifications of its data characteristic, raises the MTU, reads the device name, and writes
 * packets split to the data length, one write at a time. Every event goes to the
 * GattLayerCallback, on the thread Android delivers GATT events on.
 */
public class GattLayer {
	private static final String TAG = "GattLayer";
	/**
	 * Switches all debug logging in this class on or off.
	 */
	private static final boolean D = true;

	/** The band's data service: the phone writes to WRITE, the band notifies on NOTIFY. */
	public static final UUID BAND_SERVICE_UUID = UUID.fromString("0000ff10-0000-1000-8000-00805f9b34fb");
	public static final UUID BAND_WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000ff11-0000-1000-8000-00805f9b34fb");
	public static final UUID BAND_NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
	/** Generic Access service and its Device Name characteristic. */
	public static final UUID GAP_SERVICE_UUID = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
	public static final UUID DEVICE_NAME_CHARACTERISTIC_UUID = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");
	public static final UUID CLIENT_CHARACTERISTIC_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/** Data length before the MTU is raised (23 - 3). */
	public static final int DEFAULT_DATA_LENGTH = 20;
	/**
	 * Requested once notifications are on. The band may grant a smaller MTU; onMtuChanged uses
	 * whatever is granted.
	 */
	private static final int WANTED_MTU = 247;
	/**
	 * Milliseconds writePiece waits for one write acknowledgement before giving up.
	 */
	private static final int MAX_WRITE_WAIT_TIME = 3000;

	private final Context mContext;
	private final GattLayerCallback mCallback;
	private BluetoothGatt mBluetoothGatt;
	private BluetoothGattCharacteristic mWriteCharacteristic;
	private BluetoothGattCharacteristic mNotifyCharacteristic;
	/**
	 * Volatile because GATT callbacks and sending threads read these outside the locks.
	 */
	private volatile boolean isConnected = false;
	/**
	 * Payload bytes per write: the negotiated MTU minus the 3-byte ATT header. It is reset to 20
	 * on each connect.
	 */
	private volatile int mDataLength = DEFAULT_DATA_LENGTH;

	private final Object mWriteLock = new Object();
	private final Object mSendLock = new Object();
	/**
	 * Handshake between writePiece and onCharacteristicWrite, guarded by mWriteLock. Done marks
	 * that a result arrived; ok says whether it succeeded.
	 */
	private boolean isWriteDone;
	private boolean isWriteOk;

	public GattLayer(Context context, GattLayerCallback callback) {
		mContext = context;
		mCallback = callback;
	}

	/**
	 * Starts the GATT connection; the result comes as onConnectionStateChange.
	 */
	public synchronized boolean connect(String address) {
		BluetoothAdapter adapter = GlobalGatt.getInstance().getBluetoothAdapter();
		// A missing adapter or a malformed address is rejected before anything is closed, so a bad
		// call leaves the current link alone.
		if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			if (D) Log.e(TAG, "connect, no adapter or bad address: " + address);
			return false;
		}
		// Any earlier client is closed first. Its late events then fail the gatt identity checks
		// and are dropped.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		BluetoothDevice device = adapter.getRemoteDevice(address);
		// The MTU is negotiated per link, so the data length starts again at the default.
		mDataLength = DEFAULT_DATA_LENGTH;
		if (D) Log.d(TAG, "connect to " + address);
		// autoConnect false asks for a direct connection attempt instead of waiting for the device
		// in the background.
		mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
		GlobalGatt.getInstance().setBluetoothGatt(mBluetoothGatt);
		// True only means the attempt started; connectGatt can return null.
		return mBluetoothGatt != null;
	}

	/**
	 * Releases the GATT client. A link still up is reported as lost.
	 */
	public void close() {
		boolean wasConnected;
		BluetoothGatt gatt;
		// Fields are cleared under the lock, but disconnect and close run after it, so the
		// Bluetooth calls run without holding the object lock.
		synchronized (this) {
			wasConnected = isConnected;
			isConnected = false;
			// forgotten first: the disconnect event it raises is then ignored
			gatt = mBluetoothGatt;
			mBluetoothGatt = null;
			mWriteCharacteristic = null;
			mNotifyCharacteristic = null;
			// The shared GlobalGatt entry is cleared only while it still points at this client.
			if (gatt != null && GlobalGatt.getInstance().getBluetoothGatt() == gatt) {
				GlobalGatt.getInstance().setBluetoothGatt(null);
			}
		}
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
		}
		// Wakes any writer blocked in writePiece, so it returns false at once instead of waiting
		// out its timeout.
		synchronized (mWriteLock) {
			isWriteDone = true;
			isWriteOk = false;
			mWriteLock.notifyAll();
		}
		// Reported only if the link had been up, so a second close, or a close after a failed
		// connect, stays silent.
		if (wasConnected) {
			mCallback.onConnectionStateChange(false, false);
		}
	}

	public boolean isConnected() {
		// Only linkReady sets the write characteristic. So this stays false through discovery and
		// the MTU and name steps, even though isConnected is already true.
		return isConnected && mWriteCharacteristic != null;
	}

	/**
	 * Writes one packet, split into pieces of the data length, each after the previous write
	 * completed. Blocks until the last piece is written; onDataSend tells the result too.
	 */
	public boolean sendData(byte[] data) {
		boolean ok = true;
		// mSendLock keeps the pieces of two packets from interleaving when several threads send.
		synchronized (mSendLock) {
			// Example: 50 bytes at data length 20 go out as pieces of 20, 20 and 10; at length 244
			// they go as one piece. An empty array sends nothing and reports true. The first
			// failed piece stops the rest.
			for (int offset = 0; ok && offset < data.length; offset += mDataLength) {
				int len = Math.min(mDataLength, data.length - offset);
				byte[] piece = new byte[len];
				System.arraycopy(data, offset, piece, 0, len);
				ok = writePiece(piece);
			}
		}
		// onDataSend runs on the sending thread, after mSendLock is released.
		mCallback.onDataSend(ok);
		return ok;
	}

	private boolean writePiece(byte[] piece) {
		BluetoothGatt gatt;
		BluetoothGattCharacteristic characteristic;
		// Snapshot taken under the lock, so a concurrent close cannot null the fields between the
		// check and the write.
		synchronized (this) {
			gatt = mBluetoothGatt;
			characteristic = mWriteCharacteristic;
		}
		if (gatt == null || characteristic == null || !isConnected) {
			if (D) Log.e(TAG, "writePiece, not connected");
			return false;
		}
		// Reset before the write is queued, so a completion left over from an earlier write cannot
		// be taken for this one.
		synchronized (mWriteLock) {
			isWriteDone = false;
			isWriteOk = false;
		}
		characteristic.setValue(piece);
		// The default write type asks for a response, so onCharacteristicWrite comes only after
		// the band acknowledges the write.
		characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
		if (!gatt.writeCharacteristic(characteristic)) {
			if (D) Log.e(TAG, "writeCharacteristic failed");
			return false;
		}
		synchronized (mWriteLock) {
			// The remaining time is recomputed on each wake-up, so spurious wake-ups cannot
			// stretch the wait past MAX_WRITE_WAIT_TIME.
			long end = System.currentTimeMillis() + MAX_WRITE_WAIT_TIME;
			while (!isWriteDone) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					if (D) Log.e(TAG, "write timeout");
					return false;
				}
				try {
					mWriteLock.wait(left);
				} catch (InterruptedException e) {
					return false;
				}
			}
			// Also false when close() woke the wait.
			return isWriteOk;
		}
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (D) Log.d(TAG, "onConnectionStateChange, status: " + status + ", newState: " + newState);
			synchronized (GattLayer.this) {
				// Events from a client that has since been closed or replaced are dropped.
				if (gatt != mBluetoothGatt) {
					return;
				}
			}
			if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
				isConnected = true;
				// (true, false) means the link is up but not yet usable; sending fails until
				// linkReady reports (true, true).
				mCallback.onConnectionStateChange(true, false);
				gatt.discoverServices();
			} else {
				// the link is gone: close() reports it once
				close();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (D) Log.d(TAG, "onServicesDiscovered, status: " + status);
			BluetoothGattService service = gatt.getService(BAND_SERVICE_UUID);
			// Both band characteristics must exist; otherwise the link is closed and reported
			// lost.
			if (status != BluetoothGatt.GATT_SUCCESS || service == null
					|| service.getCharacteristic(BAND_WRITE_CHARACTERISTIC_UUID) == null
					|| service.getCharacteristic(BAND_NOTIFY_CHARACTERISTIC_UUID) == null) {
				if (D) Log.e(TAG, "band service not found");
				close();
				return;
			}
			mNotifyCharacteristic = service.getCharacteristic(BAND_NOTIFY_CHARACTERISTIC_UUID);
			// Enabling notification locally is not enough: the band sends notifications only once
			// the CCCD is written. Without a CCCD, the chain moves straight on to the MTU.
			gatt.setCharacteristicNotification(mNotifyCharacteristic, true);
			BluetoothGattDescriptor cccd = mNotifyCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID);
			if (cccd != null) {
				cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				gatt.writeDescriptor(cccd);
			} else {
				requestMtu(gatt);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			if (D) Log.d(TAG, "onDescriptorWrite, status: " + status);
			// The status is not checked; the chain moves on to the MTU whether or not the
			// descriptor write succeeded.
			requestMtu(gatt);
		}

		@Override
		public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
			if (D) Log.d(TAG, "onMtuChanged, mtu: " + mtu + ", status: " + status);
			if (status == BluetoothGatt.GATT_SUCCESS && mtu > 3) {
				// For example, an MTU of 247 gives 244 payload bytes per write. On failure the
				// length stays at the default, and the name is still read.
				mDataLength = mtu - 3;
				mCallback.onDataLengthChanged(mDataLength);
			}
			readName(gatt);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Both read overloads lead into onRead, so older and newer Android versions behave
			// alike.
			onRead(gatt, characteristic, characteristic.getValue(), status);
		}

		// API 33 and later deliver the value with the event (and no longer call the one above)
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
			onRead(gatt, characteristic, value, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			synchronized (mWriteLock) {
				isWriteDone = true;
				// Any status other than GATT_SUCCESS makes the waiting writePiece return false.
				isWriteOk = status == BluetoothGatt.GATT_SUCCESS;
				mWriteLock.notifyAll();
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			onNotify(characteristic, characteristic.getValue());
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
			onNotify(characteristic, value);
		}
	};

	private void onRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
		// Only the device-name read drives the chain; other reads are ignored.
		if (DEVICE_NAME_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
			if (status == BluetoothGatt.GATT_SUCCESS && value != null) {
				mCallback.onNameReceive(new String(value, java.nio.charset.Charset.forName("UTF-8")));
			}
			// Runs even when the read failed, so a missing name does not stall the link.
			linkReady(gatt);
		}
	}

	private void onNotify(BluetoothGattCharacteristic characteristic, byte[] value) {
		if (BAND_NOTIFY_CHARACTERISTIC_UUID.equals(characteristic.getUuid()) && value != null) {
			// clone gives the receiver its own array, separate from the one the characteristic
			// holds.
			mCallback.onDataReceive(value.clone());
		}
	}

	private void requestMtu(BluetoothGatt gatt) {
		// If the request cannot be started, the MTU step is skipped and the default data length
		// stays.
		if (!gatt.requestMtu(WANTED_MTU)) {
			readName(gatt);
		}
	}

	private void readName(BluetoothGatt gatt) {
		BluetoothGattService gap = gatt.getService(GAP_SERVICE_UUID);
		BluetoothGattCharacteristic name = gap == null ? null : gap.getCharacteristic(DEVICE_NAME_CHARACTERISTIC_UUID);
		// With no GAP service, no name characteristic, or a read that is not accepted, the link is
		// declared ready directly.
		if (name == null || !gatt.readCharacteristic(name)) {
			linkReady(gatt);
		}
	}

	private void linkReady(BluetoothGatt gatt) {
		synchronized (this) {
			// A setup chain left over from a replaced client must not mark the new link ready.
			if (gatt != mBluetoothGatt) {
				return;
			}
			// Setting the write characteristic is what makes isConnected() true and lets
			// writePiece proceed.
			mWriteCharacteristic = gatt.getService(BAND_SERVICE_UUID).getCharacteristic(BAND_WRITE_CHARACTERISTIC_UUID);
		}
		if (D) Log.d(TAG, "link ready, data length: " + mDataLength);
		mCallback.onConnectionStateChange(true, true);
	}
}
