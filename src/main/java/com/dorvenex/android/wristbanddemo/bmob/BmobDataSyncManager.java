/*
 * Moves wristband health records (sport, sleep, heart rate and blood pressure) between the local
 * greenDAO database and the Bmob cloud, in both directions. Download walks month tables named
 * "Data" plus yyyyMM through a recursive loadAsync, which calls queryDatabase once per month;
 * queryDatabase parses each row's nested records and saves them locally with a fixed write time.
 * Upload chains four per-type methods through their CloudCodeListener callbacks; each groups the
 * local rows written since the last upload stamp by yyyyMMdd date and posts them to a cloud code
 * endpoint. Shared state is two dates kept in SPWristbandConfigInfo (the history date, moved back
 * after each download, and the upload stamp, advanced after all four uploads succeed) plus the
 * current Bmob user, whose object id tags every query and record. DatabaseDate, HrpDatabaseDate
 * and the converter methods translate between local rows and Bmob beans.
 */
package com.dorvenex.android.wristbanddemo.bmob;

import android.content.Context;
import android.util.Log;

import cn.bmob.v3.AsyncCustomEndpoints;
import cn.bmob.v3.BmobACL;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CloudCodeListener;
import cn.bmob.v3.listener.QueryListener;

import com.dorvenex.android.wristbanddemo.bmob.bean.BloodPressure;
import com.dorvenex.android.wristbanddemo.bmob.bean.Hrp;
import com.dorvenex.android.wristbanddemo.bmob.bean.MyUser;
import com.dorvenex.android.wristbanddemo.bmob.bean.Sleep;
import com.dorvenex.android.wristbanddemo.bmob.bean.Sports;
import com.dorvenex.android.wristbanddemo.greendao.bean.BpData;
import com.dorvenex.android.wristbanddemo.greendao.bean.HrpData;
import com.dorvenex.android.wristbanddemo.greendao.bean.SleepData;
import com.dorvenex.android.wristbanddemo.greendao.bean.SportData;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.MyDateUtils;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmobDataSyncManager {
    private static final String TAG = "BmobDataSyncManager";
    /**
     * Gates only the Log.d calls guarded by it; the Log.e, Log.i and Log.w lines run regardless.
     */
    private static final boolean D = true;

    /**
     * Write time given to the rows saved from the cloud. It lies before any upload stamp (the
     * first one is "1970-01-01 00:00:00" local time), so the upload, which sends the rows written
     * since its stamp, does not send them back.
     */
    private static final long DOWNLOADED_DATA_WRITE_TIME = -24L * 60 * 60 * 1000;

    /**
     * 从服务器同步数据
     *
     * @param context
     */
    public static void syncDataFromServerV2(Context context, SyncListen listen) {
        // With the default count the window is 5 + 1 = 6 days, ending at the stored history date.
        syncDataFromServerV2(5, context, listen);
    }

    /**
     * 从服务器同步数据
     *
     * @param context
     */
    public static void syncDataFromServerV2(int needSyncCount, final Context context, final SyncListen listen) {
        // Downloads the window (last − (needSyncCount + 1) days, last]. On success the stored
        // history date becomes the window's start, so the next call covers the days just before
        // this window and repeated calls page backwards through the history. On failure the stored
        // date is unchanged, and the same window is tried again on the next call.
        Log.d(TAG, "syncDataFromServerV2");
        //判断是否应该从服务器同步数据
        //从share里面取出最后一次同步日期
        String lastSyncDate = SPWristbandConfigInfo.getBmobLastHistorySyncDate(context);
        // When no history date is stored, the window ends at the date MyDateUtils.getNextDate
        // returns, in yyyyMMdd form.
        if (lastSyncDate == null) {
            lastSyncDate = MyDateUtils.getNextDate("yyyyMMdd");
        }

        Log.e(TAG, "lastSyncDate" + lastSyncDate);

        // Two separate Calendars are parsed because loadAsync moves needSyncDateCalendar forward
        // month by month, while lastSyncDateCalendar must stay fixed as the end of the walk.
        Calendar lastSyncDateCalendar = MyDateUtils.getCalendarFromDate(lastSyncDate, "yyyyMMdd");
        Calendar needSyncDateCalendar = MyDateUtils.getCalendarFromDate(lastSyncDate, "yyyyMMdd");
        //从最后一次同步日期往前推 needSyncCount + 1 天
        needSyncDateCalendar.add(Calendar.DATE, -(needSyncCount + 1));
        // Formatted before loadAsync starts, because loadAsync later moves the calendar; this is
        // the value stored on completion. Example: with a stored date on the 10th and
        // needSyncCount 5, the calendar moves back 6 days to the 4th of the same month.
        final String needSyncDate = MyDateUtils.getDateFromCalendar(needSyncDateCalendar, "yyyyMMdd");

        Log.i(TAG, "syncDataFromServerV2, lastSyncDate: " + lastSyncDate + ", needSyncDate: " + needSyncDate);

        //自己需要同步自己更新的数据
        loadAsync(needSyncDateCalendar, lastSyncDateCalendar, true, new LoadCallback() {
            @Override
            public void onError(BmobException e) {
                // The history date is left as it was, so the next call retries the same window.
                listen.onSyncDone(e);
            }

            @Override
            public void onComplete() {
                //更新最后一次同步日期
                SPWristbandConfigInfo.setBmobLastHistorySyncDate(context, needSyncDate);
                listen.onSyncDone(null);
            }
        });
    }

    /**
     * Queries one month table per call and recurses month by month until it reaches the month of
     * lastSyncDateCalendar. Only the first call has a lower bound (dates strictly after the
     * start), and only the call in the end month has an upper bound (dates up to the end,
     * inclusive), so any month in between is read without bounds. Example: with a start on the
     * 28th of one month and an end on the 3rd of the next, the first call reads dates after the
     * 28th, the second reads dates up to the 3rd, then onComplete fires.
     */
    private static void loadAsync(final Calendar needSyncDateCalendar, final Calendar lastSyncDateCalendar,
                                  boolean isStart, final LoadCallback callback) {
        if (D)
            Log.d(TAG, "loadAsync: isStart - " + isStart);

        String needSyncDate = MyDateUtils.getDateFromCalendar(needSyncDateCalendar, "yyyyMMdd");
        // The table name comes from the yyyyMM prefix of the current position: a yyyyMMdd of
        // YYYY0305 selects table DataYYYY03.
        String tableName = "Data" + needSyncDate.substring(0, 6);

        String loadStartDate = null;
        String loadEndDate = null;
        if (isStart) {
            loadStartDate = needSyncDate;
        }
        // Only the month fields are compared, so the end bound is set when both calendars carry
        // the same month number.
        if (lastSyncDateCalendar.get(Calendar.MONTH) ==
                needSyncDateCalendar.get(Calendar.MONTH)) {
            loadEndDate = MyDateUtils.getDateFromCalendar(lastSyncDateCalendar, "yyyyMMdd");
        }

        queryDatabase(tableName, loadStartDate, loadEndDate, new SyncListen() {
            @Override
            public void onSyncDone(BmobException e) {
                if (e != null) {
                    Log.e(TAG, "loadAsync error: " + e);
                    callback.onError(e);
                } else {
                    // Same test as above. In the end month the walk stops; otherwise the position
                    // moves one month on and the next table is read without a lower bound.
                    if (lastSyncDateCalendar.get(Calendar.MONTH) ==
                            needSyncDateCalendar.get(Calendar.MONTH)) {
                        callback.onComplete();
                        if (D)
                            Log.d(TAG, "loadAsync completed success!");
                    } else {
                        // Calendar.add keeps the day of month, clamped when the next month is
                        // shorter; only the yyyyMM part matters for the next table name.
                        needSyncDateCalendar.add(Calendar.MONTH, 1);
                        loadAsync(needSyncDateCalendar, lastSyncDateCalendar, false, callback);
                    }
                }
            }
        });
    }


    /**
     * Reads the current user's rows of one table whose integer date lies in (needSyncDate,
     * lastSyncDate], skipping either bound when it is null, and saves every nested record into the
     * local database. It returns true at once; the outcome arrives later through listen.
     */
    public static boolean queryDatabase(final String tableName, String needSyncDate, String lastSyncDate,
                                        final SyncListen listen) {
        if (D) Log.d(TAG, "queryDatabase " + tableName + " [" + needSyncDate + ", " + lastSyncDate + "]");
        // Needs a logged-in user, whose object id filters the rows by uid.
        MyUser bmobUser = BmobUser.getCurrentUser(MyUser.class);
        BmobQuery<JSONArray> dataQuery = new BmobQuery<JSONArray>(tableName);
        dataQuery.addWhereEqualTo("uid", bmobUser.getObjectId());
        // At most 31 rows are returned by one call; further matching rows are not read.
        dataQuery.setLimit(31);
        if (needSyncDate != null) {
            // Dates are compared as yyyyMMdd integers, so numeric order matches calendar order.
            dataQuery.addWhereGreaterThan("date", Integer.parseInt(needSyncDate));
        }
        if (lastSyncDate != null) {
            dataQuery.addWhereLessThanOrEqualTo("date", Integer.parseInt(lastSyncDate));
        }
        dataQuery.findObjectsByTable(new QueryListener<JSONArray>() {
            @Override
            public void done(JSONArray jsonArray, BmobException e) {
                if (e == null) {
                    if (D) Log.d(TAG, "queryDatabase, success");
                    try {
                        Log.e(TAG, "jsonArray.length() : " + jsonArray.length());
                        //同步数据
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Log.e(TAG, "jsonObject " + i + " : " + jsonObject);

                            // 判断心率的健康数据
                            if (jsonObject.has("HeartRate")) {
                                // The field is read with optString and parsed again. This works
                                // both when the cloud stores a real array and when it stores the
                                // array as JSON text.
                                JSONArray HeartRateArray = new JSONArray(jsonObject.optString("HeartRate"));
                                for (int k = 0; k < HeartRateArray.length(); k++) {
                                    JSONObject chms = HeartRateArray.getJSONObject(k);
                                    String value = chms.optString("value");
                                    String time = chms.optString("time");
                                    // time is in seconds since the epoch, so it is multiplied to
                                    // milliseconds. It is then split into the local calendar day
                                    // and a minute of the day: a sample at 08:30 local time gives
                                    // 8 * 60 + 30 = 510.
                                    Date d = new Date(Long.parseLong(time) * 1000);//时间戳转换成时间
                                    // The raw seconds stamp is stored next to the split fields.
                                    HrpData hrpData = new HrpData(null, d.getYear() + 1900, d.getMonth() + 1,
                                            d.getDate(), d.getHours() * 60 + d.getMinutes(), Integer.parseInt(value),
                                            Long.parseLong(time), new Date(DOWNLOADED_DATA_WRITE_TIME));

                                    GlobalGreenDAO.getInstance().saveHrpData(hrpData);
                                }
                            }

                            // 判断睡眠的健康数据
                            if (jsonObject.has("Sleep")) {
                                JSONArray sleepArray = new JSONArray(jsonObject.optString("Sleep"));
                                for (int k = 0; k < sleepArray.length(); k++) {
                                    JSONObject chms = sleepArray.getJSONObject(k);
                                    String minute = chms.optString("minute");
                                    String date = chms.optString("date");
                                    String mode = chms.optString("mode");
                                    // date is a yyyyMMdd string, split by position into year,
                                    // month and day.
                                    DatabaseDate databaseDate = DatabaseDate.getDateByString(date);

                                    SleepData sleepData = new SleepData(null, databaseDate.year, databaseDate.month,
                                            databaseDate.day, Integer.parseInt(minute), Integer.parseInt(mode),
                                            new Date(DOWNLOADED_DATA_WRITE_TIME));
                                    GlobalGreenDAO.getInstance().saveSleepData(sleepData);
                                }
                            }

                            // 判断运动的健康数据
                            if (jsonObject.has("Sport")) {
                                JSONArray sportArray = new JSONArray(jsonObject.optString("Sport"));
                                for (int k = 0; k < sportArray.length(); k++) {
                                    JSONObject chms = sportArray.getJSONObject(k);
                                    String calory = chms.optString("calory");
                                    String date = chms.optString("date");
                                    String distance = chms.optString("distance");
                                    String offset = chms.optString("offset");
                                    String steps = chms.optString("steps");

                                    DatabaseDate databaseDate = DatabaseDate.getDateByString(date);

                                    // The two zero arguments fill positions for which the cloud
                                    // record has no value; offset, steps, calory and distance are
                                    // parsed as integers.
                                    SportData sportData = new SportData(null, databaseDate.year,
                                            databaseDate.month, databaseDate.day, Integer.parseInt(offset),
                                            0, Integer.parseInt(steps), 0, Integer.parseInt(calory),
                                            Integer.parseInt(distance), new Date(DOWNLOADED_DATA_WRITE_TIME));

                                    GlobalGreenDAO.getInstance().saveSportData(sportData);
                                }
                            }

                            // 判断血压的健康数据
                            if (jsonObject.has("bloodPressure")) {
                                Log.d(TAG, "解析血压数据");
                                JSONArray bloodPressureArray = new JSONArray(jsonObject.optString("bloodPressure"));
                                for (int k = 0; k < bloodPressureArray.length(); k++) {
                                    JSONObject chms = bloodPressureArray.getJSONObject(k);
                                    String minute = chms.optString("minute");
                                    String date = chms.optString("date");
                                    String lowValue = chms.optString("lowValue");
                                    String highValue = chms.optString("highValue");

                                    DatabaseDate databaseDate = DatabaseDate.getDateByString(date);

                                    // The 0L fills the same position that BmobBpDataToLocalBpData
                                    // fills with 0L.
                                    BpData bpData = new BpData(null, databaseDate.year, databaseDate.month,
                                            databaseDate.day, Integer.valueOf(minute), Integer.valueOf(lowValue),
                                            Integer.valueOf(highValue), 0L, new Date(DOWNLOADED_DATA_WRITE_TIME));

                                    GlobalGreenDAO.getInstance().saveBpData(bpData);
                                }
                            }
                        }

                        // Reached only after every row and every nested record has been parsed and
                        // saved.
                        listen.onSyncDone(null);
                    } catch (JSONException e1) {
                        // Records saved before the failure stay in the local database. The error
                        // is passed on, so the caller keeps its stored date and the window is read
                        // again on the next call.
                        e1.printStackTrace();
                        listen.onSyncDone(new BmobException(e1.toString() + "1111"));
                    }
                } else {
                    // The query's own error is passed on unchanged.
                    Log.e(TAG, e.getMessage() + "," + e.getErrorCode() + "2222");
                    listen.onSyncDone(e);
                }
            }
        });

        return true;
    }

    /**
     * 同步手环本地数据至服务器
     *
     * @param context
     * @param listen
     */
    public static void syncDatatoServerUserCloudMethodV2(final Context context, final SyncListen listen) {
        // Sends the local records written since the stored upload stamp, one data type at a time
        // in the order sport, sleep, heart rate, blood pressure; each step starts only in the
        // previous step's success callback. The first failure ends the chain and is reported. The
        // stamp moves only after all four succeed, so after a failure in, say, the blood pressure
        // step, the other three types are sent again next time.
        String fomet = "yyyy-MM-dd HH:mm:ss";

        //同步本地数据更新部分
        //从share里面取出最后一次同步日期
        String lastSyncDateStr = SPWristbandConfigInfo.getBmobLastSyncDate(context);
        if (lastSyncDateStr == null) {
            // With no stored stamp, the epoch text is used, so the first upload starts from the
            // earliest possible stamp.
            lastSyncDateStr = "1970-01-01 00:00:00";
        }
        final Date lastSyncDate = MyDateUtils.stringToDate(lastSyncDateStr, fomet);
        Log.i(TAG, "syncDatatoServerUserCloudMethodV2, lastSyncDateStr: " + lastSyncDateStr);
        // The next run starts where this one started: records written while the uploads wait
        // on the network are sent then.
        final String dateStr = MyDateUtils.getCurDate(fomet);

        // The nesting fixes the order of the four uploads. A type with nothing to send calls its
        // listener at once with no error, so the chain goes on.
        syncSportDataToServiceUseCloudMethodV2(lastSyncDate, new CloudCodeListener() {
            @Override
            public void done(Object o, BmobException e) {
                if (e == null) {
                    syncSleepDataToServiceUseCloudMethodV2(lastSyncDate, new CloudCodeListener() {
                        @Override
                        public void done(Object o, BmobException e) {
                            if (e == null) {
                                syncHrpDataToServiceUseCloudMethodV2(lastSyncDate, new CloudCodeListener() {
                                    @Override
                                    public void done(Object o, BmobException e) {
                                        if (e == null) {
                                            syncBpDataToServiceUseCloudMethodV2(lastSyncDate, new CloudCodeListener() {
                                                @Override
                                                public void done(Object o, BmobException e) {
                                                    if (e == null) {
                                                        //更新最后一次同步日期
                                                        SPWristbandConfigInfo.setBmobLastSyncDate(context, dateStr);
                                                        listen.onSyncDone(null);

                                                    } else {
                                                        Log.w(TAG, "syncDatatoServerUserCloudMethodV2 - bp, error:" +
                                                                e.getMessage() + ", " + e.getErrorCode());
                                                        listen.onSyncDone(e);
                                                    }
                                                }
                                            });
                                        } else {
                                            Log.w(TAG, "syncDatatoServerUserCloudMethodV2 - hrp, error:" +
                                                    e.getMessage() + ", " + e.getErrorCode());
                                            listen.onSyncDone(e);
                                        }
                                    }
                                });
                            } else {
                                Log.w(TAG, "syncDatatoServerUserCloudMethodV2 - sleep, error:" +
                                        e.getMessage() + ", " + e.getErrorCode());
                                listen.onSyncDone(e);
                            }
                        }
                    });
                } else {
                    Log.w(TAG, "syncDatatoServerUserCloudMethodV2 - sport, error:" +
                            e.getMessage() + ", " + e.getErrorCode());
                    listen.onSyncDone(e);
                }
            }
        });
    }

    /**
     * Linear scan for the first element whose integer "date" equals date; returns null when none
     * matches. An element without a readable date is logged and skipped. The upload builders call
     * this once per record, so building a list costs about records × distinct dates comparisons.
     */
    public static JSONObject searchObject(JSONArray list, Integer date) {
        Log.e(TAG, "searchObject : list.length() : " + list.length());
        for (int i = 0; i < list.length(); i++) {
            try {
                JSONObject jsonObject = list.getJSONObject(i);
                if (jsonObject.getInt("date") == date) {
                    return jsonObject;
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Groups the sport rows written since lastSyncDate by yyyyMMdd date into a list of {uid, date,
     * data[]} objects, then posts {"list": [...]} to the updateMultiSportDataV2 endpoint, which
     * reports through listener. Example: rows on days A, A and B give two list members, the first
     * with two entries in its data array.
     */
    private static void syncSportDataToServiceUseCloudMethodV2(Date lastSyncDate, CloudCodeListener listener) {
        List<SportData> sportDatas = GlobalGreenDAO.getInstance().loadSportDataByDate(lastSyncDate);
        // With no rows, listener succeeds at once and no network call is made.
        if (sportDatas.size() == 0) {
            if (D) Log.d(TAG, "syncSportDataToServiceUseCloudMethodV2, no data need send.");
            listener.done(null, null);
            return;
        }

        String cloudCodeName = "updateMultiSportDataV2";
        Log.e(TAG, "syncSportDataToServiceUseCloudMethodV2");
        JSONObject params = new JSONObject();
        JSONArray list = new JSONArray();
        try {
            for (SportData sportData : sportDatas) {
                // The converter supplies the integer date used as the grouping key, and the
                // current user's object id.
                final Sports bmobSport = LocalSportDataToBmobSportData(sportData);

                // A member is created the first time a date is seen; later records with the same
                // date are appended to that member's data array.
                JSONObject listMember = searchObject(list, bmobSport.getDate());
                if (listMember == null) {
                    listMember = new JSONObject();
                    listMember.put("uid", bmobSport.getUid());
                    listMember.put("date", bmobSport.getDate());
                    JSONArray listMemberData = new JSONArray();
                    listMember.put("data", listMemberData);
                    JSONObject listMemberDataSport = new JSONObject();

                    listMemberDataSport.put("calory", bmobSport.getCalory());
                    listMemberDataSport.put("date", bmobSport.getDate());
                    listMemberDataSport.put("distance", bmobSport.getDistance());
                    listMemberDataSport.put("offset", bmobSport.getOffset());
                    listMemberDataSport.put("steps", bmobSport.getSteps());
                    listMemberDataSport.put("uid", bmobSport.getUid());

                    listMemberData.put(listMemberDataSport);

                    list.put(listMember);
                } else {
                    JSONArray listMemberData = listMember.getJSONArray("data");
                    JSONObject listMemberDataSport = new JSONObject();

                    listMemberDataSport.put("calory", bmobSport.getCalory());
                    listMemberDataSport.put("date", bmobSport.getDate());
                    listMemberDataSport.put("distance", bmobSport.getDistance());
                    listMemberDataSport.put("offset", bmobSport.getOffset());
                    listMemberDataSport.put("steps", bmobSport.getSteps());
                    listMemberDataSport.put("uid", bmobSport.getUid());

                    listMemberData.put(listMemberDataSport);
                }
            }
            params.put("list", list);
            Log.i(TAG, "syncDatatoServerV2(Sport), params.toString(): " + params.toString());
        } catch (JSONException e) {
            // If building fails, params stays without "list" (it is added only after the loop),
            // and it is still sent below.
            e.printStackTrace();
        }

        AsyncCustomEndpoints cloudCode = new AsyncCustomEndpoints();
        // The result arrives asynchronously on listener, which continues the chain in the caller.
        cloudCode.callEndpoint(cloudCodeName, params, listener);
    }

    /**
     * Uses the same grouping by date as the sport upload, with uid, date, minute and mode in each
     * entry, posted to updateMultiSleepDataV2.
     */
    private static void syncSleepDataToServiceUseCloudMethodV2(Date lastSyncDate, CloudCodeListener listener) {
        List<SleepData> sleepDatas = GlobalGreenDAO.getInstance().loadSleepDataByDate(lastSyncDate);
        if (sleepDatas.size() == 0) {
            if (D) Log.d(TAG, "syncSleepDataToServiceUseCloudMethodV2, no data need send.");
            listener.done(null, null);
            return;
        }

        String cloudCodeName = "updateMultiSleepDataV2";
        JSONObject params = new JSONObject();
        JSONArray list = new JSONArray();
        try {
            for (SleepData sleepData : sleepDatas) {
                final Sleep bmobSleep = LocalSleepDataToBmobSleepData(sleepData);

                // Records sharing a date end up in one member, so each day is one element of the
                // posted list.
                JSONObject listMember = searchObject(list, bmobSleep.getDate());
                if (listMember == null) {
                    listMember = new JSONObject();
                    listMember.put("uid", bmobSleep.getUid());
                    listMember.put("date", bmobSleep.getDate());
                    JSONArray listMemberData = new JSONArray();
                    listMember.put("data", listMemberData);
                    JSONObject listMemberDataSleep = new JSONObject();

                    listMemberDataSleep.put("uid", bmobSleep.getUid());
                    listMemberDataSleep.put("date", bmobSleep.getDate());
                    listMemberDataSleep.put("minute", bmobSleep.getMinute());
                    listMemberDataSleep.put("mode", bmobSleep.getMode());

                    listMemberData.put(listMemberDataSleep);
                    list.put(listMember);
                } else {
                    JSONArray listMemberData = listMember.getJSONArray("data");
                    JSONObject listMemberDataSleep = new JSONObject();

                    listMemberDataSleep.put("uid", bmobSleep.getUid());
                    listMemberDataSleep.put("date", bmobSleep.getDate());
                    listMemberDataSleep.put("minute", bmobSleep.getMinute());
                    listMemberDataSleep.put("mode", bmobSleep.getMode());

                    listMemberData.put(listMemberDataSleep);
                }
            }

            // As in the other uploads, "list" is added only once the loop has finished without a
            // JSON error.
            params.put("list", list);

            Log.i(TAG, "syncDatatoServer(Sleep)V2, params.toString(): " + params.toString());
        } catch (JSONException ee) {
            ee.printStackTrace();
        }

        AsyncCustomEndpoints cloudCode = new AsyncCustomEndpoints();
        cloudCode.callEndpoint(cloudCodeName, params, listener);
    }


    /**
     * Uses the same grouping by date. Each entry carries the sample's seconds stamp in time and
     * its value; the grouping date comes from the row's year, month and day, not from the stamp.
     */
    private static void syncHrpDataToServiceUseCloudMethodV2(Date lastSyncDate, CloudCodeListener listener) {
        List<HrpData> hrpDatas = GlobalGreenDAO.getInstance().loadHrpDataByDate(lastSyncDate);
        if (hrpDatas.size() == 0) {
            if (D) Log.d(TAG, "syncHrpDataToServiceUseCloudMethodV2, no data need send.");
            listener.done(null, null);
            return;
        }

        String cloudCodeName = "updateMultiHrpDataV2";
        JSONObject params = new JSONObject();
        JSONArray list = new JSONArray();
        try {
            for (HrpData hrpData : hrpDatas) {
                final Hrp bmobHrp = LocalHrpDataToBmobHrpData(hrpData);

                // Heart rate rows are many per day, so most lookups find an existing member and
                // append to its data array.
                JSONObject listMember = searchObject(list, bmobHrp.getDate());
                if (listMember == null) {
                    listMember = new JSONObject();
                    listMember.put("uid", bmobHrp.getUid());
                    listMember.put("date", bmobHrp.getDate());
                    JSONArray listMemberData = new JSONArray();
                    listMember.put("data", listMemberData);
                    JSONObject listMemberDataHrp = new JSONObject();

                    listMemberDataHrp.put("uid", bmobHrp.getUid());
                    listMemberDataHrp.put("date", bmobHrp.getDate());
                    listMemberDataHrp.put("time", bmobHrp.getTime());
                    listMemberDataHrp.put("value", bmobHrp.getValue());

                    listMemberData.put(listMemberDataHrp);

                    list.put(listMember);
                } else {
                    JSONArray listMemberData = listMember.getJSONArray("data");
                    JSONObject listMemberDataHrp = new JSONObject();

                    listMemberDataHrp.put("uid", bmobHrp.getUid());
                    listMemberDataHrp.put("date", bmobHrp.getDate());
                    listMemberDataHrp.put("time", bmobHrp.getTime());
                    listMemberDataHrp.put("value", bmobHrp.getValue());

                    listMemberData.put(listMemberDataHrp);
                }
            }
            params.put("list", list);

            Log.i(TAG, "syncDatatoServerV2(Hrp), params.toString(): " + params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncCustomEndpoints cloudCode = new AsyncCustomEndpoints();
        cloudCode.callEndpoint(cloudCodeName, params, listener);
    }


    /**
     * Uses the same grouping by date. Each entry holds the minute of the day and the low and high
     * values, posted to updateMultiBpDataV2.
     */
    private static void syncBpDataToServiceUseCloudMethodV2(Date lastSyncDate, CloudCodeListener listener) {
        List<BpData> bpDatas = GlobalGreenDAO.getInstance().loadBpDataByDate(lastSyncDate);
        if (bpDatas.size() == 0) {
            if (D) Log.d(TAG, "syncBpDataToServiceUseCloudMethodV2, no data need send.");
            listener.done(null, null);
            return;
        }

        String cloudCodeName = "updateMultiBpDataV2";
        Log.e(TAG, "syncBpDataToServiceUseCloudMethodV2");
        JSONObject params = new JSONObject();
        JSONArray list = new JSONArray();
        try {
            for (BpData bpData : bpDatas) {
                final BloodPressure bmobBp = LocalBpDataToBmobBpData(bpData);

                // A day with several readings yields one member whose data array holds them in the
                // order the loader returned them.
                JSONObject listMember = searchObject(list, bmobBp.getDate());
                if (listMember == null) {
                    listMember = new JSONObject();
                    listMember.put("uid", bmobBp.getUid());
                    listMember.put("date", bmobBp.getDate());
                    JSONArray listMemberData = new JSONArray();
                    listMember.put("data", listMemberData);
                    JSONObject listMemberDataBp = new JSONObject();

                    listMemberDataBp.put("minute", bmobBp.getMinute());
                    listMemberDataBp.put("date", bmobBp.getDate());
                    listMemberDataBp.put("lowValue", bmobBp.getLowValue());
                    listMemberDataBp.put("highValue", bmobBp.getHighValue());
                    listMemberDataBp.put("uid", bmobBp.getUid());

                    listMemberData.put(listMemberDataBp);

                    list.put(listMember);
                } else {

                    JSONArray listMemberData = listMember.getJSONArray("data");
                    JSONObject listMemberDataBp = new JSONObject();

                    listMemberDataBp.put("minute", bmobBp.getMinute());
                    listMemberDataBp.put("date", bmobBp.getDate());
                    listMemberDataBp.put("lowValue", bmobBp.getLowValue());
                    listMemberDataBp.put("highValue", bmobBp.getHighValue());
                    listMemberDataBp.put("uid", bmobBp.getUid());

                    listMemberData.put(listMemberDataBp);

                }
            }
            params.put("list", list);

            Log.i(TAG, "syncDatatoServerV2(Bp), params.toString(): " + params.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        AsyncCustomEndpoints cloudCode = new AsyncCustomEndpoints();
        cloudCode.callEndpoint(cloudCodeName, params, listener);

    }

    /*数据转换部分*/
    public static class DatabaseDate {
        /**
         * Year, month (1 to 12) and day of a calendar date. Packed as year * 10000 + month * 100 +
         * day, this is the yyyyMMdd integer used as the date key in the cloud rows and the upload
         * lists.
         */
        public int year;
        public int month;
        public int day;

        public DatabaseDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public String getDateStringValue() {
            // Example: year Y, month 3, day 5 gives Y * 10000 + 305, which is eight digits for a
            // four-digit year.
            return String.valueOf(year * 10000 + month * 100 + day);
        }

        public int getDateIntValue() {
            return year * 10000 + month * 100 + day;
        }

        /**
         * Takes the packed integer and formats it as text first.
         */
        public static DatabaseDate getDateByString(int dateStr) {
            return getDateByString(String.valueOf(dateStr));
        }

        public static DatabaseDate getDateByString(String dateStr) {
            // Expects at least eight characters in yyyyMMdd order. Characters past the eighth are
            // ignored; a shorter string throws StringIndexOutOfBoundsException, and non-digits
            // throw NumberFormatException.
            String year = dateStr.substring(0, 4);
            String month = dateStr.substring(4, 6);
            String day = dateStr.substring(6, 8);
            return new DatabaseDate(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
        }
    }

    //Date type in database for Hrp data
    public static class HrpDatabaseDate {
        /**
         * A local date plus the minute counted from midnight and a second, for heart rate samples
         * whose stamps are seconds since the epoch.
         */
        public int year;
        public int month;
        public int day;
        public int minute;
        public int second;

        public HrpDatabaseDate(int year, int month, int day, int minute) {
            // The second defaults to 0.
            this(year, month, day, minute, 0);
        }

        public HrpDatabaseDate(int year, int month, int day, int minute, int second) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.minute = minute;
            this.second = second;
        }

        public Long getDateStamp() {
            // Starts from the current time and overwrites every field down to the milliseconds, so
            // only the stored fields shape the result. The minute of the day splits into hour and
            // minute (510 gives 08:30), and the returned value is in seconds, read in the device's
            // default time zone.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DATE, day);
            calendar.set(Calendar.HOUR_OF_DAY, minute / 60);
            calendar.set(Calendar.MINUTE, minute % 60);
            calendar.set(Calendar.SECOND, second);
            calendar.set(Calendar.MILLISECOND, 0);

            return calendar.getTimeInMillis() / 1000;
        }

        public static HrpDatabaseDate getDateByString(String dateStr) {
            String year = dateStr.substring(0, 4);
            String month = dateStr.substring(4, 6);
            String day = dateStr.substring(6, 8);
            // The time of day is midnight.
            return new HrpDatabaseDate(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day), 0);
        }

        public static HrpDatabaseDate getDateByLong(Long dateStamp) {
            // The inverse of getDateStamp, except that seconds are dropped: a stamp at 08:30:45
            // local time gives minute 510 and second 0.
            Date localDate = new Date(dateStamp * 1000);
            int year = localDate.getYear() + 1900;
            int month = localDate.getMonth() + 1;
            int day = localDate.getDate();
            int minute = localDate.getHours() * 60 + localDate.getMinutes();
            return new HrpDatabaseDate(year, month, day, minute);
        }
    }

    /**
     * Builds a local row from a cloud Sports bean. The write time is the bean's createdAt parsed
     * as yyyy-MM-dd HH:mm:ss, and the two positions with no cloud value are 0, as in
     * queryDatabase's Sport branch.
     */
    public static SportData BmobSportDataToLocalSportData(Sports bmobSport) {
        if (D) Log.d(TAG, "BmobSportDataToLocalSportData");
        DatabaseDate databaseDate = DatabaseDate.getDateByString(bmobSport.getDate());

        Date createDate = MyDateUtils.stringToDate(bmobSport.getCreatedAt(),
                "yyyy-MM-dd HH:mm:ss");

        return new SportData(null, databaseDate.year, databaseDate.month, databaseDate.day,
                bmobSport.getOffset(), 0, bmobSport.getSteps(), 0,
                bmobSport.getCalory(), bmobSport.getDistance(), createDate);
    }

    /**
     * Copies a local row into a Sports bean for the current user: the packed date, offset, step
     * count, distance and calory, with uid set to the user's object id and an ACL granting that
     * user read and write access.
     */
    public static Sports LocalSportDataToBmobSportData(SportData sportData) {
        MyUser bmobUser = BmobUser.getCurrentUser(MyUser.class);
        DatabaseDate databaseDate = new DatabaseDate(sportData.getYear(), sportData.getMonth(), sportData.getDay());

        final Sports bmobSport = new Sports();
        bmobSport.setDate(databaseDate.getDateIntValue());
        bmobSport.setOffset(sportData.getOffset());
        bmobSport.setSteps(sportData.getStepCount());
        bmobSport.setDistance(sportData.getDistance());
        bmobSport.setCalory(sportData.getCalory());

        bmobSport.setUid(bmobUser.getObjectId());
        BmobACL acl = new BmobACL();
        acl.setReadAccess(bmobUser, true);
        acl.setWriteAccess(bmobUser, true);
        bmobSport.setACL(acl);

        return bmobSport;
    }

    /**
     * Works like the sport conversion, for the sleep minutes and mode; the write time is again the
     * bean's createdAt.
     */
    public static SleepData BmobSleepDataToLocalSleepData(Sleep bmobSleep) {
        DatabaseDate databaseDate = DatabaseDate.getDateByString(bmobSleep.getDate());

        Date createDate = MyDateUtils.stringToDate(bmobSleep.getCreatedAt(),
                "yyyy-MM-dd HH:mm:ss");

        return new SleepData(null, databaseDate.year, databaseDate.month, databaseDate.day,
                bmobSleep.getMinute(), bmobSleep.getMode(), createDate);
    }

    /**
     * Needs a logged-in user; the date is packed from the row's year, month and day.
     */
    public static Sleep LocalSleepDataToBmobSleepData(SleepData sleepData) {
        MyUser bmobUser = BmobUser.getCurrentUser(MyUser.class);
        DatabaseDate databaseDate = new DatabaseDate(sleepData.getYear(), sleepData.getMonth(), sleepData.getDay());

        final Sleep bmobSleep = new Sleep();
        bmobSleep.setDate(databaseDate.getDateIntValue());
        bmobSleep.setMinute(sleepData.getMinutes());
        bmobSleep.setMode(sleepData.getMode());

        bmobSleep.setUid(bmobUser.getObjectId());
        BmobACL acl = new BmobACL();
        acl.setReadAccess(bmobUser, true);
        acl.setWriteAccess(bmobUser, true);
        bmobSleep.setACL(acl);

        return bmobSleep;
    }

    /**
     * The date and minute of the day come from the sample's seconds stamp, not from the bean's
     * packed date, so the local fields follow the device's time zone.
     */
    public static HrpData BmobHrpDataToLocalHrpData(Hrp bmobHrp) {
        HrpDatabaseDate hrpDate = HrpDatabaseDate.getDateByLong(bmobHrp.getTime());

        Date createDate = MyDateUtils.stringToDate(bmobHrp.getCreatedAt(),
                "yyyy-MM-dd HH:mm:ss");

        return new HrpData(null, hrpDate.year, hrpDate.month, hrpDate.day, hrpDate.minute,
                bmobHrp.getValue(), bmobHrp.getTime(), createDate);
    }

    /**
     * The uploaded time is the value getDateStampByRealSample returns, while the packed date comes
     * from the row's stored year, month and day.
     */
    public static Hrp LocalHrpDataToBmobHrpData(HrpData hrpData) {
        MyUser bmobUser = BmobUser.getCurrentUser(MyUser.class);
        DatabaseDate databaseDate = new DatabaseDate(hrpData.getYear(), hrpData.getMonth(), hrpData.getDay());

        final Hrp bmobHrp = new Hrp();
        bmobHrp.setTime(hrpData.getDateStampByRealSample());
        bmobHrp.setValue(Integer.valueOf(hrpData.getValue()));
        bmobHrp.setUid(bmobUser.getObjectId());
        bmobHrp.setDate(databaseDate.getDateIntValue());

        BmobACL acl = new BmobACL();
        acl.setReadAccess(bmobUser, true);
        acl.setWriteAccess(bmobUser, true);
        bmobHrp.setACL(acl);

        return bmobHrp;
    }

    /**
     * Like the other cloud-to-local conversions; the 0L fills the same position that queryDatabase
     * fills for blood pressure.
     */
    public static BpData BmobBpDataToLocalBpData(BloodPressure bmobBp) {
        if (D) Log.d(TAG, "BmobBpDataToLocalBpData");
        DatabaseDate databaseDate = DatabaseDate.getDateByString(bmobBp.getDate());

        Date createDate = MyDateUtils.stringToDate(bmobBp.getCreatedAt(),
                "yyyy-MM-dd HH:mm:ss");

        return new BpData(null, databaseDate.year, databaseDate.month, databaseDate.day,
                bmobBp.getMinute(), bmobBp.getLowValue(), bmobBp.getHighValue(),
                0L, createDate);
    }

    /**
     * Copies the minute of the day and the low and high values into the bean, along with the
     * packed date, the uid and an ACL for the current user.
     */
    public static BloodPressure LocalBpDataToBmobBpData(BpData bpData) {
        MyUser bmobUser = BmobUser.getCurrentUser(MyUser.class);

        DatabaseDate databaseDate = new DatabaseDate(bpData.getYear(), bpData.getMonth(), bpData.getDay());

        final BloodPressure bmobBp = new BloodPressure();
        bmobBp.setDate(databaseDate.getDateIntValue());
        bmobBp.setMinute(bpData.getMinutes());
        bmobBp.setLowValue(bpData.getLowValue());
        bmobBp.setHighValue(bpData.getHighValue());

        bmobBp.setUid(bmobUser.getObjectId());
        BmobACL acl = new BmobACL();
        acl.setReadAccess(bmobUser, true);
        acl.setWriteAccess(bmobUser, true);
        bmobBp.setACL(acl);

        return bmobBp;
    }


    /**
     * 同步完成监听接口
     */
    public abstract static class SyncListen {
        /**
         * Receives null when the work finished, otherwise the error that stopped it. From
         * queryDatabase, a JSON parsing failure arrives wrapped in a new BmobException.
         */
        public abstract void onSyncDone(BmobException e);
    }


    public abstract static class LoadCallback {
        /**
         * Receives the first failing month query's error, which ends the walk. onComplete instead
         * follows the successful query of the end month, so each loadAsync chain ends in one of
         * the two.
         */
        public abstract void onError(BmobException e);

        public abstract void onComplete();
    }
}
