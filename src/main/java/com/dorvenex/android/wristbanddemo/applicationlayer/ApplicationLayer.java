package com.dorvenex.android.wristbanddemo.applicationlayer;

import android.content.Context;
import android.util.Log;

import com.dorvenex.android.wristbanddemo.gattlayer.GattLayer;
import com.dorvenex.android.wristbanddemo.gattlayer.GattLayerCallback;

import java.io.ByteArrayOutputStream;

/**
 * 应用层: frames of the band protocol over the GattLayer.
 *
 * <h3>Framing (both ways)</h3>
 * <pre>
 * byte 0     command id
 * byte 1     key
 * byte 2-3   payload length, big-endian unsigned
 * byte 4...  payload
 * </pre>
 * A frame is written in pieces of the link's data length (20 bytes, MTU - 3 once the MTU is
 * raised); the receiver joins notifications until 4 + length bytes are in. Multi-byte numbers are
 * big-endian; dates are year - 2000, month 1-12, day.
 * <p>
 * Every frame from the phone is a request. The band answers each with one frame of the same
 * command with bit 7 set ({@link #ACK}) and the same key, payload = status (0 ok, else refused)
 * followed by the reply data. Frames the band starts itself have bit 7 clear and get no answer.
 *
 * <h3>Commands and keys (→ phone to band, ← band to phone)</h3>
 * <pre>
 * 0x01 LOGIN     → 0x01 bond [user id, UTF-8]   → 0x02 login [user id]   → 0x03 remove bond
 * 0x02 SETTING   → 0x01 time [y m d h min s]    → 0x02 user profile [gender (1 male), age,
 *                  weight kg, stride cm]        → 0x03 turn over wrist [0/1]
 *                → 0x04 continue heart rate [0/1]; reply [status, on, interval minutes]
 *                → 0x05 continue blood pressure [0/1]
 *                → 0x06 long sit [on, start hour, end hour, cycle minutes]
 *                → 0x07 no disturb [on, repeat, start h, start min, end h, end min]
 *                → 0x08 notify mode [mode 1-20: (kind * 2 + 1) on, (kind * 2 + 2) off, kinds
 *                  0 call, 1 QQ, 2 WeChat, 3 SMS, 4 Line, 5 with content, 6 Facebook,
 *                  7 WhatsApp, 8 Twitter, 9 Skype]
 *                → 0x09 unit [1 metric, 2 inch]  → 0x0A device name [UTF-8, ≤ 20 bytes]
 *                → 0x0B immediate alert [0/1]    → 0x0C link loss alert [0/1]
 *                → 0x0D language [code]          → 0x0E alarms [alarms packet]
 * 0x03 READ      → 0x01 battery; reply [status, percent]
 *                → 0x02 version; reply [status, app version u16, patch version u16]
 *                → 0x03 capability; reply [status, keyId, keyValues...] (ModeHeart)
 *                → 0x04 settings; reply [status, notify kinds mask u16, notify version, long sit
 *                  on, turn over wrist, no disturb on, time format, unit]
 *                → 0x05 alarms; reply [status, alarms packet], then ← 0x06 alarm contents
 * 0x04 DATA      → 0x01 sync records; the band answers, then sends:
 *                ← 0x02 sport items [y m d, offset (15-min slot), mode, steps u16, active
 *                  minutes, calories u16, distance u16] (12 bytes each)
 *                ← 0x03 sleep items [y m d, minute of day u16, mode] (6 bytes)
 *                ← 0x04 heart-rate items [y m d, minute u16, bpm] (6 bytes)
 *                ← 0x05 blood-pressure items [y m d, minute u16, low, high] (7 bytes)
 *                ← 0x06 records end
 *                ← 0x10 exercise sync begin  ← 0x11 indoor run  ← 0x12 outdoor run
 *                ← 0x13 outdoor cycle (payload = one exercise key as the exercise packet
 *                  classes parse it)  ← 0x14 exercise sync end  ← 0x15 exercise params request
 * 0x05 MEASURE   → 0x01 start heart rate   → 0x02 stop heart rate   ← 0x03 heart rate [bpm]
 *                ← 0x04 band stopped heart rate
 *                → 0x05 start blood pressure → 0x06 stop blood pressure
 *                ← 0x07 blood pressure [low, high]  ← 0x08 band stopped blood pressure
 * 0x06 CONTROL   ← 0x01 find phone start   ← 0x02 find phone stop   → 0x03 phone found
 *                ← 0x04 camera shutter     ← 0x05 battery change [percent]
 *                ← 0x06 factory sensor [x u16, y u16, z u16]
 *                → 0x07 notify [type (ConstantUtils.BROADCAST_*), text UTF-8]: a call, SMS or
 *                  app message to show
 * 0x07 LOG       → 0x01 enable [type mask]  → 0x02 close  → 0x03 request [type]; then
 *                ← 0x04 log start [length u32]  ← 0x05 log data [bytes]  ← 0x06 log end
 * 0x08 OTA       → 0x01 start [image length u32]  → 0x02 data [bytes]  → 0x03 end [CRC-32 u32];
 *                  the band answers end with ok only when length and CRC-32 match the image
 * </pre>
 * The capability reply is handed to the ModeHeart (ControlModeHeart), whichever instance of this
 * class receives it.
 */
public class ApplicationLayer {
	private static final String TAG = "ApplicationLayer";
	private static final boolean D = true;

	public static final byte ACK = (byte) 0x80;
	public static final int HEADER_LENGTH = 4;

	public static final byte CMD_LOGIN = 0x01;
	public static final byte KEY_BOND = 0x01;
	public static final byte KEY_LOGIN = 0x02;
	public static final byte KEY_REMOVE_BOND = 0x03;

	public static final byte CMD_SETTING = 0x02;
	public static final byte KEY_TIME = 0x01;
	public static final byte KEY_USER_PROFILE = 0x02;
	public static final byte KEY_TURN_OVER_WRIST = 0x03;
	public static final byte KEY_CONTINUE_HRP = 0x04;
	public static final byte KEY_CONTINUE_BP = 0x05;
	public static final byte KEY_LONG_SIT = 0x06;
	public static final byte KEY_NO_DISTURB = 0x07;
	public static final byte KEY_NOTIFY_MODE = 0x08;
	public static final byte KEY_UNIT = 0x09;
	public static final byte KEY_DEVICE_NAME = 0x0A;
	public static final byte KEY_IMMEDIATE_ALERT = 0x0B;
	public static final byte KEY_LINK_LOSS_ALERT = 0x0C;
	public static final byte KEY_LANGUAGE = 0x0D;
	public static final byte KEY_ALARMS = 0x0E;

	public static final byte CMD_READ = 0x03;
	public static final byte KEY_BATTERY = 0x01;
	public static final byte KEY_VERSION = 0x02;
	public static final byte KEY_CAPABILITY = 0x03;
	public static final byte KEY_SETTINGS = 0x04;
	public static final byte KEY_READ_ALARMS = 0x05;
	public static final byte KEY_ALARM_CONTENTS = 0x06;

	public static final byte CMD_DATA = 0x04;
	public static final byte KEY_SYNC_RECORDS = 0x01;
	public static final byte KEY_SPORT = 0x02;
	public static final byte KEY_SLEEP = 0x03;
	public static final byte KEY_HRP = 0x04;
	public static final byte KEY_BP = 0x05;
	public static final byte KEY_RECORDS_END = 0x06;
	public static final byte KEY_EXERCISE_SYNC_BEGIN = 0x10;
	public static final byte KEY_EXERCISE_INDOOR_RUN = 0x11;
	public static final byte KEY_EXERCISE_OUTDOOR_RUN = 0x12;
	public static final byte KEY_EXERCISE_OUTDOOR_CYCLE = 0x13;
	public static final byte KEY_EXERCISE_SYNC_END = 0x14;
	public static final byte KEY_EXERCISE_PARAMS_REQUEST = 0x15;

	public static final byte CMD_MEASURE = 0x05;
	public static final byte KEY_HRP_START = 0x01;
	public static final byte KEY_HRP_STOP = 0x02;
	public static final byte KEY_HRP_VALUE = 0x03;
	public static final byte KEY_HRP_CANCELED = 0x04;
	public static final byte KEY_BP_START = 0x05;
	public static final byte KEY_BP_STOP = 0x06;
	public static final byte KEY_BP_VALUE = 0x07;
	public static final byte KEY_BP_CANCELED = 0x08;

	public static final byte CMD_CONTROL = 0x06;
	public static final byte KEY_FIND_PHONE_START = 0x01;
	public static final byte KEY_FIND_PHONE_STOP = 0x02;
	public static final byte KEY_PHONE_FOUND = 0x03;
	public static final byte KEY_TAKE_PHOTO = 0x04;
	public static final byte KEY_BATTERY_CHANGE = 0x05;
	public static final byte KEY_FAC_SENSOR = 0x06;
	public static final byte KEY_NOTIFY = 0x07;

	public static final byte CMD_LOG = 0x07;
	public static final byte KEY_LOG_ENABLE = 0x01;
	public static final byte KEY_LOG_CLOSE = 0x02;
	public static final byte KEY_LOG_REQUEST = 0x03;
	public static final byte KEY_LOG_START = 0x04;
	public static final byte KEY_LOG_DATA = 0x05;
	public static final byte KEY_LOG_END = 0x06;

	public static final byte CMD_OTA = 0x08;
	public static final byte KEY_OTA_START = 0x01;
	public static final byte KEY_OTA_DATA = 0x02;
	public static final byte KEY_OTA_END = 0x03;

	// exercise key data types (byte 4 of an exercise key)
	public static final byte PARAM_EXERCISE_DATA_BEGIN = (byte) 0xF1;
	public static final byte PARAM_EXERCISE_DATA_END = (byte) 0xF2;
	public static final byte PARAM_EXERCISE_DATA_POINT = (byte) 0xF3;
	public static final byte PARAM_EXERCISE_DATA_HRP = (byte) 0xF4;
	public static final byte PARAM_EXERCISE_DATA_SPORT_INFO = (byte) 0xF5;

	/** How long a request waits for the band's answer. */
	public static final int MAX_RESPONSE_WAIT_TIME = 5000;

	/**
	 * Takes the band's capability report: keyId and keyValues as ControlModeHeart reads them.
	 */
	public interface ModeHeart {
		void modeheart(byte keyId, byte[] keyValues);
	}

	private static volatile ModeHeart sModeHeart;

	private final ApplicationLayerCallback mCallback;
	private final GattLayer mGattLayer;

	private final ByteArrayOutputStream mReceiveBuffer = new ByteArrayOutputStream();

	private final Object mRequestLock = new Object();
	private final Object mResponseLock = new Object();
	private byte mWaitCommand;
	private byte mWaitKey;
	private byte[] mResponse;
	private boolean isWaiting;

	public ApplicationLayer(Context context, ApplicationLayerCallback callback) {
		mCallback = callback != null ? callback : new ApplicationLayerCallback() {};
		mGattLayer = new GattLayer(context, mGattCallback);
	}

	/**
	 * One ModeHeart for the process: capability reports of any link go to it.
	 */
	public void setModeHeart(ModeHeart modeHeart) {
		sModeHeart = modeHeart;
	}

	public boolean connect(String address) {
		synchronized (mReceiveBuffer) {
			mReceiveBuffer.reset();
		}
		return mGattLayer.connect(address);
	}

	public void close() {
		mGattLayer.close();
	}

	public static byte[] makeFrame(byte command, byte key, byte[] payload) {
		if (payload == null) {
			payload = new byte[0];
		}
		byte[] frame = new byte[HEADER_LENGTH + payload.length];
		frame[0] = command;
		frame[1] = key;
		frame[2] = (byte) (payload.length >> 8);
		frame[3] = (byte) payload.length;
		System.arraycopy(payload, 0, frame, HEADER_LENGTH, payload.length);
		return frame;
	}

	/**
	 * Sends a request and waits for the band's answer. Returns the reply data (after the status
	 * byte), or null when it was not sent, not answered in time, or refused.
	 */
	public byte[] sendRequest(byte command, byte key, byte[] payload) {
		synchronized (mRequestLock) {
			synchronized (mResponseLock) {
				mWaitCommand = (byte) (command | ACK);
				mWaitKey = key;
				mResponse = null;
				isWaiting = true;
			}
			try {
				if (!mGattLayer.sendData(makeFrame(command, key, payload))) {
					if (D) Log.e(TAG, "sendRequest, send failed, command: " + command + ", key: " + key);
					return null;
				}
				synchronized (mResponseLock) {
					long end = System.currentTimeMillis() + MAX_RESPONSE_WAIT_TIME;
					while (mResponse == null) {
						long left = end - System.currentTimeMillis();
						if (left <= 0 || !mGattLayer.isConnected()) {
							if (D) Log.e(TAG, "sendRequest, no answer, command: " + command + ", key: " + key);
							return null;
						}
						try {
							mResponseLock.wait(Math.min(left, 200));
						} catch (InterruptedException e) {
							return null;
						}
					}
					if (mResponse.length == 0 || mResponse[0] != 0) {
						if (D) Log.e(TAG, "sendRequest, refused, command: " + command + ", key: " + key);
						return null;
					}
					byte[] data = new byte[mResponse.length - 1];
					System.arraycopy(mResponse, 1, data, 0, data.length);
					return data;
				}
			} finally {
				synchronized (mResponseLock) {
					isWaiting = false;
				}
			}
		}
	}

	private void onFrame(byte command, byte key, byte[] payload) {
		if (D) Log.d(TAG, "onFrame, command: " + command + ", key: " + key + ", length: " + payload.length);
		if ((command & ACK) != 0) {
			if (command == (byte) (CMD_READ | ACK) && key == KEY_CAPABILITY && payload.length >= 2 && payload[0] == 0) {
				ModeHeart modeHeart = sModeHeart;
				if (modeHeart != null) {
					byte[] keyValues = new byte[Math.max(payload.length - 2, 2)];
					System.arraycopy(payload, 2, keyValues, 0, payload.length - 2);
					modeHeart.modeheart(payload[1], keyValues);
				}
			}
			synchronized (mResponseLock) {
				if (isWaiting && command == mWaitCommand && key == mWaitKey) {
					mResponse = payload;
					mResponseLock.notifyAll();
				}
			}
			return;
		}
		mCallback.onFrameReceive(command, key, payload);
	}

	private final GattLayerCallback mGattCallback = new GattLayerCallback() {
		@Override
		public void onConnectionStateChange(boolean connected, boolean discovered) {
			if (!connected) {
				synchronized (mReceiveBuffer) {
					mReceiveBuffer.reset();
				}
				synchronized (mResponseLock) {
					mResponseLock.notifyAll();
				}
			}
			mCallback.onConnectionStateChange(connected, discovered);
		}

		@Override
		public void onDataReceive(byte[] data) {
			// join the pieces; hand on each complete frame
			while (true) {
				byte[] frame = null;
				synchronized (mReceiveBuffer) {
					if (data != null) {
						mReceiveBuffer.write(data, 0, data.length);
						data = null;
					}
					byte[] all = mReceiveBuffer.toByteArray();
					if (all.length >= HEADER_LENGTH) {
						int length = ((all[2] & 0xFF) << 8) | (all[3] & 0xFF);
						if (all.length >= HEADER_LENGTH + length) {
							frame = new byte[HEADER_LENGTH + length];
							System.arraycopy(all, 0, frame, 0, frame.length);
							mReceiveBuffer.reset();
							mReceiveBuffer.write(all, frame.length, all.length - frame.length);
						}
					}
				}
				if (frame == null) {
					return;
				}
				byte[] payload = new byte[frame.length - HEADER_LENGTH];
				System.arraycopy(frame, HEADER_LENGTH, payload, 0, payload.length);
				onFrame(frame[0], frame[1], payload);
			}
		}

		@Override
		public void onDataSend(boolean ok) {
			if (!ok && D) Log.e(TAG, "onDataSend failed");
		}

		@Override
		public void onNameReceive(String name) {
			mCallback.onNameReceive(name);
		}

		@Override
		public void onDataLengthChanged(int length) {
			if (D) Log.d(TAG, "onDataLengthChanged: " + length);
		}
	};
}
