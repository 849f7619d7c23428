/*
 * Persists settings, account and profile fields, band capabilities and sync stamps in one private
 * SharedPreferences file. Most getters read one fixed key and fall back to a hard-coded default
 * when the key is absent; that default is what a fresh install sees and what deleteAll brings
 * back. Every write uses apply(), which changes the in-memory value at once, so a getter called
 * right after sees it, while the disk write happens in the background. Because getSP goes through
 * the application context, all callers share one file whatever Context they pass. getInfoKeyValue
 * and setInfoKeyValue use caller-chosen keys in that same file.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file. Every accessor is static and takes the
 * Context first. Where a getter and its setter are spelled differently
 * (getFirstOTAStartFlag/setFirstOtaStartFlag, getWristBandTimeFormat/setWristbandTimeFormat,
 * getEventReminder/setEventRemind) both use one key.
 */
public class SPWristbandConfigInfo {
	/**
	 * Name of the file on disk; changing it makes every getter return its default, because the old
	 * file is no longer read.
	 */
	private static final String SP_NAME = "WristbandConfigInfo";

	// 地图引擎
	public static final int MAP_ENGINE_VALUE_BAIDU = 1;
	/**
	 * Values stored under the map engine key; 1 is also what getMapEngineValue returns before
	 * anything is stored.
	 */
	public static final int MAP_ENGINE_VALUE_GOOGLE = 2;

	/**
	 * These strings are the keys in the file. Renaming a constant is harmless, but changing a
	 * string loses the value saved under the old one. Each key must keep one value type, since
	 * SharedPreferences throws ClassCastException when a getter of another type reads it.
	 */
	private static final String KEY_FIRST_APP_START_FLAG = "FirstAppStartFlag";
	private static final String KEY_FIRST_SPLASH_START_FLAG = "FirstSplashStartFlag";
	private static final String KEY_FIRST_OTA_START_FLAG = "FirstOtaStartFlag";
	private static final String KEY_FIRST_INITIAL_FLAG = "FirstInitialFlag";
	private static final String KEY_IS_REQUEST_MODULE = "IsRequestModule";
	private static final String KEY_HRP = "Hrp";
	private static final String KEY_BP = "Bp";
	private static final String KEY_EXERCISE = "Exercise";
	private static final String KEY_FIND_PHONE = "FindPhone";
	private static final String KEY_NO_DISTURB = "NoDisturb";
	private static final String KEY_LONG_SIT_SET = "LongSitSet";
	private static final String KEY_WRISTBAND_TIME_FORMAT = "WristbandTimeFormat";
	private static final String KEY_EVENT_REMIND = "EventRemind";
	private static final String KEY_CONTROL_SWITCH_FIND_PHONE = "ControlSwitchFindPhone";
	private static final String KEY_CONTROL_SWITCH_TURN_OVER_WRIST = "ControlSwitchTurnOverWrist";
	private static final String KEY_CONTINUE_HRP_CONTROL = "ContinueHrpControl";
	private static final String KEY_CONTINUE_BP_CONTROL = "ContinueBpControl";
	private static final String KEY_CONTROL_SWITCH_LONG_SIT = "ControlSwitchLongSit";
	private static final String KEY_CONTROL_SWITCH_LOST = "ControlSwitchLost";
	private static final String KEY_CONTROL_SWITCH_NO_DISTURB = "ControlSwitchNoDisturb";
	private static final String KEY_LONG_SIT_START_TIME = "LongSitStartTime";
	private static final String KEY_LONG_SIT_END_TIME = "LongSitEndTime";
	private static final String KEY_LONG_SIT_CYCLE_TIME = "LongSitCycleTime";
	private static final String KEY_NO_DISTURB_TIME = "NoDisturbTime";
	private static final String KEY_NO_DISTURB_IS_REPETITION = "NoDisturbIsRepetition";
	private static final String KEY_UNIT_VALUE = "UnitValue";
	private static final String KEY_MAP_ENGINE_VALUE = "MapEngineValue";
	private static final String KEY_NOTIFY_CALL_FLAG = "NotifyCallFlag";
	private static final String KEY_NOTIFY_MESSAGE_FLAG = "NotifyMessageFlag";
	private static final String KEY_NOTIFY_Q_Q_FLAG = "NotifyQQFlag";
	private static final String KEY_NOTIFY_WECHAT_FLAG = "NotifyWechatFlag";
	private static final String KEY_NOTIFY_LINE_FLAG = "NotifyLineFlag";
	private static final String KEY_NOTIFY_WITH_CONTENT_FLAG = "NotifyWithContentFlag";
	private static final String KEY_NOTIFY_WHATS_APP_FLAG = "NotifyWhatsAppFlag";
	private static final String KEY_NOTIFY_SKYPE_FLAG = "NotifySkypeFlag";
	private static final String KEY_NOTIFY_FACEBOOK_FLAG = "NotifyFacebookFlag";
	private static final String KEY_NOTIFY_TWITTER_FLAG = "NotifyTwitterFlag";
	private static final String KEY_NOTIFY_VERSION = "NotifyVersion";
	private static final String KEY_BONDED_DEVICE = "BondedDevice";
	private static final String KEY_DEBUG_LOG_TYPE_MODULE_APP = "DebugLogTypeModuleApp";
	private static final String KEY_DEBUG_LOG_TYPE_MODULE_UPPER_STACK = "DebugLogTypeModuleUpperStack";
	private static final String KEY_DEBUG_LOG_TYPE_MODULE_LOWER_STACK = "DebugLogTypeModuleLowerStack";
	private static final String KEY_DEBUG_LOG_TYPE_SLEEP = "DebugLogTypeSleep";
	private static final String KEY_DEBUG_LOG_TYPE_SPORT = "DebugLogTypeSport";
	private static final String KEY_DEBUG_LOG_TYPE_CONFIG = "DebugLogTypeConfig";
	private static final String KEY_USER_ID = "UserId";
	private static final String KEY_USER_PSW = "UserPsw";
	private static final String KEY_PHONE_STATE = "PhoneState";
	private static final String KEY_AVATAR_PATH = "AvatarPath";
	/**
	 * Kept exactly as spelled, since it is the key the gender flag is written under.
	 */
	private static final String KEY_GENDAR = "Gendar";
	private static final String KEY_NAME = "Name";
	private static final String KEY_AGE = "Age";
	/**
	 * Float keys: written with putFloat and read with getFloat only.
	 */
	private static final String KEY_STRIDE2 = "Stride2";
	private static final String KEY_WEIGHT2 = "Weight2";
	private static final String KEY_EXERCISE_EXERCISE_ID = "ExerciseExerciseId";
	/**
	 * Both cloud sync stamps are stored as strings, in the formats given on their getters.
	 */
	private static final String KEY_BMOB_LAST_HISTORY_SYNC_DATE = "BmobLastHistorySyncDate";
	private static final String KEY_BMOB_LAST_SYNC_DATE = "BmobLastSyncDate";

	/**
	 * True until the first start is over (only the factory reset writes false).
	 */
	public static boolean getFirstAppStartFlag(Context context) {
		// Default true, so a fresh install or a wiped file counts as a first start.
		return getSP(context).getBoolean(KEY_FIRST_APP_START_FLAG, true);
	}

	/**
	 * After false is written, the getter keeps returning false until the key is set again or
	 * deleteAll clears it.
	 */
	public static void setFirstAppStartFlag(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_FIRST_APP_START_FLAG, value).apply();
	}

	public static boolean getFirstSplashStartFlag(Context context) {
		// Defaults to true like the app start flag, but is kept under its own key.
		return getSP(context).getBoolean(KEY_FIRST_SPLASH_START_FLAG, true);
	}

	public static void setFirstSplashStartFlag(Context context, boolean value) {
		// Independent of setFirstAppStartFlag: clearing one leaves the other true.
		getSP(context).edit().putBoolean(KEY_FIRST_SPLASH_START_FLAG, value).apply();
	}

	public static boolean getFirstOTAStartFlag(Context context) {
		// Also true until false is written under this key.
		return getSP(context).getBoolean(KEY_FIRST_OTA_START_FLAG, true);
	}

	public static void setFirstOtaStartFlag(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_FIRST_OTA_START_FLAG, value).apply();
	}

	public static void setFirstInitialFlag(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_FIRST_INITIAL_FLAG, value).apply();
	}

	public static void setIsRequestModule(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_IS_REQUEST_MODULE, value).apply();
	}

	/**
	 * Band capabilities as reported by the band: 1 = present, 0 = absent.
	 */
	public static int getHRP(Context context) {
		// Default 0, so before the band has reported, it reads as lacking this capability.
		return getSP(context).getInt(KEY_HRP, 0);
	}

	public static void setHRP(Context context, int value) {
		getSP(context).edit().putInt(KEY_HRP, value).apply();
	}

	public static int getBP(Context context) {
		// Same pattern as getHRP: 0 until a value is stored.
		return getSP(context).getInt(KEY_BP, 0);
	}

	public static void setBP(Context context, int value) {
		getSP(context).edit().putInt(KEY_BP, value).apply();
	}

	public static int getExercise(Context context) {
		return getSP(context).getInt(KEY_EXERCISE, 0);
	}

	public static void setExercise(Context context, int value) {
		// Like the other capability setters, it overwrites whatever value was stored last.
		getSP(context).edit().putInt(KEY_EXERCISE, value).apply();
	}

	public static int getFindPhone(Context context) {
		return getSP(context).getInt(KEY_FIND_PHONE, 0);
	}

	public static void setFindPhone(Context context, int value) {
		getSP(context).edit().putInt(KEY_FIND_PHONE, value).apply();
	}

	public static int getNoDisturb(Context context) {
		// Capability ints are stored as given; nothing here limits them to 0 or 1.
		return getSP(context).getInt(KEY_NO_DISTURB, 0);
	}

	public static void setNoDisturb(Context context, int value) {
		getSP(context).edit().putInt(KEY_NO_DISTURB, value).apply();
	}

	public static int getLongSitSet(Context context) {
		return getSP(context).getInt(KEY_LONG_SIT_SET, 0);
	}

	public static void setLongSitSet(Context context, int value) {
		getSP(context).edit().putInt(KEY_LONG_SIT_SET, value).apply();
	}

	public static int getWristBandTimeFormat(Context context) {
		// Any int is accepted; 0 is what a fresh install reads.
		return getSP(context).getInt(KEY_WRISTBAND_TIME_FORMAT, 0);
	}

	public static void setWristbandTimeFormat(Context context, int value) {
		getSP(context).edit().putInt(KEY_WRISTBAND_TIME_FORMAT, value).apply();
	}

	public static int getEventReminder(Context context) {
		return getSP(context).getInt(KEY_EVENT_REMIND, 0);
	}

	public static void setEventRemind(Context context, int value) {
		getSP(context).edit().putInt(KEY_EVENT_REMIND, value).apply();
	}

	/**
	 * Switches the user set on the device page.
	 */
	public static boolean getControlSwitchFindPhone(Context context) {
		// All device page switches default to false, so each feature starts off on a fresh
		// install.
		return getSP(context).getBoolean(KEY_CONTROL_SWITCH_FIND_PHONE, false);
	}

	public static void setControlSwitchFindPhone(Context context, boolean value) {
		// Separate from the FindPhone capability int: this boolean is the user's switch, while
		// that int is what the band reports.
		getSP(context).edit().putBoolean(KEY_CONTROL_SWITCH_FIND_PHONE, value).apply();
	}

	public static boolean getControlSwitchTurnOverWrist(Context context) {
		return getSP(context).getBoolean(KEY_CONTROL_SWITCH_TURN_OVER_WRIST, false);
	}

	public static void setControlSwitchTurnOverWrist(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_CONTROL_SWITCH_TURN_OVER_WRIST, value).apply();
	}

	public static boolean getContinueHrpControl(Context context) {
		// Defaults to false like the switches above; setContinueBpControl uses its own key, so the
		// two are independent.
		return getSP(context).getBoolean(KEY_CONTINUE_HRP_CONTROL, false);
	}

	public static void setContinueHrpControl(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_CONTINUE_HRP_CONTROL, value).apply();
	}

	public static boolean getContinueBpControl(Context context) {
		return getSP(context).getBoolean(KEY_CONTINUE_BP_CONTROL, false);
	}

	public static void setContinueBpControl(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_CONTINUE_BP_CONTROL, value).apply();
	}

	public static boolean getControlSwitchLongSit(Context context) {
		// The long-sit switch is kept apart from the long-sit hours and cycle below, which keep
		// their values while it is off.
		return getSP(context).getBoolean(KEY_CONTROL_SWITCH_LONG_SIT, false);
	}

	public static void setControlSwitchLongSit(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_CONTROL_SWITCH_LONG_SIT, value).apply();
	}

	public static boolean getControlSwitchLost(Context context) {
		return getSP(context).getBoolean(KEY_CONTROL_SWITCH_LOST, false);
	}

	public static void setControlSwitchLost(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_CONTROL_SWITCH_LOST, value).apply();
	}

	public static boolean getControlSwitchNoDisturb(Context context) {
		// Switch only; the window itself lives in the no-disturb time string and the repeat flag.
		return getSP(context).getBoolean(KEY_CONTROL_SWITCH_NO_DISTURB, false);
	}

	public static void setControlSwitchNoDisturb(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_CONTROL_SWITCH_NO_DISTURB, value).apply();
	}

	/**
	 * Long-sit window: start and end hour (0-23) and the cycle in minutes.
	 */
	public static int getLongSitStartTime(Context context) {
		// Default start hour 9; with the defaults the window is 9 to 18 and the cycle is 60
		// minutes.
		return getSP(context).getInt(KEY_LONG_SIT_START_TIME, 9);
	}

	public static void setLongSitStartTime(Context context, int value) {
		// Stored unchecked, so keeping hours within 0-23 is left to the caller.
		getSP(context).edit().putInt(KEY_LONG_SIT_START_TIME, value).apply();
	}

	public static int getLongSitEndTime(Context context) {
		return getSP(context).getInt(KEY_LONG_SIT_END_TIME, 18);
	}

	public static void setLongSitEndTime(Context context, int value) {
		getSP(context).edit().putInt(KEY_LONG_SIT_END_TIME, value).apply();
	}

	public static int getLongSitCycleTime(Context context) {
		return getSP(context).getInt(KEY_LONG_SIT_CYCLE_TIME, 60);
	}

	public static void setLongSitCycleTime(Context context, int value) {
		// Any int is stored; a 0 or negative cycle would be saved as is.
		getSP(context).edit().putInt(KEY_LONG_SIT_CYCLE_TIME, value).apply();
	}

	/**
	 * No-disturb time as "HH:mm--HH:mm"; null until set.
	 */
	public static String getNoDisturbTime(Context context) {
		// One string holds both times, so callers build it from two HH:mm parts.
		// MyDateUtils.formatHourAndMinute builds a part, e.g. (22, 0) gives 22:00, and a full
		// value reads 22:00--07:00.
		return getSP(context).getString(KEY_NO_DISTURB_TIME, null);
	}

	public static void setNoDisturbTime(Context context, String value) {
		getSP(context).edit().putString(KEY_NO_DISTURB_TIME, value).apply();
	}

	public static boolean getNoDisturbIsRepetition(Context context) {
		return getSP(context).getBoolean(KEY_NO_DISTURB_IS_REPETITION, false);
	}

	public static void setNoDisturbIsRepetition(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_NO_DISTURB_IS_REPETITION, value).apply();
	}

	/**
	 * 1 = metric, 2 = inch.
	 */
	public static int getUnitValue(Context context) {
		// Default 1, so a fresh install reads metric.
		return getSP(context).getInt(KEY_UNIT_VALUE, 1);
	}

	public static void setUnitValue(Context context, int value) {
		// Values other than 1 and 2 are stored as given.
		getSP(context).edit().putInt(KEY_UNIT_VALUE, value).apply();
	}

	public static int getMapEngineValue(Context context) {
		// Falls back to the first engine constant, 1.
		return getSP(context).getInt(KEY_MAP_ENGINE_VALUE, MAP_ENGINE_VALUE_BAIDU);
	}

	public static void setMapEngineValue(Context context, int value) {
		// Any int is stored, not only the two engine constants.
		getSP(context).edit().putInt(KEY_MAP_ENGINE_VALUE, value).apply();
	}

	/**
	 * Message push switches.
	 */
	public static boolean getNotifyCallFlag(Context context) {
		// Each push switch defaults to false and is one of the inputs of getNotifyFlag.
		return getSP(context).getBoolean(KEY_NOTIFY_CALL_FLAG, false);
	}

	public static void setNotifyCallFlag(Context context, boolean value) {
		// Turning on this one switch is enough to make getNotifyFlag true.
		getSP(context).edit().putBoolean(KEY_NOTIFY_CALL_FLAG, value).apply();
	}

	public static boolean getNotifyMessageFlag(Context context) {
		return getSP(context).getBoolean(KEY_NOTIFY_MESSAGE_FLAG, false);
	}

	public static void setNotifyMessageFlag(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_NOTIFY_MESSAGE_FLAG, value).apply();
	}

	public static boolean getNotifyQQFlag(Context context) {
		return getSP(context).getBoolean(KEY_NOTIFY_Q_Q_FLAG, false);
	}

	public static void setNotifyQQFlag(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_NOTIFY_Q_Q_FLAG, value).apply();
	}

	public static boolean getNotifyWechatFlag(Context context) {
		return getSP(context).getBoolean(KEY_NOTIFY_WECHAT_FLAG, false);
	}

	public static void setNotifyWechatFlag(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_NOTIFY_WECHAT_FLAG, value).apply();
	}

	public static boolean getNotifyLineFlag(Context context) {
		return getSP(context).getBoolean(KEY_NOTIFY_LINE_FLAG, false);
	}

	public static void setNotifyLineFlag(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_NOTIFY_LINE_FLAG, value).apply();
	}

	public static boolean getNotifyWithContentFlag(Context context) {
		// Not among the switches getNotifyFlag checks, so turning only this on leaves push off.
		return getSP(context).getBoolean(KEY_NOTIFY_WITH_CONTENT_FLAG, false);
	}

	public static void setNotifyWithContentFlag(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_NOTIFY_WITH_CONTENT_FLAG, value).apply();
	}

	public static boolean getNotifyWhatsAppFlag(Context context) {
		return getSP(context).getBoolean(KEY_NOTIFY_WHATS_APP_FLAG, false);
	}

	public static void setNotifyWhatsAppFlag(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_NOTIFY_WHATS_APP_FLAG, value).apply();
	}

	public static boolean getNotifySkypeFlag(Context context) {
		return getSP(context).getBoolean(KEY_NOTIFY_SKYPE_FLAG, false);
	}

	public static void setNotifySkypeFlag(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_NOTIFY_SKYPE_FLAG, value).apply();
	}

	public static boolean getNotifyFacebookFlag(Context context) {
		return getSP(context).getBoolean(KEY_NOTIFY_FACEBOOK_FLAG, false);
	}

	public static void setNotifyFacebookFlag(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_NOTIFY_FACEBOOK_FLAG, value).apply();
	}

	public static boolean getNotifyTwitterFlag(Context context) {
		return getSP(context).getBoolean(KEY_NOTIFY_TWITTER_FLAG, false);
	}

	public static void setNotifyTwitterFlag(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_NOTIFY_TWITTER_FLAG, value).apply();
	}

	/**
	 * Message push protocol version of the band (3 = the older one).
	 */
	public static int getNotifyVersion(Context context) {
		// Default 0 before any version is stored, so it never equals 3 on a fresh install.
		return getSP(context).getInt(KEY_NOTIFY_VERSION, 0);
	}

	public static void setNotifyVersion(Context context, int value) {
		getSP(context).edit().putInt(KEY_NOTIFY_VERSION, value).apply();
	}

	/**
	 * Debug log types asked of the band.
	 */
	public static boolean getDebugLogTypeModuleApp(Context context) {
		// Each debug log type defaults to false, so none is asked for until one is switched on.
		return getSP(context).getBoolean(KEY_DEBUG_LOG_TYPE_MODULE_APP, false);
	}

	public static void setDebugLogTypeModuleApp(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_DEBUG_LOG_TYPE_MODULE_APP, value).apply();
	}

	public static boolean getDebugLogTypeModuleUpperStack(Context context) {
		return getSP(context).getBoolean(KEY_DEBUG_LOG_TYPE_MODULE_UPPER_STACK, false);
	}

	public static void setDebugLogTypeModuleUpperStack(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_DEBUG_LOG_TYPE_MODULE_UPPER_STACK, value).apply();
	}

	public static boolean getDebugLogTypeModuleLowerStack(Context context) {
		return getSP(context).getBoolean(KEY_DEBUG_LOG_TYPE_MODULE_LOWER_STACK, false);
	}

	public static void setDebugLogTypeModuleLowerStack(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_DEBUG_LOG_TYPE_MODULE_LOWER_STACK, value).apply();
	}

	public static boolean getDebugLogTypeSleep(Context context) {
		return getSP(context).getBoolean(KEY_DEBUG_LOG_TYPE_SLEEP, false);
	}

	public static void setDebugLogTypeSleep(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_DEBUG_LOG_TYPE_SLEEP, value).apply();
	}

	public static boolean getDebugLogTypeSport(Context context) {
		return getSP(context).getBoolean(KEY_DEBUG_LOG_TYPE_SPORT, false);
	}

	public static void setDebugLogTypeSport(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_DEBUG_LOG_TYPE_SPORT, value).apply();
	}

	public static boolean getDebugLogTypeConfig(Context context) {
		return getSP(context).getBoolean(KEY_DEBUG_LOG_TYPE_CONFIG, false);
	}

	public static void setDebugLogTypeConfig(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_DEBUG_LOG_TYPE_CONFIG, value).apply();
	}

	/**
	 * Account: null user id = not logged in.
	 */
	public static String getUserId(Context context) {
		// Default null. setUserId(context, null) removes the key, since putString with null acts
		// as remove, which restores the logged-out state.
		return getSP(context).getString(KEY_USER_ID, null);
	}

	public static void setUserId(Context context, String value) {
		getSP(context).edit().putString(KEY_USER_ID, value).apply();
	}

	public static void setUserPsw(Context context, String value) {
		getSP(context).edit().putString(KEY_USER_PSW, value).apply();
	}

	public static String getPhoneState(Context context) {
		return getSP(context).getString(KEY_PHONE_STATE, null);
	}

	public static void setPhoneState(Context context, String value) {
		getSP(context).edit().putString(KEY_PHONE_STATE, value).apply();
	}

	/**
	 * Personal information.
	 */
	public static String getAvatarPath(Context context) {
		// Default null; ImageLoadingUtils.getImage then shows its default resource, as it also
		// does when the file cannot be decoded.
		return getSP(context).getString(KEY_AVATAR_PATH, null);
	}

	/**
	 * true = male.
	 */
	public static boolean getGendar(Context context) {
		// Default true, so the profile starts as male.
		return getSP(context).getBoolean(KEY_GENDAR, true);
	}

	public static void setAvatarPath(Context context, String value) {
		// Only the path is stored; if the file later goes missing, getImage shows the default
		// resource instead.
		getSP(context).edit().putString(KEY_AVATAR_PATH, value).apply();
	}

	public static void setGendar(Context context, boolean value) {
		getSP(context).edit().putBoolean(KEY_GENDAR, value).apply();
	}

	/**
	 * The profile setters sit apart from their getters below; each pair shares one key.
	 */
	public static void setName(Context context, String value) {
		getSP(context).edit().putString(KEY_NAME, value).apply();
	}

	public static void setAge(Context context, int value) {
		getSP(context).edit().putInt(KEY_AGE, value).apply();
	}

	public static void setStride2(Context context, float value) {
		// Float, in the cm unit getStride2 documents.
		getSP(context).edit().putFloat(KEY_STRIDE2, value).apply();
	}

	public static void setWeight2(Context context, float value) {
		// Float, in the kg unit getWeight2 documents.
		getSP(context).edit().putFloat(KEY_WEIGHT2, value).apply();
	}

	public static String getName(Context context) {
		return getSP(context).getString(KEY_NAME, null);
	}

	public static int getAge(Context context) {
		// Default 25 until an age is stored.
		return getSP(context).getInt(KEY_AGE, 25);
	}

	/**
	 * Stride in cm.
	 */
	public static float getStride2(Context context) {
		// Default 70 cm until a stride is stored.
		return getSP(context).getFloat(KEY_STRIDE2, 70f);
	}

	/**
	 * Weight in kg.
	 */
	public static float getWeight2(Context context) {
		// Default 60 kg until a weight is stored.
		return getSP(context).getFloat(KEY_WEIGHT2, 60f);
	}

	/**
	 * Id of the exercise being recorded, -1 when none.
	 */
	public static void setExerciseExerciseId(Context context, long value) {
		// Written with putLong, so any reader of this key must use getLong.
		getSP(context).edit().putLong(KEY_EXERCISE_EXERCISE_ID, value).apply();
	}

	/**
	 * Cloud sync: last history download day (yyyyMMdd), last upload stamp (yyyy-MM-dd HH:mm:ss).
	 */
	public static String getBmobLastHistorySyncDate(Context context) {
		// Default null, meaning no download yet. MyDateUtils.stringToDate(value, "yyyyMMdd") turns
		// it back into a Date, or gives null if the text does not match.
		return getSP(context).getString(KEY_BMOB_LAST_HISTORY_SYNC_DATE, null);
	}

	public static void setBmobLastHistorySyncDate(Context context, String value) {
		// Expects the yyyyMMdd text; other text is stored too, but then fails to parse.
		getSP(context).edit().putString(KEY_BMOB_LAST_HISTORY_SYNC_DATE, value).apply();
	}

	public static String getBmobLastSyncDate(Context context) {
		// Default null until a first upload stamp is stored.
		return getSP(context).getString(KEY_BMOB_LAST_SYNC_DATE, null);
	}

	public static void setBmobLastSyncDate(Context context, String value) {
		// Expects the yyyy-MM-dd HH:mm:ss text that getBmobLastSyncDate hands back.
		getSP(context).edit().putString(KEY_BMOB_LAST_SYNC_DATE, value).apply();
	}

	/**
	 * Push is on when any message push switch is on.
	 */
	public static boolean getNotifyFlag(Context context) {
		// Checks the nine push switches in order and stops at the first true, so each call may
		// read up to nine keys.
		return getNotifyCallFlag(context) || getNotifyMessageFlag(context) || getNotifyQQFlag(context)
				|| getNotifyWechatFlag(context) || getNotifyLineFlag(context) || getNotifyWhatsAppFlag(context)
				|| getNotifySkypeFlag(context) || getNotifyFacebookFlag(context) || getNotifyTwitterFlag(context);
	}

	/**
	 * The name saved for the band with this Bluetooth address, null if none.
	 */
	public static String getInfoKeyValue(Context context, String key) {
		// The key is used as given, with no prefix, so an address string shares the file with the
		// fixed keys; a key equal to one of them would read that setting.
		return getSP(context).getString(key, null);
	}

	public static void setInfoKeyValue(Context context, String key, String value) {
		// putString with a null value removes the entry for that address.
		getSP(context).edit().putString(key, value).apply();
	}

	/**
	 * Address of the band bound by the scan screen, null if none; the auto-connect uses it.
	 */
	public static String getBondedDevice(Context context) {
		// Default null, so with nothing bound there is no address to connect to.
		return getSP(context).getString(KEY_BONDED_DEVICE, null);
	}

	public static void setBondedDevice(Context context, String value) {
		// Storing null removes the entry, so the getter returns null again.
		getSP(context).edit().putString(KEY_BONDED_DEVICE, value).apply();
	}

	/**
	 * Wipes every setting; the getters then give their defaults.
	 */
	public static void deleteAll(Context context) {
		// Also drops the band names saved by setInfoKeyValue and the bonded address, since they
		// live in the same file.
		getSP(context).edit().clear().apply();
	}

	private static SharedPreferences getSP(Context context) {
		// Called on every get and set; the platform returns the same instance for a given name, so
		// repeated lookups share one in-memory copy.
		return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}
}
