/*
 * Shared constants for the app: intent actions and extra keys, message-type codes, weekday
 * indices, location and exercise codes, and health-tip codes. A few non-final static fields act as
 * process-wide state that any class can read or assign. They start false or empty and keep their
 * values until code reassigns them or the process restarts.
 */
package com.dorvenex.android.wristbanddemo.utility;

import com.dorvenex.android.wristbanddemo.greendao.bean.BpData;
import com.dorvenex.android.wristbanddemo.greendao.bean.HrpData;

import java.util.ArrayList;

public class ConstantUtils {
    public static final String NULL_TEXT_NAME = "(unknown)";

    public static final int NOTIFYSYNCLENTH = 4;
    public static final int NOTIFYMINIHEADERLENTH = 8;

    /**
     * This is the platform's phone-state broadcast action, so a receiver filtering on it gets the
     * system's call-state intents rather than an app-defined broadcast.
     */
    public static final String ACTION_BROADCAST_CALL = "android.intent.action.PHONE_STATE";
    public static final String ACTION_BROADCAST_SMS = "com.smile.android.wristbanddemo.broadcast.sms";
    public static final String ACTION_BROADCAST_APPLICATION = "com.smile.android.wristbanddemo.notifybroadcast.BROADCAST_ACTION";
    public static final String EXTRA_TYPE = "com.smile.android.wristbanddemo.notifybroadcast.EXTRA_TYPE";
    /**
     * The codes run consecutively from 0 to 11 with no duplicates: three call states first, then
     * one code for each message source, so each is distinct as a switch label.
     */
    public static final int BROADCAST_CALL_WAIT = 0;
    public static final int BROADCAST_CALL_ACC = 1;
    public static final int BROADCAST_CALL_REJ = 2;
    public static final int BROADCAST_SMS = 3;
    public static final int BROADCAST_QQ = 4;
    public static final int BROADCAST_WECHAT = 5;
    public static final int BROADCAST_WHATSAPP = 6;
    public static final int BROADCAST_SKYPE = 7;
    public static final int BROADCAST_FACEBOOK = 8;
    public static final int BROADCAST_TWITTER = 9;
    public static final int BROADCAST_LINE = 10;
    public static final int BROADCAST_OTHERS = 11;
    public static final int APP_ICON_WIDTH = 40;
    public static final int APP_ICON_HEIGHT = 40;

    /**
     * Plain static booleans shared by every class in the process. Whoever sets one to true must
     * also set it back, because nothing here resets it.
     */
    public static boolean isInSync = false;
    public static boolean isHrpBackgroundInSync = false;
    /**
     * Not final, so code can either change the shared list or replace it. Holders of the old
     * reference do not see a replacement.
     */
    public static ArrayList<HrpData> nowHrpData = new ArrayList<HrpData>();
    public static boolean hasHrpData = false;
    public static boolean isInSyncBp = false;

    public static boolean isBpBackgroundInSync = false;
    public static ArrayList<BpData> nowBpData = new ArrayList<BpData>();

    public static boolean isInLogin = false;

    public static final String NOTIFICATION_CONTENT = "notificationContent";
    public static final String NOTIFICATION_TITLE = "notificationTitle";


    /**
     * Sender and receiver match on the literal value, so both sides must use this constant rather
     * than retyping the string.
     */
    public static final String EXERCISE_BUNDLE_HISTORY_TYPE = "ExericseBundleHistoryType";

    public static final String EXERCISE_BUNDLE_HISTORY_ID = "ExericseBundleHistoryId";


    /**
     * A byte constant, so it can be compared directly against a byte read from a payload.
     */
    public static final byte EXERCISE_PROTOCOL_VERSION_1 = 0x01;

    /**
     * These indices use 1 for Monday through 7 for Sunday, with 0 for today. java.util.Calendar
     * uses 1 for Sunday and 2 for Monday, so converting between them needs an explicit mapping.
     */
    public static final int WEEK_TODAY = 0;
    public static final int WEEK_MONDAY = 1;
    public static final int WEEK_TUESDAY = 2;
    public static final int WEEK_WEDNESDAY = 3;
    public static final int WEEK_THURSDAY = 4;
    public static final int WEEK_FRIDAY = 5;
    public static final int WEEK_SATURDAY = 6;
    public static final int WEEK_SUNDAY = 7;

    public static final String EXTRAS_DATE_YEAR = "DATE_YEAR";

    public static final String EXTRAS_DATE_MONTH = "DATE_MONTH";

    public static final String EXTRAS_DATE_DAY = "DATE_DAY";

    /**
     * Point flags 0–5 tag individual location records. The message codes below use the separate
     * range 3000–3004.
     */
    public static final int LOCATION_FLAG_NORMAL = 0;
    public static final int LOCATION_FLAG_BEGIN = 1;
    public static final int LOCATION_FLAG_END = 2;
    public static final int LOCATION_FLAG_STOP = 3;
    public static final int LOCATION_FLAG_RESTART = 4;
    public static final int LOCATION_FLAG_KM = 5;


    /**
     * The ranges here (1001–1012, 2001–2003, 3000–3004) do not overlap, so codes from different
     * groups cannot be mistaken for one another in a shared switch.
     */
    public static final int LOCATION_ERROR = 3000;

    public static final int LOCATION_BEGIN = 3001;
    public static final int LOCATION_END = 3002;
    public static final int LOCATION_POINT = 3003;
    public static final int LOCATION_HRP = 3004;

    public static final int LOCATION_EXERCISE_CODE_NORMAL = 0;


    public static final int LOCATION_EXERCISE_STATE_NORMAL = 0;
    public static final int LOCATION_EXERCISE_STATE_EXERCISE = 1;
    public static final int LOCATION_EXERCISE_STATE_REST = 2;

    /**
     * Only 1 and 2 are defined as sources, so 0 matches neither.
     */
    public static final int LOCATION_EXERCISE_SOURCE_BRACELET = 1;

    public static final int LOCATION_EXERCISE_SOURCE_PHONE = 2;


    public static final int LOCATION_EXERCISE_TYPE_INDOOR = 1;
    public static final int LOCATION_EXERCISE_TYPE_RUNNING = 2;
    public static final int LOCATION_EXERCISE_TYPE_BIKE = 3;

    public static final int MEDIA_LOGO_EXERCISE = 2001;
    public static final int MEDIA_LOGO_FIND_PHONE = 2002;
    public static final int MEDIA_LOGO_CONNECT_PROMIT = 2003;


    public static final int HEALTH_TIPS_DATA_SPORT = 1001;

    public static final int HEALTH_TIPS_DATA_SLEEP = 1002;

    public static final int HEALTH_TIPS_DATA_HRP = 1003;

    public static final int HEALTH_TIPS_DATA_BP = 1004;

    public static final String HEALTH_TIPS_DATA_TYPE = "healthTipsDataType";

    /**
     * The refresh directions 1011 and 1012 sit apart from the data-type codes 1001–1004, so the
     * two kinds stay distinguishable.
     */
    public static final int HEALTH_TIPS_REFRESH_DOWN_TYPE = 1011;

    public static final int HEALTH_TIPS_REFRESH_UP_TYPE = 1012;

    /**
     * This action string must match the receiver's intent filter exactly for the broadcast to be
     * delivered.
     */
    public static final String ACTION_NLS_CONTROL = "com.seven.notificationlistenerdemo.NLSCONTROL";

}
