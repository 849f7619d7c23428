/*
 * Plays the band's side of the link on Robolectric's Bluetooth shadows: it joins the frames the
 * app writes and answers them on one daemon thread from in-memory state, with fixed readings and
 * prebuilt records in place of sensor data.
 */
package com.dorvenex.android.wristbanddemo.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayer;
import com.dorvenex.android.wristbanddemo.gattlayer.GattLayer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * STAND-IN for the wristband itself (the BLE device the app talks to), for tests and the start
 * example. It lives on Robolectric's Bluetooth shadows: it turns the adapter on, advertises its
 * name and address to LE scans, accepts the GATT connection, offers the band service (and the
 * Device Name characteristic), and answers the app's frames (framing: ApplicationLayer's header
 * comment) from its own state, on its own thread, as a real band answers on the air.
 * <p>
 * State: bond (user id), login, battery, name, versions, capability report, every setting it was
 * sent, and the records it holds until they are synced: three days (today and the two before) of
 * steps, sleep, heart rate and blood pressure, and one exercise of each kind (indoor run,
 * outdoor run, cycling) dated yesterday. Single heart-rate and blood-pressure readings answer
 * after a short "measurement".
 * <p>
 * Use: {@code StandInBand band = StandInBand.install();} (in a Robolectric test, after the
 * Application was created), optionally {@code band.bondTo(userId)} to start as already bound;
 * then read {@link #received()}, {@link #setting(byte)}, {@link #hasReceived(byte, byte)},
 * {@link #firmware()}; make
 * the band act with {@link #findPhone()}, {@link #shutter()}, {@link #changeBattery(int)},
 * {@link #disconnect()};
 * {@link #waitIdle()} waits until it has answered everything it was sent.
 */
public class StandInBand {
	public static final String DEFAULT_ADDRESS = "C0:FF:EE:00:00:01";
	public static final String DEFAULT_NAME = "Wristband S1";
	public static final int MEASURE_TIME_MS = 300;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static StandInBand sInstance;

	private final String mAddress;
	private final BluetoothDevice mDevice;
	private final BluetoothAdapter mAdapter;
	private final ScheduledExecutorService mThread = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "StandInBand");
			t.setDaemon(true);
			return t;
		}
	});

	private final BluetoothGattService mService;
	private final BluetoothGattCharacteristic mWriteCharacteristic;
	private final BluetoothGattCharacteristic mNotifyCharacteristic;
	private final BluetoothGattService mGapService;
	private final BluetoothGattCharacteristic mNameCharacteristic;

	// link
	private volatile BluetoothGatt mGatt;
	private volatile BluetoothGattCallback mAppCallback;
	private volatile boolean isNotifyEnabled;
	private volatile int mDataLength = GattLayer.DEFAULT_DATA_LENGTH;
	private final ByteArrayOutputStream mReceiveBuffer = new ByteArrayOutputStream();

	// state
	private volatile String mName = DEFAULT_NAME;
	private volatile String mBondedUser;
	private volatile boolean isLogin;
	/**
	 * The level stays at this value unless changeBattery sets it. Unlike a band that is worn, it
	 * never drains on its own.
	 */
	private volatile int mBattery = 80;
	private int mAppVersion = 37;
	private int mPatchVersion = 5;
	private byte mCapabilityKeyId = 0x34;
	private byte[] mCapabilityValues = new byte[] { 0x04, 0x3F };
	private int mNotifyMask = 0;
	private int mNotifyVersion = 4;
	/**
	 * Each single heart-rate reading reports this value, and each blood-pressure reading reports
	 * the two values below. Nothing in this class changes them, whereas a worn band reports what
	 * its sensor measures.
	 */
	private int mHeartRate = 75;
	private int mBpLow = 78;
	private int mBpHigh = 118;
	private boolean isLongSitOn, isTurnOverWristOn, isNoDisturbOn;
	private int mTimeFormat = 0;
	private int mUnit = 1;
	private byte[] mAlarms = new byte[0];
	private final Map<Byte, byte[]> mSettings = Collections.synchronizedMap(new HashMap<Byte, byte[]>());
	private final List<byte[]> mReceived = Collections.synchronizedList(new ArrayList<byte[]>());
	private final List<byte[]> mRecordFrames = new ArrayList<byte[]>();
	private Future<?> mMeasurement;
	private int mOtaLength = -1;
	private final ByteArrayOutputStream mOtaImage = new ByteArrayOutputStream();
	private volatile byte[] mFirmware;
	private byte mMeasurementKey;
	private volatile boolean isStoppingReadings;
	private volatile boolean isRefusingReadings;

	private StandInBand(String address, String name) {
		mAddress = address;
		mName = name;
		Context context = RuntimeEnvironment.getApplication();
		mAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(mAdapter).setEnabled(true);
		mDevice = mAdapter.getRemoteDevice(address);

		mService = new BluetoothGattService(GattLayer.BAND_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		mWriteCharacteristic = new BluetoothGattCharacteristic(GattLayer.BAND_WRITE_CHARACTERISTIC_UUID,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		mNotifyCharacteristic = new BluetoothGattCharacteristic(GattLayer.BAND_NOTIFY_CHARACTERISTIC_UUID,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		mNotifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(GattLayer.CLIENT_CHARACTERISTIC_CONFIG_UUID,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		mService.addCharacteristic(mWriteCharacteristic);
		mService.addCharacteristic(mNotifyCharacteristic);
		mGapService = new BluetoothGattService(GattLayer.GAP_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		mNameCharacteristic = new BluetoothGattCharacteristic(GattLayer.DEVICE_NAME_CHARACTERISTIC_UUID,
				BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
		mGapService.addCharacteristic(mNameCharacteristic);

		// The held records are built once, here, from the clock at construction, so their dates
		// are relative to the day of install. After sendRecords clears them, nothing adds new
		// ones, so a later sync gets only the end keys it would get with no data, not new records.
		makeRecords();
		advertise();
		shadowOf(mDevice).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt gatt) {
				accept(gatt);
			}
		});
	}

	/**
	 * Puts a band with the default name and address in range (replacing one installed before).
	 */
	public static StandInBand install() {
		return install(DEFAULT_ADDRESS, DEFAULT_NAME);
	}

	public static synchronized StandInBand install(String address, String name) {
		if (sInstance != null) {
			sInstance.mThread.shutdownNow();
		}
		sInstance = new StandInBand(address, name);
		return sInstance;
	}

	public String getAddress() {
		return mAddress;
	}

	public String getName() {
		return mName;
	}

	/** Starts as bound to this user (null = the app's user without an account). */
	public StandInBand bondTo(String userId) {
		mBondedUser = userId == null ? "" : userId;
		return this;
	}

	public String getBondedUser() {
		return mBondedUser;
	}

	public boolean isConnected() {
		return mGatt != null;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public int getHeartRate() {
		return mHeartRate;
	}

	public int getBpLow() {
		return mBpLow;
	}

	public int getBpHigh() {
		return mBpHigh;
	}

	public void setCapability(byte keyId, byte[] keyValues) {
		mCapabilityKeyId = keyId;
		mCapabilityValues = keyValues;
	}

	/** Every frame received from the app, whole (command, key, length, payload). */
	public List<byte[]> received() {
		synchronized (mReceived) {
			return new ArrayList<byte[]>(mReceived);
		}
	}

	public boolean hasReceived(byte command, byte key) {
		return lastReceived(command, key) != null;
	}

	/** Payload of the last frame received with this command and key, or null. */
	public byte[] lastReceived(byte command, byte key) {
		synchronized (mReceived) {
			for (int i = mReceived.size() - 1; i >= 0; i--) {
				byte[] f = mReceived.get(i);
				if (f[0] == command && f[1] == key) {
					byte[] payload = new byte[f.length - ApplicationLayer.HEADER_LENGTH];
					System.arraycopy(f, ApplicationLayer.HEADER_LENGTH, payload, 0, payload.length);
					return payload;
				}
			}
		}
		return null;
	}

	/** Payload of the last setting (ApplicationLayer.CMD_SETTING) with this key, or null. */
	public byte[] setting(byte key) {
		return mSettings.get(key);
	}

	/** The last firmware image the band accepted whole (length and CRC-32 checked), or null. */
	public byte[] firmware() {
		return mFirmware;
	}

	/** Number of record frames (records and exercise keys) not yet synced. */
	public synchronized int heldRecordFrames() {
		return mRecordFrames.size();
	}

	// ------------------------------------------------------------------ band actions

	public void findPhone() {
		sendLater(ApplicationLayer.CMD_CONTROL, ApplicationLayer.KEY_FIND_PHONE_START, null);
	}

	/** The band's camera button. */
	public void shutter() {
		sendLater(ApplicationLayer.CMD_CONTROL, ApplicationLayer.KEY_TAKE_PHOTO, null);
	}

	public void changeBattery(int percent) {
		mBattery = percent;
		sendLater(ApplicationLayer.CMD_CONTROL, ApplicationLayer.KEY_BATTERY_CHANGE, new byte[] { (byte) percent });
	}

	/** From now on the band stops each single reading itself (as when taken off) instead of measuring. */
	public void stopReadings() {
		isStoppingReadings = true;
	}

	/** From now on the band refuses each single reading it is asked for (answers it with a failure). */
	public void refuseReadings() {
		isRefusingReadings = true;
	}

	/** The band drops the link (goes out of range). */
	public void disconnect() {
		mThread.execute(new Runnable() {
			@Override
			public void run() {
				BluetoothGatt gatt = mGatt;
				if (gatt != null) {
					((ShadowBluetoothGatt) org.robolectric.shadow.api.Shadow.extract(gatt)).notifyDisconnection(mAddress);
					linkLost();
				}
			}
		});
	}

	/** Waits until the band has handled everything queued so far (at most 5 s). */
	public void waitIdle() {
		try {
			mThread.submit(new Runnable() {
				@Override
				public void run() {
				}
			}).get(5, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError("stand-in band busy", e);
		}
	}

	// ------------------------------------------------------------------ air

	private void advertise() {
		shadowOf(mDevice).setName(mName);
		mNameCharacteristic.setValue(mName.getBytes(UTF8));
		byte[] name = mName.getBytes(UTF8);
		ByteArrayOutputStream adv = new ByteArrayOutputStream();
		adv.write(new byte[] { 0x02, 0x01, 0x06, 0x03, 0x03, 0x10, (byte) 0xFF }, 0, 7);
		adv.write(name.length + 1);
		adv.write(0x09);
		adv.write(name, 0, name.length);
		ScanRecord record = ScanRecord.parseFromBytes(adv.toByteArray());
		ScanResult result = new ScanResult(mDevice, record, -60, System.nanoTime());
		shadowOf(mAdapter.getBluetoothLeScanner()).addScanResult(result);
	}

	private void accept(final BluetoothGatt gatt) {
		final ShadowBluetoothGatt shadowGatt = (ShadowBluetoothGatt) org.robolectric.shadow.api.Shadow.extract(gatt);
		final BluetoothGattCallback app = shadowGatt.getGattCallback();
		shadowGatt.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				if (newState == BluetoothProfile.STATE_DISCONNECTED && mGatt == g) {
					linkLost();
				}
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
				if (GattLayer.CLIENT_CHARACTERISTIC_CONFIG_UUID.equals(descriptor.getUuid())) {
					byte[] v = descriptor.getValue();
					isNotifyEnabled = v != null && v.length > 0 && (v[0] & 0x01) != 0;
				}
				app.onDescriptorWrite(g, descriptor, status);
			}

			@Override
			public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
				mDataLength = mtu - 3;
				app.onMtuChanged(g, mtu, status);
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
				app.onCharacteristicRead(g, c, value, status);
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				app.onCharacteristicRead(g, c, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				if (GattLayer.BAND_WRITE_CHARACTERISTIC_UUID.equals(c.getUuid())) {
					final byte[] piece = c.getValue().clone();
					mThread.execute(new Runnable() {
						@Override
						public void run() {
							onPiece(piece);
						}
					});
				}
				app.onCharacteristicWrite(g, c, status);
			}
		});
		shadowGatt.addDiscoverableService(mGapService);
		shadowGatt.addDiscoverableService(mService);
		shadowGatt.allowCharacteristicNotification(mNotifyCharacteristic);
		mThread.execute(new Runnable() {
			@Override
			public void run() {
				mGatt = gatt;
				mAppCallback = app;
				mDataLength = GattLayer.DEFAULT_DATA_LENGTH;
				isNotifyEnabled = false;
				synchronized (mReceiveBuffer) {
					mReceiveBuffer.reset();
				}
				shadowGatt.notifyConnection(mAddress);
			}
		});
	}

	private void linkLost() {
		mGatt = null;
		isLogin = false;
		isNotifyEnabled = false;
	}

	/** On the band's thread: join pieces into frames. */
	private void onPiece(byte[] piece) {
		byte[] frame = null;
		synchronized (mReceiveBuffer) {
			mReceiveBuffer.write(piece, 0, piece.length);
			byte[] all = mReceiveBuffer.toByteArray();
			if (all.length >= ApplicationLayer.HEADER_LENGTH) {
				int length = ((all[2] & 0xFF) << 8) | (all[3] & 0xFF);
				if (all.length >= ApplicationLayer.HEADER_LENGTH + length) {
					frame = all;
					mReceiveBuffer.reset();
				}
			}
		}
		if (frame != null) {
			mReceived.add(frame);
			byte[] payload = new byte[frame.length - ApplicationLayer.HEADER_LENGTH];
			System.arraycopy(frame, ApplicationLayer.HEADER_LENGTH, payload, 0, payload.length);
			onFrame(frame[0], frame[1], payload);
		}
	}

	private void sendLater(final byte command, final byte key, final byte[] payload) {
		mThread.execute(new Runnable() {
			@Override
			public void run() {
				notifyFrame(command, key, payload);
			}
		});
	}

	/** On the band's thread: notify one frame in pieces of the data length. */
	private void notifyFrame(byte command, byte key, byte[] payload) {
		BluetoothGatt gatt = mGatt;
		BluetoothGattCallback app = mAppCallback;
		if (gatt == null || app == null || !isNotifyEnabled) {
			return;
		}
		byte[] frame = ApplicationLayer.makeFrame(command, key, payload);
		for (int offset = 0; offset < frame.length; offset += mDataLength) {
			int len = Math.min(mDataLength, frame.length - offset);
			byte[] piece = new byte[len];
			System.arraycopy(frame, offset, piece, 0, len);
			mNotifyCharacteristic.setValue(piece);
			app.onCharacteristicChanged(gatt, mNotifyCharacteristic, piece);
		}
	}

	private void answer(byte command, byte key, boolean ok, byte[] data) {
		int length = data == null ? 0 : data.length;
		byte[] payload = new byte[1 + length];
		payload[0] = (byte) (ok ? 0 : 1);
		if (data != null) {
			System.arraycopy(data, 0, payload, 1, length);
		}
		notifyFrame((byte) (command | ApplicationLayer.ACK), key, payload);
	}

	// ------------------------------------------------------------------ protocol

	private void onFrame(byte command, byte key, byte[] p) {
		if (command == ApplicationLayer.CMD_LOGIN) {
			String user = new String(p, UTF8);
			switch (key) {
				case ApplicationLayer.KEY_BOND:
					mBondedUser = user;
					answer(command, key, true, null);
					return;
				case ApplicationLayer.KEY_LOGIN:
					isLogin = mBondedUser != null && mBondedUser.equals(user);
					answer(command, key, isLogin, null);
					return;
				case ApplicationLayer.KEY_REMOVE_BOND:
					boolean ok = isLogin;
					if (ok) {
						mBondedUser = null;
						isLogin = false;
					}
					answer(command, key, ok, null);
					return;
				default:
					answer(command, key, false, null);
					return;
			}
		}
		if (!isLogin) {
			answer(command, key, false, null);
			return;
		}
		switch (command) {
			case ApplicationLayer.CMD_SETTING:
				onSetting(key, p);
				break;
			case ApplicationLayer.CMD_READ:
				onRead(key);
				break;
			case ApplicationLayer.CMD_DATA:
				if (key == ApplicationLayer.KEY_SYNC_RECORDS) {
					answer(command, key, true, null);
					sendRecords();
				} else {
					answer(command, key, false, null);
				}
				break;
			case ApplicationLayer.CMD_MEASURE:
				onMeasure(key);
				break;
			case ApplicationLayer.CMD_CONTROL:
				answer(command, key, key == ApplicationLayer.KEY_PHONE_FOUND || key == ApplicationLayer.KEY_NOTIFY, null);
				break;
			case ApplicationLayer.CMD_LOG:
				onLog(key, p);
				break;
			case ApplicationLayer.CMD_OTA:
				onOta(key, p);
				break;
			default:
				answer(command, key, false, null);
				break;
		}
	}

	private void onSetting(byte key, byte[] p) {
		boolean ok = key >= ApplicationLayer.KEY_TIME && key <= ApplicationLayer.KEY_ALARMS;
		byte[] reply = null;
		if (ok) {
			mSettings.put(key, p);
		}
		switch (key) {
			case ApplicationLayer.KEY_TURN_OVER_WRIST:
				isTurnOverWristOn = p.length > 0 && p[0] != 0;
				break;
			case ApplicationLayer.KEY_CONTINUE_HRP:
				reply = new byte[] { (byte) (p.length > 0 && p[0] != 0 ? 1 : 0), 10 };
				break;
			case ApplicationLayer.KEY_LONG_SIT:
				isLongSitOn = p.length > 0 && p[0] != 0;
				break;
			case ApplicationLayer.KEY_NO_DISTURB:
				isNoDisturbOn = p.length > 0 && p[0] != 0;
				break;
			case ApplicationLayer.KEY_NOTIFY_MODE:
				int mode = p.length > 0 ? p[0] & 0xFF : 0;
				ok = mode >= 1 && mode <= 20;
				if (ok) {
					int kind = (mode - 1) / 2;
					if (mode % 2 == 1) {
						mNotifyMask |= 1 << kind;
					} else {
						mNotifyMask &= ~(1 << kind);
					}
				}
				break;
			case ApplicationLayer.KEY_UNIT:
				mUnit = p.length > 0 ? p[0] : mUnit;
				break;
			case ApplicationLayer.KEY_DEVICE_NAME:
				ok = p.length > 0 && p.length <= 20;
				if (ok) {
					mName = new String(p, UTF8);
					advertise();
				}
				break;
			case ApplicationLayer.KEY_ALARMS:
				mAlarms = p;
				break;
			default:
				break;
		}
		answer(ApplicationLayer.CMD_SETTING, key, ok, reply);
	}

	private void onRead(byte key) {
		byte command = ApplicationLayer.CMD_READ;
		switch (key) {
			case ApplicationLayer.KEY_BATTERY:
				answer(command, key, true, new byte[] { (byte) mBattery });
				break;
			case ApplicationLayer.KEY_VERSION:
				answer(command, key, true, new byte[] { (byte) (mAppVersion >> 8), (byte) mAppVersion,
						(byte) (mPatchVersion >> 8), (byte) mPatchVersion });
				break;
			case ApplicationLayer.KEY_CAPABILITY:
				byte[] c = new byte[1 + mCapabilityValues.length];
				c[0] = mCapabilityKeyId;
				System.arraycopy(mCapabilityValues, 0, c, 1, mCapabilityValues.length);
				answer(command, key, true, c);
				break;
			case ApplicationLayer.KEY_SETTINGS:
				answer(command, key, true, new byte[] { (byte) (mNotifyMask >> 8), (byte) mNotifyMask,
						(byte) mNotifyVersion, (byte) (isLongSitOn ? 1 : 0), (byte) (isTurnOverWristOn ? 1 : 0),
						(byte) (isNoDisturbOn ? 1 : 0), (byte) mTimeFormat, (byte) mUnit });
				break;
			case ApplicationLayer.KEY_READ_ALARMS:
				answer(command, key, true, mAlarms);
				ByteArrayOutputStream labels = new ByteArrayOutputStream();
				for (int i = 0; i + 4 <= mAlarms.length; i += 4) {
					byte[] label = ("Alarm " + (mAlarms[i] & 0xFF)).getBytes(UTF8);
					labels.write(mAlarms[i]);
					labels.write(label.length);
					labels.write(label, 0, label.length);
				}
				notifyFrame(command, ApplicationLayer.KEY_ALARM_CONTENTS, labels.toByteArray());
				break;
			default:
				answer(command, key, false, null);
				break;
		}
	}

	private void onMeasure(final byte key) {
		byte command = ApplicationLayer.CMD_MEASURE;
		switch (key) {
			case ApplicationLayer.KEY_HRP_START:
			case ApplicationLayer.KEY_BP_START:
				answer(command, key, !isRefusingReadings, null);
				if (isRefusingReadings) {
					break;
				}
				if (mMeasurement != null) {
					mMeasurement.cancel(false);
				}
				mMeasurementKey = key;
				// The reading arrives after the fixed MEASURE_TIME_MS wait rather than after a
				// real measurement. A later start or stop cancels the pending run. If a start of
				// the other kind followed, the mMeasurementKey check makes an already running task
				// return without notifying.
				mMeasurement = mThread.schedule(new Runnable() {
					@Override
					public void run() {
						if (mMeasurementKey != key) {
							return;
						}
						mMeasurement = null;
						if (isStoppingReadings) {
							notifyFrame(ApplicationLayer.CMD_MEASURE, key == ApplicationLayer.KEY_HRP_START
									? ApplicationLayer.KEY_HRP_CANCELED : ApplicationLayer.KEY_BP_CANCELED, null);
						} else if (key == ApplicationLayer.KEY_HRP_START) {
							notifyFrame(ApplicationLayer.CMD_MEASURE, ApplicationLayer.KEY_HRP_VALUE, new byte[] { (byte) mHeartRate });
						} else {
							notifyFrame(ApplicationLayer.CMD_MEASURE, ApplicationLayer.KEY_BP_VALUE,
									new byte[] { (byte) mBpLow, (byte) mBpHigh });
						}
					}
				}, MEASURE_TIME_MS, TimeUnit.MILLISECONDS);
				break;
			case ApplicationLayer.KEY_HRP_STOP:
			case ApplicationLayer.KEY_BP_STOP:
				if (mMeasurement != null) {
					mMeasurement.cancel(false);
					mMeasurement = null;
				}
				answer(command, key, true, null);
				break;
			default:
				answer(command, key, false, null);
				break;
		}
	}

	private void onLog(byte key, byte[] p) {
		byte command = ApplicationLayer.CMD_LOG;
		if (key == ApplicationLayer.KEY_LOG_REQUEST && p.length == 1) {
			answer(command, key, true, null);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 8; i++) {
				sb.append(String.format("log type 0x%02X line %d: battery %d%%, records held %d\n", p[0], i, mBattery, mRecordFrames.size()));
			}
			byte[] log = sb.toString().getBytes(UTF8);
			notifyFrame(command, ApplicationLayer.KEY_LOG_START, new byte[] { (byte) (log.length >> 24),
					(byte) (log.length >> 16), (byte) (log.length >> 8), (byte) log.length });
			for (int i = 0; i < log.length; i += 100) {
				byte[] piece = new byte[Math.min(100, log.length - i)];
				System.arraycopy(log, i, piece, 0, piece.length);
				notifyFrame(command, ApplicationLayer.KEY_LOG_DATA, piece);
			}
			notifyFrame(command, ApplicationLayer.KEY_LOG_END, null);
		} else {
			answer(command, key, key == ApplicationLayer.KEY_LOG_ENABLE || key == ApplicationLayer.KEY_LOG_CLOSE, null);
		}
	}

	/** Firmware update: joins the image, checks its length and CRC-32 at the end, keeps it. */
	private void onOta(byte key, byte[] p) {
		boolean ok = true;
		switch (key) {
			case ApplicationLayer.KEY_OTA_START:
				ok = p.length == 4;
				mOtaLength = ok ? ((p[0] & 0xFF) << 24) | ((p[1] & 0xFF) << 16) | ((p[2] & 0xFF) << 8) | (p[3] & 0xFF) : -1;
				mOtaImage.reset();
				break;
			case ApplicationLayer.KEY_OTA_DATA:
				ok = mOtaLength >= 0 && mOtaImage.size() + p.length <= mOtaLength;
				if (ok) {
					mOtaImage.write(p, 0, p.length);
				}
				break;
			case ApplicationLayer.KEY_OTA_END:
				java.util.zip.CRC32 crc = new java.util.zip.CRC32();
				byte[] image = mOtaImage.toByteArray();
				crc.update(image);
				long c = p.length == 4 ? ((long) (p[0] & 0xFF) << 24) | ((p[1] & 0xFF) << 16) | ((p[2] & 0xFF) << 8) | (p[3] & 0xFF) : -1;
				ok = image.length == mOtaLength && crc.getValue() == c;
				if (ok) {
					// The accepted image is only kept for firmware(). The band never switches to
					// it, so KEY_VERSION still reports the versions set in the fields above.
					mFirmware = image;
				}
				mOtaLength = -1;
				break;
			default:
				ok = false;
				break;
		}
		answer(ApplicationLayer.CMD_OTA, key, ok, null);
	}

	// ------------------------------------------------------------------ records

	/** Sends the records held, then forgets them (as a band does once they are synced). */
	private synchronized void sendRecords() {
		for (byte[] f : mRecordFrames) {
			notifyFrame(f[0], f[1], java.util.Arrays.copyOfRange(f, 2, f.length));
		}
		mRecordFrames.clear();
	}

	private void makeRecords() {
		ByteArrayOutputStream sport = new ByteArrayOutputStream();
		ByteArrayOutputStream sleep = new ByteArrayOutputStream();
		ByteArrayOutputStream hrp = new ByteArrayOutputStream();
		ByteArrayOutputStream bp = new ByteArrayOutputStream();
		for (int back = 2; back >= 0; back--) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_MONTH, -back);
			byte y = (byte) (day.get(Calendar.YEAR) - 2000);
			byte m = (byte) (day.get(Calendar.MONTH) + 1);
			byte d = (byte) day.get(Calendar.DAY_OF_MONTH);
			// steps: one 15-minute slot per hour from 8:00 to 19:00
			for (int hour = 8; hour < 20; hour++) {
				int steps = 200 + hour * 20 + back * 10;
				int offset = hour * 4;
				sport.write(new byte[] { y, m, d, (byte) offset, 1, (byte) (steps >> 8), (byte) steps, 15,
						(byte) ((steps / 25) >> 8), (byte) (steps / 25), (byte) ((steps * 7 / 10) >> 8), (byte) (steps * 7 / 10) }, 0, 12);
			}
			// sleep: state changes in the small hours (1 light, 2 deep, 3 awake)
			int[][] sleepChanges = { { 60, 1 }, { 150, 2 }, { 300, 1 }, { 390, 2 }, { 420, 3 } };
			for (int[] s : sleepChanges) {
				sleep.write(new byte[] { y, m, d, (byte) (s[0] >> 8), (byte) s[0], (byte) s[1] }, 0, 6);
			}
			// heart rate: every hour
			for (int hour = 0; hour < 24; hour++) {
				int minute = hour * 60;
				int value = 60 + (hour % 12) * 3;
				hrp.write(new byte[] { y, m, d, (byte) (minute >> 8), (byte) minute, (byte) value }, 0, 6);
			}
			// blood pressure: every four hours
			for (int hour = 2; hour < 24; hour += 4) {
				int minute = hour * 60;
				bp.write(new byte[] { y, m, d, (byte) (minute >> 8), (byte) minute, (byte) (75 + hour / 4), (byte) (115 + hour / 2) }, 0, 7);
			}
		}
		addRecordFrame(ApplicationLayer.KEY_SPORT, sport.toByteArray());
		addRecordFrame(ApplicationLayer.KEY_SLEEP, sleep.toByteArray());
		addRecordFrame(ApplicationLayer.KEY_HRP, hrp.toByteArray());
		addRecordFrame(ApplicationLayer.KEY_BP, bp.toByteArray());
		addRecordFrame(ApplicationLayer.KEY_RECORDS_END, new byte[0]);

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		addRecordFrame(ApplicationLayer.KEY_EXERCISE_SYNC_BEGIN, new byte[0]);
		addExercise(ApplicationLayer.KEY_EXERCISE_INDOOR_RUN, yesterday, 101, 8 * 60, false, true);
		addExercise(ApplicationLayer.KEY_EXERCISE_OUTDOOR_RUN, yesterday, 102, 12 * 60, true, true);
		addExercise(ApplicationLayer.KEY_EXERCISE_OUTDOOR_CYCLE, yesterday, 103, 17 * 60, true, false);
		addRecordFrame(ApplicationLayer.KEY_EXERCISE_SYNC_END, new byte[0]);
	}

	private void addRecordFrame(byte key, byte[] payload) {
		byte[] f = new byte[2 + payload.length];
		f[0] = ApplicationLayer.CMD_DATA;
		f[1] = key;
		System.arraycopy(payload, 0, f, 2, payload.length);
		mRecordFrames.add(f);
	}

	/**
	 * One exercise of ten minutes: begin, GPS points (outdoor), sport info (runs), heart rate
	 * (130-175 bpm), end; each an exercise key as the app's exercise packet classes parse it.
	 */
	private void addExercise(byte kind, Calendar day, int code, int startMinute, boolean points, boolean sportInfo) {
		int date = ((day.get(Calendar.YEAR) - 2000) << 9) | ((day.get(Calendar.MONTH) + 1) << 5) | day.get(Calendar.DAY_OF_MONTH);
		addRecordFrame(kind, exerciseKey(date, code, ApplicationLayer.PARAM_EXERCISE_DATA_BEGIN,
				new byte[][] { { (byte) (startMinute >> 8), (byte) startMinute, 0 } }));
		int n = 10;
		if (points) {
			byte[][] items = new byte[n][];
			for (int i = 0; i < n; i++) {
				int minute = startMinute + i + 1;
				int latFraction = 82400 + i * 1000; // 1/100000 minute
				int lonFraction = 42200 + i * 1000;
				items[i] = new byte[] { (byte) (minute >> 8), (byte) minute, 0, 0,
						31, (byte) ((13 << 1) | (latFraction >> 16)), (byte) (latFraction >> 8), (byte) latFraction,
						121, (byte) ((28 << 1) | (lonFraction >> 16)), (byte) (lonFraction >> 8), (byte) lonFraction,
						0, (byte) (10 + i), (byte) 12 };
			}
			addRecordFrame(kind, exerciseKey(date, code, ApplicationLayer.PARAM_EXERCISE_DATA_POINT, items));
		}
		if (sportInfo) {
			byte[][] items = new byte[n][];
			for (int i = 0; i < n; i++) {
				int minute = startMinute + i + 1;
				items[i] = new byte[] { (byte) (minute >> 8), (byte) minute, 0, 0, (byte) 160, (byte) 150, 0, 12 };
			}
			addRecordFrame(kind, exerciseKey(date, code, ApplicationLayer.PARAM_EXERCISE_DATA_SPORT_INFO, items));
		}
		byte[][] hrps = new byte[n][];
		for (int i = 0; i < n; i++) {
			int minute = startMinute + i + 1;
			hrps[i] = new byte[] { (byte) (minute >> 8), (byte) minute, 0, 0, (byte) (130 + i * 5) };
		}
		addRecordFrame(kind, exerciseKey(date, code, ApplicationLayer.PARAM_EXERCISE_DATA_HRP, hrps));
		int end = startMinute + n;
		addRecordFrame(kind, exerciseKey(date, code, ApplicationLayer.PARAM_EXERCISE_DATA_END,
				new byte[][] { { (byte) (end >> 8), (byte) end, 0 } }));
	}

	private static byte[] exerciseKey(int date, int code, byte type, byte[][] items) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) (date >> 8), (byte) date, (byte) (code >> 8), (byte) code, type, 0x01, (byte) items.length }, 0, 7);
		for (byte[] item : items) {
			out.write(item, 0, item.length);
		}
		return out.toByteArray();
	}
}
