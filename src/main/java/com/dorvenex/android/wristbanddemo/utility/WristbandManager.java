/*
 * Wraps ApplicationLayer as the app's single band facade: public commands send one request frame,
 * block for the reply, decode its payload and raise WristbandManagerCallback events, while frames
 * the band starts itself reach mApplicationLayerCallback, are queued onto the manager's thread and
 * parsed by handleFrame, which stores records through GlobalGreenDAO before raising their events.
 * Link state comes in through onConnectionStateChange, which updates isConnected under
 * mConnectLock and wakes a waiting connect(). Every command returns false without sending while
 * not connected, so connect() must succeed before login, and startLoginProcess runs its sync steps
 * in a fixed order that stops at the first failure.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.content.Context;
import android.util.Log;

import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayer;
import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerAlarmContentsPacket;
import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerAlarmsPacket;
import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerCallback;
import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerExerciseIndoorRunPacket;
import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerExerciseOutdoorCyclePacket;
import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerExerciseOutdoorRunPacket;
import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerFacSensorPacket;
import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerLogResponsePacket;
import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerNoDisturbPacket;
import com.dorvenex.android.wristbanddemo.bmob.BmobDataSyncManager;
import com.dorvenex.android.wristbanddemo.bmob.bean.MyUser;
import com.dorvenex.android.wristbanddemo.exercise.ExerciseCalculationUtils;
import com.dorvenex.android.wristbanddemo.exercise.bean.HrpBean;
import com.dorvenex.android.wristbanddemo.exercise.bean.PointBean;
import com.dorvenex.android.wristbanddemo.exercise.bean.SportInfoBean;
import com.dorvenex.android.wristbanddemo.greendao.bean.BpData;
import com.dorvenex.android.wristbanddemo.greendao.bean.HrpData;
import com.dorvenex.android.wristbanddemo.greendao.bean.SleepData;
import com.dorvenex.android.wristbanddemo.greendao.bean.SportData;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;

import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The one facade of the band (protocol: see ApplicationLayer's header comment).
 * <p>
 * Threading: commands (Set..., read..., Send..., connect, login) send a request and block the
 * calling thread until the band answers (at most ApplicationLayer.MAX_RESPONSE_WAIT_TIME); call
 * them from a worker thread. Every WristbandManagerCallback event is raised on this manager's own
 * thread ("WristbandManager"), one at a time in the order they happened, never on the main
 * thread: callers use runOnUiThread. Frames the band starts itself (records, exercise, single
 * measurements, find phone, camera, battery change) are handled on that thread too, so the
 * records are saved before the events that follow them.
 */
public class WristbandManager {
	private static final String TAG = "WristbandManager";
	/**
	 * Guards every log call except the callback-failure error inside raise(), which is logged
	 * regardless.
	 */
	private static final boolean D = true;

	/** onLoginStateChange results */
	public static final int STATE_WRIST_LOGIN = 0;
	/**
	 * startLoginProcess passes 0 only when the login answer and all its sync steps succeeded, 1 in
	 * every other case.
	 */
	public static final int STATE_WRIST_LOGIN_FAIL = 1;

	/** onError codes */
	public static final int ERROR_CODE_COMMAND_SEND_ERROR = 1;

	/**
	 * Bytes of firmware image per KEY_OTA_DATA request; a 450-byte image goes as pieces of 200,
	 * 200 and 50.
	 */
	private static final int OTA_PIECE_LENGTH = 200;

	/**
	 * Milliseconds connect() waits, after ApplicationLayer.connect has started, for
	 * onConnectionStateChange to report the link ready.
	 */
	private static final int MAX_CONNECT_WAIT_TIME = 10000;
	/**
	 * Encoding for user ids, device names and notification text.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Read and replaced only inside the synchronized getInstance, so the class lock guards it.
	 */
	private static WristbandManager mInstance;

	private final GlobalGatt mGlobalGatt;
	private final Context mContext;
	private final ApplicationLayer mApplicationLayer;
	/**
	 * Copy-on-write lets raise() iterate while other threads register or unregister callbacks;
	 * each iteration sees the list as it was when it began, so a callback removed mid-delivery can
	 * still get that event.
	 */
	private final CopyOnWriteArrayList<WristbandManagerCallback> mCallbacks = new CopyOnWriteArrayList<WristbandManagerCallback>();
	/**
	 * A single-thread executor runs queued events and band frames one at a time in submission
	 * order; the factory records the thread's id so raise() can tell when it is already running on
	 * it, and the daemon flag keeps this thread from holding the process open.
	 */
	private final ExecutorService mEventThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "WristbandManager");
			t.setDaemon(true);
			// Written before the thread starts, so every task the thread runs sees its own id
			// here.
			mEventThreadId = t.getId();
			return t;
		}
	});

	/**
	 * Stays -1 until the executor creates its thread; no Java thread has that id, so until then
	 * raise() always posts.
	 */
	private volatile long mEventThreadId = -1;
	/**
	 * connect() waits on this monitor and onConnectionStateChange notifies it; isConnected is
	 * written under it, so a change cannot slip in between connect()'s loop check and its wait().
	 */
	private final Object mConnectLock = new Object();
	/**
	 * True only after ApplicationLayer reported both connected and ready; request() refuses to
	 * send while it is false.
	 */
	private volatile boolean isConnected = false;
	/**
	 * Set by startLoginProcess, cleared by close() and by any link-down report, so isReady() turns
	 * false as soon as the link goes.
	 */
	private volatile boolean isLogin = false;
	private volatile String mBluetoothAddress;
	/**
	 * Last level from readBatteryLevel or a battery-change frame; 0 until one arrives.
	 */
	private volatile int mBatteryLevel = 0;

	/**
	 * mApplicationLayerCallback is declared further down but, as an instance field initializer, is
	 * assigned before this body runs, so ApplicationLayer never receives null.
	 */
	private WristbandManager(GlobalGatt globalGatt) {
		mGlobalGatt = globalGatt;
		mContext = globalGatt.getContext();
		mApplicationLayer = new ApplicationLayer(mContext, mApplicationLayerCallback);
	}

	/**
	 * One manager per GlobalGatt (that is, per Application): a new Application gets a new one.
	 */
	public static synchronized WristbandManager getInstance() {
		GlobalGatt globalGatt = GlobalGatt.getInstance();
		// A different GlobalGatt means a new Application; the old manager is then closed and
		// dropped.
		if (mInstance == null || mInstance.mGlobalGatt != globalGatt) {
			if (mInstance != null) {
				mInstance.close();
				// shutdown lets frames and events already queued on the old thread finish, while
				// later posts to it are rejected and dropped in post().
				mInstance.mEventThread.shutdown();
			}
			mInstance = new WristbandManager(globalGatt);
		}
		return mInstance;
	}

	// ------------------------------------------------------------------ callbacks

	/**
	 * Adds a callback; one already registered is not added again.
	 */
	public void registerCallback(WristbandManagerCallback callback) {
		// A null callback is ignored; addIfAbsent compares with equals, so registering the same
		// callback twice still delivers each event to it once.
		if (callback != null) {
			mCallbacks.addIfAbsent(callback);
		}
	}

	public void unRegisterCallback(WristbandManagerCallback callback) {
		// Removing a callback that was never registered changes nothing.
		mCallbacks.remove(callback);
	}

	public boolean isCallbackRegisted(WristbandManagerCallback callback) {
		return mCallbacks.contains(callback);
	}

	/**
	 * One callback invocation, applied by raise() to each registered callback in turn.
	 */
	private interface Event {
		void raise(WristbandManagerCallback callback);
	}

	private void raise(final Event event) {
		Runnable raise = new Runnable() {
			@Override
			public void run() {
				// Iterates a snapshot, so a callback that unregisters itself during delivery does
				// not disturb the loop.
				for (WristbandManagerCallback callback : mCallbacks) {
					try {
						event.raise(callback);
					} catch (RuntimeException e) {
						// A RuntimeException from one callback is logged and the remaining
						// callbacks still get the event; an Error is not caught and ends delivery.
						Log.e(TAG, "callback failed", e);
					}
				}
			}
		};
		// raised in place while handling a band frame on the manager's thread, to keep the order
		if (Thread.currentThread().getId() == mEventThreadId) {
			// Posting from the manager's own thread would queue this event behind frames already
			// waiting, so a record's event could arrive after events of later frames; running in
			// place keeps their order.
			raise.run();
		} else {
			post(raise);
		}
	}

	private void post(Runnable runnable) {
		try {
			mEventThread.execute(runnable);
		} catch (java.util.concurrent.RejectedExecutionException e) {
			// Reached once getInstance has replaced this manager and shut its executor down: the
			// event or frame is lost, only this warning is logged.
			if (D) Log.w(TAG, "manager replaced, event dropped");
		}
	}

	// ------------------------------------------------------------------ link and login

	/**
	 * Connects to the band and waits until its service is ready. True when ready.
	 */
	public boolean connect(String address) {
		if (D) Log.d(TAG, "connect: " + address);
		// A request for the address already connected returns at once; a different address first
		// drops the current link.
		if (isConnected && address != null && address.equals(mBluetoothAddress)) {
			return true;
		}
		if (isConnected) {
			close();
		}
		// Stored before the attempt, so after a failed connect getBluetoothAddress() already
		// returns the new address.
		mBluetoothAddress = address;
		// When ApplicationLayer cannot even start the connection there is nothing to wait for.
		if (!mApplicationLayer.connect(address)) {
			return false;
		}
		synchronized (mConnectLock) {
			// The deadline loop handles wake-ups that leave isConnected false; each wait uses only
			// the time left, so the whole wait stays within MAX_CONNECT_WAIT_TIME.
			long end = System.currentTimeMillis() + MAX_CONNECT_WAIT_TIME;
			while (!isConnected) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					break;
				}
				try {
					mConnectLock.wait(left);
				} catch (InterruptedException e) {
					// An interrupt ends the wait early; the result then depends on isConnected as
					// it stands.
					break;
				}
			}
		}
		if (!isConnected) {
			if (D) Log.e(TAG, "connect timeout");
			// On timeout or interrupt the pending attempt is closed before false is returned.
			mApplicationLayer.close();
		}
		return isConnected;
	}

	/**
	 * Binds the connected band to this user (the scan screen does it once); then log in.
	 */
	public boolean startBondProcess(String userId) {
		// The payload is the user id in UTF-8 (empty for null); any reply from the band counts as
		// success.
		return request(ApplicationLayer.CMD_LOGIN, ApplicationLayer.KEY_BOND, userIdBytes(userId)) != null;
	}

	/**
	 * Logs in to the connected band, then syncs time, user profile and language, reads its
	 * capability, settings and battery and asks it for its records. Raises onLoginStateChange.
	 */
	public boolean startLoginProcess(String userId) {
		// isLogin turns true before the sync steps, so isReady() already reports true while they
		// run; it then ends up as the outcome of the whole sync.
		boolean ok = request(ApplicationLayer.CMD_LOGIN, ApplicationLayer.KEY_LOGIN, userIdBytes(userId)) != null;
		if (ok) {
			isLogin = true;
			// The && chain stops at the first failed step: a failing readCapability, for example,
			// leaves settings, battery and records unread, and the login counts as failed though
			// the band accepted it.
			ok = syncTime() && syncUserProfile() && syncLanguage() && readCapability() && readSettings()
					&& readBatteryLevel() && syncRecords();
			isLogin = ok;
		}
		if (D) Log.d(TAG, "startLoginProcess, result: " + ok);
		final int result = ok ? STATE_WRIST_LOGIN : STATE_WRIST_LOGIN_FAIL;
		// Raised on success and on failure alike, including when the link was down and no login
		// request was sent.
		raise(new Event() {
			public void raise(WristbandManagerCallback c) {
				c.onLoginStateChange(result);
			}
		});
		return ok;
	}

	private static byte[] userIdBytes(String userId) {
		// A null id is sent as an empty byte array.
		return (userId == null ? "" : userId).getBytes(UTF8);
	}

	/**
	 * Link up and service ready.
	 */
	public boolean isConnect() {
		return isConnected;
	}

	/**
	 * Connected and logged in (the login sync done).
	 */
	public boolean isReady() {
		// Both flags are required: a fresh connection without login, or a login whose sync failed,
		// is not ready.
		return isConnected && isLogin;
	}

	public String getBluetoothAddress() {
		return mBluetoothAddress;
	}

	public int getBatteryLevel() {
		return mBatteryLevel;
	}

	/**
	 * Drops the link; onConnectionStateChange(false) follows if it was up.
	 */
	public void close() {
		if (D) Log.d(TAG, "close");
		// isLogin drops at once; isConnected changes only when ApplicationLayer reports the link
		// down through onConnectionStateChange.
		isLogin = false;
		mApplicationLayer.close();
	}

	/**
	 * Returns the reply payload from ApplicationLayer.sendRequest, which blocks the caller; null
	 * when not connected, in which case nothing is sent, or whenever sendRequest itself returns
	 * null.
	 */
	private byte[] request(byte command, byte key, byte[] payload) {
		if (!isConnected) {
			if (D) Log.e(TAG, "request, not connected, command: " + command + ", key: " + key);
			return null;
		}
		return mApplicationLayer.sendRequest(command, key, payload);
	}

	/**
	 * Success means any non-null reply: the reply's content is not checked, and an empty payload
	 * still counts.
	 */
	private boolean send(byte command, byte key, byte[] payload) {
		return request(command, key, payload) != null;
	}

	private boolean send(byte command, byte key, boolean value) {
		// A boolean goes as one byte, 1 for true and 0 for false.
		return send(command, key, new byte[] { (byte) (value ? 1 : 0) });
	}

	// ------------------------------------------------------------------ login sync

	private boolean syncTime() {
		// Six bytes of phone local time: year minus 2000, month 1 to 12 (Calendar counts months
		// from 0), day of month, hour 0 to 23, minute, second.
		Calendar c = Calendar.getInstance();
		return send(ApplicationLayer.CMD_SETTING, ApplicationLayer.KEY_TIME, new byte[] {
				(byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
				(byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND) });
	}

	public boolean syncUserProfile() {
		// Gender as 1 or 0, then age, weight and stride rounded to whole numbers; each is cast to
		// one byte, so only its low 8 bits go out: a value of 300 would be sent as 44.
		return send(ApplicationLayer.CMD_SETTING, ApplicationLayer.KEY_USER_PROFILE, new byte[] {
				(byte) (SPWristbandConfigInfo.getGendar(mContext) ? 1 : 0),
				(byte) SPWristbandConfigInfo.getAge(mContext),
				(byte) Math.round(SPWristbandConfigInfo.getWeight2(mContext)),
				(byte) Math.round(SPWristbandConfigInfo.getStride2(mContext)) });
	}

	private boolean syncLanguage() {
		// The band language is one byte taken from LanguageManager.
		return send(ApplicationLayer.CMD_SETTING, ApplicationLayer.KEY_LANGUAGE,
				new byte[] { LanguageManager.getCurrentLanguage(mContext) });
	}

	/**
	 * The capability reply goes to ControlModeHeart through ApplicationLayer's ModeHeart.
	 */
	private boolean readCapability() {
		byte[] data = request(ApplicationLayer.CMD_READ, ApplicationLayer.KEY_CAPABILITY, null);
		if (data == null || data.length < 1) {
			return false;
		}
		// Only the low four bits of the first byte carry the mode: a first byte of 0x35 gives 5.
		final byte mode = (byte) (data[0] & 0x0F);
		raise(new Event() {
			public void raise(WristbandManagerCallback c) {
				c.onControlHrpMode(mode);
			}
		});
		return true;
	}

	/**
	 * Reads the band's settings: the message push flags and version go to SP before
	 * onNotifyModeSettingReceive.
	 */
	private boolean readSettings() {
		final byte[] data = request(ApplicationLayer.CMD_READ, ApplicationLayer.KEY_SETTINGS, null);
		// Fewer than 8 bytes counts as failure, which also fails the login sync.
		if (data == null || data.length < 8) {
			return false;
		}
		// Bytes 0 and 1 form a big-endian 16-bit mask with one push kind per bit 0 to 9: bytes
		// 0x01 0x05 give 0x0105, turning on call (bit 0), WeChat (bit 2) and Twitter (bit 8) and
		// all others off.
		int mask = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
		SPWristbandConfigInfo.setNotifyCallFlag(mContext, (mask & (1 << 0)) != 0);
		SPWristbandConfigInfo.setNotifyQQFlag(mContext, (mask & (1 << 1)) != 0);
		SPWristbandConfigInfo.setNotifyWechatFlag(mContext, (mask & (1 << 2)) != 0);
		SPWristbandConfigInfo.setNotifyMessageFlag(mContext, (mask & (1 << 3)) != 0);
		SPWristbandConfigInfo.setNotifyLineFlag(mContext, (mask & (1 << 4)) != 0);
		SPWristbandConfigInfo.setNotifyWithContentFlag(mContext, (mask & (1 << 5)) != 0);
		SPWristbandConfigInfo.setNotifyFacebookFlag(mContext, (mask & (1 << 6)) != 0);
		SPWristbandConfigInfo.setNotifyWhatsAppFlag(mContext, (mask & (1 << 7)) != 0);
		SPWristbandConfigInfo.setNotifyTwitterFlag(mContext, (mask & (1 << 8)) != 0);
		SPWristbandConfigInfo.setNotifySkypeFlag(mContext, (mask & (1 << 9)) != 0);
		// Byte 2 is stored as an unsigned number.
		SPWristbandConfigInfo.setNotifyVersion(mContext, data[2] & 0xFF);
		// Callbacks get the two raw mask bytes, high byte first, rather than the decoded flags.
		final byte[] notifyModes = new byte[] { data[0], data[1] };
		raise(new Event() {
			// All six settings go to each callback within one Event, so one callback receives the
			// whole set before the next callback gets any of it.
			public void raise(WristbandManagerCallback c) {
				c.onNotifyModeSettingReceive(notifyModes);
				c.onLongSitSettingReceive(data[3]);
				// Bytes 4 and 5 count as on when nonzero; bytes 6 and 7 are passed as unsigned 0
				// to 255, while byte 3 is passed as a signed byte.
				c.onTurnOverWristSettingReceive(data[4] != 0);
				c.onNoDisturbSettingReceive(data[5] != 0);
				c.onWristbandTimeFormatSettingReceive(data[6] & 0xFF);
				c.onUnitChange(data[7] & 0xFF);
			}
		});
		return true;
	}

	/**
	 * Reads the battery level; raises onBatteryRead.
	 */
	public boolean readBatteryLevel() {
		byte[] data = request(ApplicationLayer.CMD_READ, ApplicationLayer.KEY_BATTERY, null);
		if (data == null || data.length < 1) {
			return false;
		}
		// Read unsigned, so 0x64 gives 100 and a byte above 0x7F stays positive.
		final int level = data[0] & 0xFF;
		mBatteryLevel = level;
		raise(new Event() {
			public void raise(WristbandManagerCallback c) {
				c.onBatteryRead(level);
			}
		});
		return true;
	}

	/**
	 * Asks the band for its records; they arrive as frames handled on the manager's thread.
	 */
	public boolean syncRecords() {
		return send(ApplicationLayer.CMD_DATA, ApplicationLayer.KEY_SYNC_RECORDS, null);
	}

	// ------------------------------------------------------------------ commands

	/**
	 * Reads the band's app and patch versions; true when read, then onVersionRead follows.
	 */
	public boolean readDfuVersion() {
		byte[] data = request(ApplicationLayer.CMD_READ, ApplicationLayer.KEY_VERSION, null);
		if (data == null || data.length < 4) {
			return false;
		}
		// Two big-endian 16-bit numbers: bytes 01 02 00 07 give app version 258 and patch version
		// 7.
		final int appVersion = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
		final int patchVersion = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
		raise(new Event() {
			public void raise(WristbandManagerCallback c) {
				c.onVersionRead(appVersion, patchVersion);
			}
		});
		return true;
	}

	public boolean SetTurnOverWrist(boolean enable) {
		return send(ApplicationLayer.CMD_SETTING, ApplicationLayer.KEY_TURN_OVER_WRIST, enable);
	}

	/**
	 * Background heart rate on/off; the band's answer comes as onHrpContinueParamRsp.
	 */
	public boolean SetContinueHrp(boolean enable) {
		// The band answers with its current state: byte 0 on or off, byte 1 the interval as
		// unsigned; a reply shorter than 2 bytes counts as failure though the band answered.
		byte[] data = request(ApplicationLayer.CMD_SETTING, ApplicationLayer.KEY_CONTINUE_HRP, new byte[] { (byte) (enable ? 1 : 0) });
		if (data == null || data.length < 2) {
			return false;
		}
		final boolean on = data[0] != 0;
		final int interval = data[1] & 0xFF;
		raise(new Event() {
			public void raise(WristbandManagerCallback c) {
				c.onHrpContinueParamRsp(on, interval);
			}
		});
		return true;
	}

	public boolean SetContinueBp(boolean enable) {
		return send(ApplicationLayer.CMD_SETTING, ApplicationLayer.KEY_CONTINUE_BP, enable);
	}

	/**
	 * @param startHour 0-23
	 * @param endHour 0-23
	 * @param cycleMinutes reminder after this many sitting minutes
	 */
	public boolean SetLongSit(boolean enable, int startHour, int endHour, int cycleMinutes) {
		// Four single bytes: enable as 1 or 0, start hour, end hour and cycle; values above 255
		// keep only their low 8 bits, so a 300-minute cycle would go as 44.
		return send(ApplicationLayer.CMD_SETTING, ApplicationLayer.KEY_LONG_SIT,
				new byte[] { (byte) (enable ? 1 : 0), (byte) startHour, (byte) endHour, (byte) cycleMinutes });
	}

	public boolean SetNoDisturb(ApplicationLayerNoDisturbPacket packet) {
		return send(ApplicationLayer.CMD_SETTING, ApplicationLayer.KEY_NO_DISTURB, packet.getPacket());
	}

	/**
	 * @param mode 1-20, see ApplicationLayer: odd turns a kind of message push on, even off
	 */
	public boolean SetNotifyMode(byte mode) {
		return send(ApplicationLayer.CMD_SETTING, ApplicationLayer.KEY_NOTIFY_MODE, new byte[] { mode });
	}

	/**
	 * @param unit 1 metric, 2 inch
	 */
	public boolean setUnitSystem(int unit) {
		return send(ApplicationLayer.CMD_SETTING, ApplicationLayer.KEY_UNIT, new byte[] { (byte) unit });
	}

	/**
	 * Renames the band and keeps the name for its address (SP InfoKeyValue).
	 */
	public boolean setDeviceName(String name) {
		// The name is stored in SP only after the band answered and only when an address is known,
		// keyed by that address.
		boolean ok = send(ApplicationLayer.CMD_SETTING, ApplicationLayer.KEY_DEVICE_NAME, name.getBytes(UTF8));
		if (ok && mBluetoothAddress != null) {
			SPWristbandConfigInfo.setInfoKeyValue(mContext, mBluetoothAddress, name);
		}
		return ok;
	}

	/**
	 * Find band: the band rings while on.
	 */
	public boolean enableImmediateAlert(boolean enable) {
		return send(ApplicationLayer.CMD_SETTING, ApplicationLayer.KEY_IMMEDIATE_ALERT, enable);
	}

	/**
	 * Anti-lost: the band alerts when the link is lost.
	 */
	public boolean enableLinkLossAlert(boolean enable) {
		return send(ApplicationLayer.CMD_SETTING, ApplicationLayer.KEY_LINK_LOSS_ALERT, enable);
	}

	public boolean SetClocks(ApplicationLayerAlarmsPacket alarms) {
		return send(ApplicationLayer.CMD_SETTING, ApplicationLayer.KEY_ALARMS, alarms.getPacket());
	}

	/**
	 * Reads the band's alarms: onAlarmsDataReceive, then onAlarmContentDataReceive.
	 */
	public boolean SendSyncAlarmsRequest() {
		byte[] data = request(ApplicationLayer.CMD_READ, ApplicationLayer.KEY_READ_ALARMS, null);
		// The alarm list is decoded from this reply; a missing reply or a failed parse returns
		// false with no event, and the alarm contents come later as their own frame, handled in
		// handleFrame.
		final ApplicationLayerAlarmsPacket alarms = new ApplicationLayerAlarmsPacket();
		if (data == null || !alarms.parseData(data)) {
			return false;
		}
		raise(new Event() {
			public void raise(WristbandManagerCallback c) {
				c.onAlarmsDataReceive(alarms);
			}
		});
		return true;
	}

	/**
	 * Tells the band the phone was found (stops its find-phone).
	 */
	public boolean SendFindPhoneFinded() {
		return send(ApplicationLayer.CMD_CONTROL, ApplicationLayer.KEY_PHONE_FOUND, null);
	}

	/**
	 * Pushes one message to the band to show.
	 *
	 * @param type ConstantUtils.BROADCAST_* (call, SMS, QQ, WeChat ... others)
	 */
	public boolean SendNotify(int type, String text) {
		// Null text is sent as empty; the text is cut at 240 bytes of UTF-8, not at 240
		// characters.
		byte[] t = (text == null ? "" : text).getBytes(UTF8);
		// One type byte followed by the text bytes: a 300-byte text gives a 241-byte payload.
		byte[] payload = new byte[1 + Math.min(t.length, 240)];
		payload[0] = (byte) type;
		System.arraycopy(t, 0, payload, 1, payload.length - 1);
		return send(ApplicationLayer.CMD_CONTROL, ApplicationLayer.KEY_NOTIFY, payload);
	}

	public interface OtaListener {
		void onOtaProgress(int percent);
	}

	/**
	 * Sends a firmware image to the band in pieces; true when the band accepted the whole image
	 * (length and CRC-32).
	 */
	public boolean startOta(byte[] image, OtaListener listener) {
		int length = image.length;
		// The image length goes first as 4 big-endian bytes: 450 is sent as 00 00 01 C2.
		if (!send(ApplicationLayer.CMD_OTA, ApplicationLayer.KEY_OTA_START, new byte[] {
				(byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8), (byte) length })) {
			return false;
		}
		// Each piece waits for the band's reply before the next is sent; the first failed piece
		// ends the update without sending KEY_OTA_END.
		for (int offset = 0; offset < length; offset += OTA_PIECE_LENGTH) {
			byte[] piece = java.util.Arrays.copyOfRange(image, offset, Math.min(length, offset + OTA_PIECE_LENGTH));
			if (!send(ApplicationLayer.CMD_OTA, ApplicationLayer.KEY_OTA_DATA, piece)) {
				return false;
			}
			// Progress counts the bytes sent so far, multiplied in long so large images do not
			// overflow int: a 450-byte image reports 44, 88, then 100, on the calling thread.
			listener.onOtaProgress((int) ((offset + piece.length) * 100L / length));
		}
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(image);
		// CRC32.getValue gives the unsigned 32-bit checksum in a long, sent as 4 big-endian bytes;
		// an empty image skips the piece loop and is sent with length 0 and checksum 0.
		long c = crc.getValue();
		return send(ApplicationLayer.CMD_OTA, ApplicationLayer.KEY_OTA_END, new byte[] {
				(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}

	public boolean SendRemoveBondCommand() {
		return send(ApplicationLayer.CMD_LOGIN, ApplicationLayer.KEY_REMOVE_BOND, null);
	}

	/**
	 * Turns the band's debug log on for the types ticked in the debug settings.
	 */
	public boolean SendLogEnableCommand() {
		// One bit per ticked log type, bits 0x01 to 0x20, sent as a single byte.
		int mask = 0;
		if (SPWristbandConfigInfo.getDebugLogTypeModuleApp(mContext)) mask |= 0x01;
		if (SPWristbandConfigInfo.getDebugLogTypeModuleLowerStack(mContext)) mask |= 0x02;
		if (SPWristbandConfigInfo.getDebugLogTypeModuleUpperStack(mContext)) mask |= 0x04;
		if (SPWristbandConfigInfo.getDebugLogTypeSleep(mContext)) mask |= 0x08;
		if (SPWristbandConfigInfo.getDebugLogTypeSport(mContext)) mask |= 0x10;
		if (SPWristbandConfigInfo.getDebugLogTypeConfig(mContext)) mask |= 0x20;
		return send(ApplicationLayer.CMD_LOG, ApplicationLayer.KEY_LOG_ENABLE, new byte[] { (byte) mask });
	}

	public boolean SendLogCloseCommand() {
		return send(ApplicationLayer.CMD_LOG, ApplicationLayer.KEY_LOG_CLOSE, null);
	}

	/**
	 * Asks for one log (0x01 app, 0x02 lower stack, 0x03 upper stack, 0x11 sleep, 0x21 sport,
	 * 0x31 config): onLogCmdStart(length), onLogCmdRsp per piece, onLogCmdEnd.
	 */
	public boolean SendLogRequestCommand(byte type) {
		boolean ok = send(ApplicationLayer.CMD_LOG, ApplicationLayer.KEY_LOG_REQUEST, new byte[] { type });
		if (!ok) {
			// Unlike most commands, a failed send here also raises onError with
			// ERROR_CODE_COMMAND_SEND_ERROR.
			raiseError(ERROR_CODE_COMMAND_SEND_ERROR);
		}
		return ok;
	}

	/**
	 * Starts a single heart-rate reading: onHrpValueReceive follows (or onError).
	 */
	public boolean readHrpValue() {
		// A failed start raises onError, so listeners waiting for onHrpValueReceive learn of it.
		boolean ok = send(ApplicationLayer.CMD_MEASURE, ApplicationLayer.KEY_HRP_START, null);
		if (!ok) {
			raiseError(ERROR_CODE_COMMAND_SEND_ERROR);
		}
		return ok;
	}

	public boolean stopReadHrpValue() {
		return send(ApplicationLayer.CMD_MEASURE, ApplicationLayer.KEY_HRP_STOP, null);
	}

	/**
	 * Starts a single blood-pressure reading: onBpDataReceiveIndication follows (or onError).
	 */
	public boolean readBpValue() {
		// Same pattern as readHrpValue: a failed start raises onError instead of leaving listeners
		// waiting.
		boolean ok = send(ApplicationLayer.CMD_MEASURE, ApplicationLayer.KEY_BP_START, null);
		if (!ok) {
			raiseError(ERROR_CODE_COMMAND_SEND_ERROR);
		}
		return ok;
	}

	public boolean stopReadBpValue() {
		return send(ApplicationLayer.CMD_MEASURE, ApplicationLayer.KEY_BP_STOP, null);
	}

	/**
	 * Queued like any other event, so onError reaches callbacks on the manager's thread, never
	 * directly on the caller's.
	 */
	private void raiseError(final int error) {
		raise(new Event() {
			public void raise(WristbandManagerCallback c) {
				c.onError(error);
			}
		});
	}

	// ------------------------------------------------------------------ from the band

	private final ApplicationLayerCallback mApplicationLayerCallback = new ApplicationLayerCallback() {
		@Override
		public void onConnectionStateChange(boolean connected, boolean ready) {
			if (D) Log.d(TAG, "onConnectionStateChange, connected: " + connected + ", ready: " + ready);
			// A link that is up but not yet ready changes nothing, so a waiting connect() keeps
			// waiting until the service is ready or its deadline passes.
			if (connected && !ready) {
				return;
			}
			boolean was = isConnected;
			synchronized (mConnectLock) {
				// Written under the lock, with notifyAll waking connect() to re-check.
				isConnected = connected && ready;
				mConnectLock.notifyAll();
			}
			if (!isConnected) {
				// Losing the link also ends the login, so isReady() stays false until the next
				// login.
				isLogin = false;
			}
			// The event is raised only on a real change: repeated reports of the same state raise
			// nothing.
			if (was != isConnected) {
				final boolean state = isConnected;
				raise(new Event() {
					public void raise(WristbandManagerCallback c) {
						c.onConnectionStateChange(state);
					}
				});
			}
		}

		@Override
		public void onNameReceive(final String name) {
			// The name is only forwarded, through raise(), which posts it to the manager's thread.
			raise(new Event() {
				public void raise(WristbandManagerCallback c) {
					c.onNameRead(name);
				}
			});
		}

		@Override
		public void onFrameReceive(final byte command, final byte key, final byte[] payload) {
			// Frames go through the executor queue, so parsing, database saves and their events
			// run on the manager's thread in the order the frames arrived.
			post(new Runnable() {
				@Override
				public void run() {
					handleFrame(command, key, payload);
				}
			});
		}
	};

	/**
	 * Runs on the manager's thread.
	 */
	private void handleFrame(byte command, byte key, final byte[] payload) {
		// Commands and keys not matched below are ignored.
		if (command == ApplicationLayer.CMD_DATA) {
			handleDataFrame(key, payload);
		} else if (command == ApplicationLayer.CMD_MEASURE) {
			handleMeasureFrame(key, payload);
		} else if (command == ApplicationLayer.CMD_CONTROL) {
			switch (key) {
				case ApplicationLayer.KEY_FIND_PHONE_START:
					raise(new Event() {
						public void raise(WristbandManagerCallback c) {
							c.onCtrlFindPhoneStart();
						}
					});
					break;
				case ApplicationLayer.KEY_FIND_PHONE_STOP:
					raise(new Event() {
						public void raise(WristbandManagerCallback c) {
							c.onCtrlFindPhoneStop();
						}
					});
					break;
				case ApplicationLayer.KEY_TAKE_PHOTO:
					raise(new Event() {
						public void raise(WristbandManagerCallback c) {
							c.onTakePhotoRsp();
						}
					});
					break;
				case ApplicationLayer.KEY_BATTERY_CHANGE:
					// A battery-change frame with an empty payload is ignored and the stored level
					// stays.
					if (payload.length >= 1) {
						final int level = payload[0] & 0xFF;
						mBatteryLevel = level;
						raise(new Event() {
							public void raise(WristbandManagerCallback c) {
								c.onBatteryChange(level);
							}
						});
					}
					break;
				case ApplicationLayer.KEY_FAC_SENSOR:
					final ApplicationLayerFacSensorPacket sensor = new ApplicationLayerFacSensorPacket();
					// A sensor frame that does not parse raises nothing.
					if (sensor.parseData(payload)) {
						raise(new Event() {
							public void raise(WristbandManagerCallback c) {
								c.onFacSensorDataReceive(sensor);
							}
						});
					}
					break;
				default:
					break;
			}
		} else if (command == ApplicationLayer.CMD_LOG) {
			switch (key) {
				case ApplicationLayer.KEY_LOG_START:
					if (payload.length >= 4) {
						// The first byte is widened to long before the shift, so FF FF FF FF gives
						// 4294967295 rather than a negative length.
						final long length = ((long) (payload[0] & 0xFF) << 24) | ((payload[1] & 0xFF) << 16)
								| ((payload[2] & 0xFF) << 8) | (payload[3] & 0xFF);
						raise(new Event() {
							public void raise(WristbandManagerCallback c) {
								c.onLogCmdStart(length);
							}
						});
					}
					break;
				case ApplicationLayer.KEY_LOG_DATA:
					final ApplicationLayerLogResponsePacket piece = new ApplicationLayerLogResponsePacket();
					// The piece is raised whatever parseData returns.
					piece.parseData(payload);
					raise(new Event() {
						public void raise(WristbandManagerCallback c) {
							c.onLogCmdRsp(piece);
						}
					});
					break;
				case ApplicationLayer.KEY_LOG_END:
					raise(new Event() {
						public void raise(WristbandManagerCallback c) {
							c.onLogCmdEnd();
						}
					});
					break;
				default:
					break;
			}
		} else if (command == ApplicationLayer.CMD_READ && key == ApplicationLayer.KEY_ALARM_CONTENTS) {
			// This is the second part of the SendSyncAlarmsRequest reply, arriving after
			// onAlarmsDataReceive; a failed parse raises nothing.
			final ApplicationLayerAlarmContentsPacket contents = new ApplicationLayerAlarmContentsPacket();
			if (contents.parseData(payload)) {
				raise(new Event() {
					public void raise(WristbandManagerCallback c) {
						c.onAlarmContentDataReceive(contents);
					}
				});
			}
		}
	}

	private void handleMeasureFrame(byte key, byte[] payload) {
		// Single readings are stamped with the phone's current time, not the band's; minute of day
		// is hour times 60 plus minute, so 14:05 gives 845.
		Calendar now = Calendar.getInstance();
		switch (key) {
			case ApplicationLayer.KEY_HRP_VALUE:
				if (payload.length >= 1) {
					final int value = payload[0] & 0xFF;
					HrpData hrpData = new HrpData(null, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
							now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE),
							value, now.getTimeInMillis() / 1000, new Date());
					// Kept in the in-memory ConstantUtils list and saved before the event, so a
					// listener that queries the data finds the new reading.
					ConstantUtils.nowHrpData.add(hrpData);
					GlobalGreenDAO.getInstance().saveHrpData(hrpData);
					raise(new Event() {
						public void raise(WristbandManagerCallback c) {
							c.onHrpValueReceive(value);
						}
					});
				}
				break;
			case ApplicationLayer.KEY_HRP_CANCELED:
				raise(new Event() {
					public void raise(WristbandManagerCallback c) {
						c.onDeviceCancelSingleHrpRead();
					}
				});
				break;
			case ApplicationLayer.KEY_BP_VALUE:
				if (payload.length >= 2) {
					// Byte 0 is passed as low and byte 1 as high; frames shorter than 2 bytes
					// raise nothing.
					final int low = payload[0] & 0xFF;
					final int high = payload[1] & 0xFF;
					BpData bpData = new BpData(null, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
							now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE),
							low, high, now.getTimeInMillis() / 1000, new Date());
					ConstantUtils.nowBpData.add(bpData);
					GlobalGreenDAO.getInstance().saveBpData(bpData);
					raise(new Event() {
						public void raise(WristbandManagerCallback c) {
							c.onBpDataReceiveIndication(low, high);
						}
					});
				}
				break;
			case ApplicationLayer.KEY_BP_CANCELED:
				raise(new Event() {
					public void raise(WristbandManagerCallback c) {
						c.onDeviceCancelSingleBpRead();
					}
				});
				break;
			default:
				break;
		}
	}

	private void handleDataFrame(byte key, byte[] payload) {
		GlobalGreenDAO dao = GlobalGreenDAO.getInstance();
		switch (key) {
			case ApplicationLayer.KEY_SPORT:
				// Records of 12 bytes: year minus 2000, month, day, single bytes at offsets 3, 4
				// and 7 and big-endian 16-bit numbers at 5, 8 and 10; a trailing partial record is
				// dropped.
				for (int i = 0; i + 12 <= payload.length; i += 12) {
					final SportData sportData = new SportData(null, 2000 + (payload[i] & 0xFF), payload[i + 1] & 0xFF,
							payload[i + 2] & 0xFF, payload[i + 3] & 0xFF, payload[i + 4] & 0xFF, u16(payload, i + 5),
							payload[i + 7] & 0xFF, u16(payload, i + 8), u16(payload, i + 10), new Date());
					dao.saveSportData(sportData);
					// One onSportDataReceive per record, each raised only after that record is
					// saved.
					raise(new Event() {
						public void raise(WristbandManagerCallback c) {
							c.onSportDataReceive(sportData);
						}
					});
				}
				break;
			case ApplicationLayer.KEY_SLEEP:
				// Records of 6 bytes: year minus 2000, month, day, a big-endian 16-bit number at
				// offset 3 and one byte at offset 5; a trailing partial record is dropped.
				for (int i = 0; i + 6 <= payload.length; i += 6) {
					final SleepData sleepData = new SleepData(null, 2000 + (payload[i] & 0xFF), payload[i + 1] & 0xFF,
							payload[i + 2] & 0xFF, u16(payload, i + 3), payload[i + 5] & 0xFF, new Date());
					dao.saveSleepData(sleepData);
					raise(new Event() {
						public void raise(WristbandManagerCallback c) {
							c.onSleepDataReceive(sleepData);
						}
					});
				}
				break;
			case ApplicationLayer.KEY_HRP:
				// Every record is saved, but only one event follows, carrying the last record's
				// value; -1 marks "no record", so a payload under 6 bytes raises nothing.
				int lastHrp = -1;
				for (int i = 0; i + 6 <= payload.length; i += 6) {
					int year = 2000 + (payload[i] & 0xFF);
					int month = payload[i + 1] & 0xFF;
					int day = payload[i + 2] & 0xFF;
					int minutes = u16(payload, i + 3);
					lastHrp = payload[i + 5] & 0xFF;
					// Records from the band are timed by their own date and minute through
					// sampleSeconds, unlike single readings, which use the phone's current time.
					dao.saveHrpData(new HrpData(null, year, month, day, minutes, lastHrp,
							sampleSeconds(year, month, day, minutes), new Date()));
				}
				if (lastHrp >= 0) {
					final int value = lastHrp;
					raise(new Event() {
						public void raise(WristbandManagerCallback c) {
							c.onHrpDataReceiveIndication(value);
						}
					});
				}
				break;
			case ApplicationLayer.KEY_BP:
				// stored only: onBpDataReceiveIndication is the answer to a single reading
				for (int i = 0; i + 7 <= payload.length; i += 7) {
					// Records of 7 bytes: date, a 16-bit minute value at offset 3, then two single
					// bytes at 5 and 6.
					int year = 2000 + (payload[i] & 0xFF);
					int month = payload[i + 1] & 0xFF;
					int day = payload[i + 2] & 0xFF;
					int minutes = u16(payload, i + 3);
					dao.saveBpData(new BpData(null, year, month, day, minutes, payload[i + 5] & 0xFF, payload[i + 6] & 0xFF,
							sampleSeconds(year, month, day, minutes), new Date()));
				}
				break;
			case ApplicationLayer.KEY_RECORDS_END:
				// The band's records are saved: a logged-in user's new records go up to the cloud.
				if (LoginManagerUtils.isLogin(mContext) && BmobUser.getCurrentUser(MyUser.class) != null) {
					BmobDataSyncManager.syncDatatoServerUserCloudMethodV2(mContext, new BmobDataSyncManager.SyncListen() {
						@Override
						public void onSyncDone(BmobException e) {
							if (D) Log.d(TAG, "records upload done, e: " + e);
						}
					});
				}
				break;
			case ApplicationLayer.KEY_EXERCISE_SYNC_BEGIN:
				raise(new Event() {
					public void raise(WristbandManagerCallback c) {
						c.onExerciseDataSyncBegin();
					}
				});
				break;
			case ApplicationLayer.KEY_EXERCISE_INDOOR_RUN: {
				// Each exercise frame is parsed, passed to ExerciseCalculationUtils, then turned
				// into per-item events by raiseExercise; a frame that does not parse raises
				// nothing.
				ApplicationLayerExerciseIndoorRunPacket packet = new ApplicationLayerExerciseIndoorRunPacket();
				if (packet.parseData(payload)) {
					ExerciseCalculationUtils.getInstance(mContext).calcIndoorRunData(packet);
					raiseExercise(packet.getmDataType(), null, packet.getSportInfoBeans(), packet.getHrpBeans());
				}
				break;
			}
			case ApplicationLayer.KEY_EXERCISE_OUTDOOR_RUN: {
				ApplicationLayerExerciseOutdoorRunPacket packet = new ApplicationLayerExerciseOutdoorRunPacket();
				if (packet.parseData(payload)) {
					ExerciseCalculationUtils.getInstance(mContext).calcOutdoorRunData(packet);
					raiseExercise(packet.getmDataType(), packet.getPointBeans(), packet.getSportInfoBeans(), packet.getHrpBeans());
				}
				break;
			}
			case ApplicationLayer.KEY_EXERCISE_OUTDOOR_CYCLE: {
				ApplicationLayerExerciseOutdoorCyclePacket packet = new ApplicationLayerExerciseOutdoorCyclePacket();
				if (packet.parseData(payload)) {
					ExerciseCalculationUtils.getInstance(mContext).calcOutdoorCycleData(packet);
					raiseExercise(packet.getmDataType(), packet.getPointBeans(), null, packet.getHrpBeans());
				}
				break;
			}
			case ApplicationLayer.KEY_EXERCISE_SYNC_END:
				raise(new Event() {
					public void raise(WristbandManagerCallback c) {
						c.onExerciseDataSyncEnd();
					}
				});
				break;
			case ApplicationLayer.KEY_EXERCISE_PARAMS_REQUEST:
				raise(new Event() {
					public void raise(WristbandManagerCallback c) {
						c.onExerciseParamsRequest();
					}
				});
				break;
			default:
				break;
		}
	}

	/**
	 * The data type picks which list is raised: begin and end raise one event each and ignore the
	 * lists, while point, heart-rate and sport-info types raise one event per element in list
	 * order.
	 */
	private void raiseExercise(byte dataType, List<PointBean> points, List<SportInfoBean> sportInfos, List<HrpBean> hrps) {
		switch (dataType) {
			case ApplicationLayer.PARAM_EXERCISE_DATA_BEGIN:
				raise(new Event() {
					public void raise(WristbandManagerCallback c) {
						c.onExerciseBeginSync();
					}
				});
				break;
			case ApplicationLayer.PARAM_EXERCISE_DATA_END:
				raise(new Event() {
					public void raise(WristbandManagerCallback c) {
						c.onExericseEndSync();
					}
				});
				break;
			case ApplicationLayer.PARAM_EXERCISE_DATA_POINT:
				for (final PointBean point : points) {
					raise(new Event() {
						public void raise(WristbandManagerCallback c) {
							c.onExercisePointSync(point);
						}
					});
				}
				break;
			case ApplicationLayer.PARAM_EXERCISE_DATA_HRP:
				for (final HrpBean hrp : hrps) {
					raise(new Event() {
						public void raise(WristbandManagerCallback c) {
							c.onExerciseHrpSync(hrp);
						}
					});
				}
				break;
			case ApplicationLayer.PARAM_EXERCISE_DATA_SPORT_INFO:
				for (final SportInfoBean sportInfo : sportInfos) {
					raise(new Event() {
						public void raise(WristbandManagerCallback c) {
							c.onExericseSportInfoSync(sportInfo);
						}
					});
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Big-endian unsigned 16 bits: bytes 0x01 0x2C give 300; the caller must ensure offset + 1
	 * lies within the array.
	 */
	private static int u16(byte[] data, int offset) {
		return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
	}

	private static long sampleSeconds(int year, int month, int day, int minutes) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the milliseconds and other fields left over from the current time.
		c.clear();
		// Minute of day splits into hour and minute: 845 gives 14:05:00 in the phone's time zone,
		// returned as epoch seconds.
		c.set(year, month - 1, day, minutes / 60, minutes % 60, 0);
		return c.getTimeInMillis() / 1000;
	}
}
