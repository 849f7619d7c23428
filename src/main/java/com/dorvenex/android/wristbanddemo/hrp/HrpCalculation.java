/*
 * Filters a stream of heart-rate readings into an in-memory list of accepted readings, held by a
 * singleton that initial(Context) creates. hrpCalculate stores the reading and reads the user's
 * age. For ages 11 to 59 it runs a state machine: getCurrentStatus puts the value in a band, and
 * the handler chosen by lastStatus decides whether to save the reading now, hold it in
 * waiteShowHrp until the next reading confirms or drops it, or first flush the held one. For all
 * other ages every reading is saved. getAverageHrp averages stored readings in the background,
 * which shifts the band limits; getValidData and cleanValidData read and reset the result.
 */
package com.dorvenex.android.wristbanddemo.hrp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dorvenex.android.wristbanddemo.greendao.bean.HrpData;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HrpCalculation {

    private final boolean debugEnabled = true;
    private final String TAG = "HrpCalculation";

    private static final int ERROR_STATUS = 0;
    private static final int NORMAL_STATUS = 1;
    private static final int EXERCISE_STATUS = 2;
    private static final int STRENUOUS_EXERCISE_STATUS = 3;
    private static final int SLEEP_STATUS = 4;

    private static final String HRP_DATE = "hrp_date";
    private static final String HRP_VALUE = "hrp_value";

    /**
     * Band of the previous accepted or held reading; it picks which handler judges the next value.
     * Only the four real bands are ever assigned to it here, and cleanValidData leaves it
     * unchanged.
     */
    private int lastStatus = NORMAL_STATUS;
    private int currentStatus = NORMAL_STATUS;

    private static HrpCalculation mInstance;
    private static GlobalGreenDAO globalGreenDAO;

    /**
     * The reading being judged; replaced on each hrpCalculate call and set to null by
     * cleanValidData.
     */
    private HrpData currentHrp = new HrpData();

    /**
     * Copy of the last reading taken as the reference; value -1 means there is none yet, in which
     * case a held reading is saved without comparison.
     */
    private HrpData lastHrp = new HrpData(null, -1, -1, -1, -1, -1, -1, new Date(
            -1));

    /**
     * Reading held back because its band differs from lastStatus; value -1 marks the slot empty.
     * The next reading decides whether it is saved or overwritten.
     */
    private HrpData waiteShowHrp = new HrpData(null, -1, -1, -1, -1, -1, -1,
            new Date(-1));

    private static Context mContext;
    private int age = 20;
    /**
     * Mean of the stored readings, set by Task; while it is 0, getHrpInterval uses the default
     * limits of 60 and 100.
     */
    private int averageHrp = 0;
    private int numberHrp = 0;

    /**
     * Accepted readings in the order they were saved; getValidData hands out this same list.
     */
    private ArrayList<HrpData> validData = new ArrayList<HrpData>();

    private HrpCalculation() {
    }

    /**
     * Must run before getInstance, which otherwise returns null; calling it again replaces the
     * instance and drops all filter state.
     */
    public static void initial(Context context) {
        mInstance = new HrpCalculation();
        globalGreenDAO = GlobalGreenDAO.getInstance();
        mContext = context;
    }

    public static HrpCalculation getInstance() {
        return mInstance;
    }

    /**
     * Bubble-sorts the given list in place by getMinutes ascending and returns that same list.
     * Swaps happen only when a value is strictly greater, so equal minutes keep their order; the
     * day is not compared.
     */
    public static List<HrpData> hrpSort(List<HrpData> hrpDataList) {
        int size = hrpDataList.size();
        for (int i = 0; i < size - 1; i++) {
            for (int j = 0; j < size - 1 - i; j++) {
                if (hrpDataList.get(j).getMinutes() > hrpDataList.get(j + 1)
                        .getMinutes()) {
                    HrpData temp = hrpDataList.get(j);
                    hrpDataList.set(j, hrpDataList.get(j + 1));
                    hrpDataList.set(j + 1, temp);
                }
            }
        }
        return hrpDataList;
    }

    /**
     * 设置年龄
     */

    public void setAge() {
        // Read from settings on every reading, so an age change applies to the next value.
        age = SPWristbandConfigInfo.getAge(mContext);
    }

    /**
     * Entry point for each new reading; accepted values appear in getValidData, possibly one
     * reading later when the value is held.
     */
    public void hrpCalculate(HrpData hrpData) {

        currentHrp = hrpData;

        hrpCalculationByAge();

    }

    private void hrpCalculationByAge() {
        Log.e(TAG, "hrpCalculationByAge");
        setAge();

        // 因为区域是连续的，故此处逻辑简单处理！
        // 只有 11-59 岁按状态计算，其他年龄直接保存
        if (age >= 0 && age <= 10) {

            saveHrpData(currentHrp);

        } else if (age > 10 && age < 60) {

            hrpCalculationByStatus();

        } else if (age >= 60 && age <= 100) {

            saveHrpData(currentHrp);
        } else {
            Log.e(TAG, "age is error 年龄出错");
            saveHrpData(currentHrp);
        }

    }

    private void hrpCalculationByStatus() {
        Log.e(TAG, "hrpCalculationByStatus");
        // lastStatus selects the handler, and the new value's band then selects the case inside
        // it. A value in ERROR_STATUS matches no case in any handler, so it is neither saved nor
        // held, and lastStatus stays as it was.
        switch (lastStatus) {
            case ERROR_STATUS:
                hrpCalculationErrorStatus();
                break;
            case NORMAL_STATUS:
                hrpCalculationNormalStatus();
                break;
            case EXERCISE_STATUS:
                hrpCalculationExerciseStatus();
                break;
            case STRENUOUS_EXERCISE_STATUS:
                hrpCalculationStrenuousExerciseStatus();
                break;
            case SLEEP_STATUS:
                hrpCalculationSleepStatus();
                break;
        }
    }

    private void hrpCalculationErrorStatus() {

    }

    /**
     * Example from normal with an empty slot: 120 arrives and is EXERCISE, so nothing is saved,
     * 120 is held and lastStatus becomes EXERCISE; the exercise handler then decides its fate.
     */
    private void hrpCalculationNormalStatus() {
        int value = currentHrp.getValue();
        Log.e(TAG, "hrpCalculationNormalStatus,value:" + value);
        switch (getCurrentStatus(value)) {
            // Staying normal: flush any held value, empty the slot, save the current value and
            // make it the reference.
            case NORMAL_STATUS:
                if (waiteShowHrp.getValue() != -1) {
                    saveHrpData(waiteShowHrp);
                    setLastHrp(waiteShowHrp);
                }
                lastStatus = NORMAL_STATUS;
                setWaiteShowHrp(new HrpData(null, -1, -1, -1, -1, -1, -1,
                        new Date(-1)));

                saveHrpData(currentHrp);

                // 并更新lastHrp
                setLastHrp(currentHrp);
                break;
            // Entering exercise: the held value is saved only if it did not drop below the
            // reference (or there is no reference); the current value is then held, not saved.
            case EXERCISE_STATUS:
                if (waiteShowHrp.getValue() != -1) {
                    if (lastHrp.getValue() != -1) {
                        // 待显示值不低于上一条时才保存
                        if (lastHrp.getValue() <= waiteShowHrp.getValue()) {
                            saveHrpData(waiteShowHrp);
                            setLastHrp(waiteShowHrp);
                        }
                    } else {
                        saveHrpData(waiteShowHrp);
                        setLastHrp(waiteShowHrp);
                    }
                }

                lastStatus = EXERCISE_STATUS;
                setWaiteShowHrp(currentHrp);
                break;
            case STRENUOUS_EXERCISE_STATUS:
                if (waiteShowHrp.getValue() != -1) {
                    if (lastHrp.getValue() != -1) {
                        // 待显示值不低于上一条时才保存
                        if (lastHrp.getValue() <= waiteShowHrp.getValue()) {
                            saveHrpData(waiteShowHrp);
                            // 并更新lastHrp
                            setLastHrp(waiteShowHrp);
                        }
                    } else {
                        saveHrpData(waiteShowHrp);
                        // 并更新lastHrp
                        setLastHrp(waiteShowHrp);
                    }
                }

                lastStatus = STRENUOUS_EXERCISE_STATUS;
                setWaiteShowHrp(currentHrp);
                break;
            // Entering sleep: the held value is saved only if it is below the reference.
            case SLEEP_STATUS:
                if (waiteShowHrp.getValue() != -1) {
                    if (lastHrp.getValue() != -1) {
                        // 待显示值低于上一条时才保存
                        if (lastHrp.getValue() > waiteShowHrp.getValue()) {
                            saveHrpData(waiteShowHrp);
                            // 并更新lastHrp
                            setLastHrp(waiteShowHrp);
                        }

                    } else {
                        saveHrpData(waiteShowHrp);

                        // 且更新lastHrp
                        setLastHrp(waiteShowHrp);
                    }
                }
                lastStatus = SLEEP_STATUS;
                setWaiteShowHrp(currentHrp);
                break;
        }
    }

    /**
     * Continuing the example: with 120 held, a following 125 (EXERCISE) saves 120 and then 125. A
     * following 80 (NORMAL) with reference 75 drops 120 and holds 80, so a lone spike never
     * reaches validData.
     */
    private void hrpCalculationExerciseStatus() {
        int value = currentHrp.getValue();
        Log.e(TAG, "hrpCalculationExerciseStatus,value:" + value);
        switch (getCurrentStatus(value)) {
            // Back to normal: the held value is kept only if it is not above the reference,
            // otherwise it is dropped; either way the current value then takes the slot.
            case NORMAL_STATUS:
                if (waiteShowHrp.getValue() != -1) {
                    if (lastHrp.getValue() != -1) {
                        // 待显示值不高于上一条时保存，否则清空
                        if (lastHrp.getValue() >= waiteShowHrp.getValue()) {
                            saveHrpData(waiteShowHrp);
                            // 且更新lastHrp
                            setLastHrp(waiteShowHrp);
                        } else {
                            setWaiteShowHrp(new HrpData(null, -1, -1, -1, -1,
                                    -1, -1, new Date(-1)));
                        }
                    } else {
                        saveHrpData(waiteShowHrp);
                        // 并更新lastHrp
                        setLastHrp(waiteShowHrp);
                    }
                }
                lastStatus = NORMAL_STATUS;
                setWaiteShowHrp(currentHrp);
                break;
            // Confirmed exercise: flush the held value, then save the current value and make it
            // the reference.
            case EXERCISE_STATUS:
                if (waiteShowHrp.getValue() != -1) {
                    saveHrpData(waiteShowHrp);
                    // 且更新lastHrp
                    setLastHrp(waiteShowHrp);
                }
                lastStatus = EXERCISE_STATUS;

                setWaiteShowHrp(new HrpData(null, -1, -1, -1, -1, -1, -1,
                        new Date(-1)));
                setLastHrp(currentHrp);

                saveHrpData(currentHrp);
                break;
            // Moving up to strenuous: the held value is saved without comparison and the current
            // value is held.
            case STRENUOUS_EXERCISE_STATUS:
                if (waiteShowHrp.getValue() != -1) {
                    saveHrpData(waiteShowHrp);
                    // 且更新lastHrp
                    setLastHrp(waiteShowHrp);
                }
                lastStatus = STRENUOUS_EXERCISE_STATUS;
                setWaiteShowHrp(currentHrp);
                break;
            case SLEEP_STATUS:
                if (waiteShowHrp.getValue() != -1) {
                    if (lastHrp.getValue() != -1) {
                        // 待显示值不高于上一条时保存，否则清空
                        if (lastHrp.getValue() >= waiteShowHrp.getValue()) {
                            saveHrpData(waiteShowHrp);
                            // 且更新lastHrp
                            setLastHrp(waiteShowHrp);
                        } else {
                            setWaiteShowHrp(new HrpData(null, -1, -1, -1, -1,
                                    -1, -1, new Date(-1)));
                        }
                    } else {
                        saveHrpData(waiteShowHrp);
                        // 且更新lastHrp
                        setLastHrp(waiteShowHrp);
                    }
                }
                lastStatus = SLEEP_STATUS;
                setWaiteShowHrp(currentHrp);
                break;
        }
    }

    /**
     * Leaving strenuous for any lower band overwrites the held value without saving it; only a
     * second strenuous reading saves both. Here the current reading is saved without becoming the
     * reference.
     */
    private void hrpCalculationStrenuousExerciseStatus() {
        int value = currentHrp.getValue();
        Log.e(TAG, "hrpCalculationStrenuousExerciseStatus,value:" + value);
        switch (getCurrentStatus(value)) {
            case NORMAL_STATUS:
                // 1. 更新waiteShowHrp
                lastStatus = NORMAL_STATUS;
                setWaiteShowHrp(currentHrp);
                break;
            case EXERCISE_STATUS:
                // 1. 更新waiteShowHrp
                lastStatus = EXERCISE_STATUS;
                setWaiteShowHrp(currentHrp);
                break;
            case STRENUOUS_EXERCISE_STATUS:
                if (waiteShowHrp.getValue() != -1) {
                    saveHrpData(waiteShowHrp);
                    // 且更新lastHrp
                    setLastHrp(waiteShowHrp);
                }
                lastStatus = STRENUOUS_EXERCISE_STATUS;
                setWaiteShowHrp(new HrpData(null, -1, -1, -1, -1, -1, -1,
                        new Date(-1)));
                saveHrpData(currentHrp);
                break;
            case SLEEP_STATUS:
                lastStatus = SLEEP_STATUS;
                // 1. 更新waiteShowHrp
                setWaiteShowHrp(currentHrp);
                break;
        }

    }

    /**
     * Sleep readings are confirmed like strenuous ones, except that a normal-band value under 65
     * counts as continued sleep. Example with limits 60 to 100: 62 is NORMAL by band but is saved
     * at once and keeps lastStatus at SLEEP, while 70 is held and switches lastStatus to NORMAL.
     */
    private void hrpCalculationSleepStatus() {
        int value = currentHrp.getValue();
        Log.e(TAG, "hrpCalculationSleepStatus,value:" + value);
        switch (getCurrentStatus(value)) {
            case NORMAL_STATUS:
                // 低于65时仍按睡眠状态处理
                if (value >= 65) {
                    // 1. 更新waiteShowHrp
                    lastStatus = NORMAL_STATUS;
                    setWaiteShowHrp(currentHrp);
                } else {
                    if (waiteShowHrp.getValue() != -1) {
                        saveHrpData(waiteShowHrp);
                        // 并更新lastHrp
                        setLastHrp(waiteShowHrp);
                    }
                    lastStatus = SLEEP_STATUS;
                    setWaiteShowHrp(new HrpData(null, -1, -1, -1, -1, -1, -1,
                            new Date(-1)));
                    setLastHrp(currentHrp);

                    saveHrpData(currentHrp);
                }
                break;

            case EXERCISE_STATUS:
                // 1. 更新waiteShowHrp
                lastStatus = EXERCISE_STATUS;
                setWaiteShowHrp(currentHrp);
                break;
            case STRENUOUS_EXERCISE_STATUS:
                // 1. 更新waiteShowHrp
                lastStatus = STRENUOUS_EXERCISE_STATUS;
                setWaiteShowHrp(currentHrp);
                break;
            case SLEEP_STATUS:
                if (waiteShowHrp.getValue() != -1) {
                    saveHrpData(waiteShowHrp);
                    // 并更新lastHrp
                    setLastHrp(waiteShowHrp);
                }
                lastStatus = SLEEP_STATUS;
                setWaiteShowHrp(new HrpData(null, -1, -1, -1, -1, -1, -1,
                        new Date(-1)));
                saveHrpData(currentHrp);
                break;
        }

    }

    /**
     * Copies the fields into the existing object instead of keeping a reference, so later changes
     * to the caller's HrpData do not alter the held reading.
     */
    private void setWaiteShowHrp(HrpData hrpData) {
        Log.e(TAG, "setWaiteShowHrp,value:" + hrpData.getValue());
        waiteShowHrp.setId(null);
        waiteShowHrp.setYear(hrpData.getYear());
        waiteShowHrp.setMonth(hrpData.getMonth());
        waiteShowHrp.setDay(hrpData.getDay());
        waiteShowHrp.setMinutes(hrpData.getMinutes());
        waiteShowHrp.setValue(hrpData.getValue());
        waiteShowHrp.setDate(hrpData.getDate());

    }

    /**
     * Same field copy as setWaiteShowHrp, applied to the reference reading.
     */
    private void setLastHrp(HrpData hrpData) {
        Log.e(TAG, "setLastHrp,value:" + hrpData.getValue());
        // 更新lastHrp
        lastHrp.setId(null);
        lastHrp.setYear(hrpData.getYear());
        lastHrp.setMonth(hrpData.getMonth());
        lastHrp.setDay(hrpData.getDay());
        lastHrp.setMinutes(hrpData.getMinutes());
        lastHrp.setValue(hrpData.getValue());
        lastHrp.setDate(hrpData.getDate());
    }

    /**
     * Maps a value to a band using getHrpInterval; below 50, or 190 and above, gives ERROR_STATUS.
     * With the default limits 60 and 100: 55 is sleep, 60 to 99 normal, 100 to 149 exercise, 150
     * to 189 strenuous.
     */
    private int getCurrentStatus(int value) {
        int status = ERROR_STATUS;
        int[] interval = getHrpInterval();
        if (value >= 50) {
            if (value >= 50 && value < interval[0]) {
                status = SLEEP_STATUS;
            } else if (value >= interval[0] && value < interval[1]) {
                status = NORMAL_STATUS;
            } else if (value >= interval[1] && value < 150) {
                status = EXERCISE_STATUS;
            } else if (value >= 150 && value < 190) {
                status = STRENUOUS_EXERCISE_STATUS;
            }
        }
        return status;
    }

    /**
     * Only starts the background load; the new average affects only readings judged after
     * onPostExecute has run.
     */
    public void getAverageHrp() {
        new Task().execute();
    }

    // 脉搏区间根据以往脉搏平均值的改变而改变
    private int[] getHrpInterval() {
        Log.e(TAG, "average = " + averageHrp + ",number = " + numberHrp);
        int interval[] = new int[2];
        if (averageHrp != 0) {
            if (averageHrp >= 60 && averageHrp < 75) {
                interval[0] = 60;
                interval[1] = 90;
            } else if (averageHrp >= 75 && averageHrp < 100) {
                interval[0] = 70;
                interval[1] = 100;
            } else {
                interval[0] = 60;
                interval[1] = 100;
            }
        } else {
            interval[0] = 60;
            interval[1] = 100;
        }

        return interval;
    }

    /*
     * 存储数据
     */
    private void saveHrpData(HrpData hrpData) {
        Log.e(TAG, "hrpData =" + hrpData.getValue());
        validData.add(new HrpData(null, hrpData.getYear(),
                hrpData.getMonth(), hrpData.getDay(), hrpData.getMinutes(),
                hrpData.getValue(),
                hrpData.getDateStampByRealSample(),
                hrpData.getDate()));
    }

    /**
     * Returns the live list, not a copy; cleanValidData empties the very object the caller holds.
     */
    public ArrayList<HrpData> getValidData() {
        return validData;
    }

    /**
     * 清除有效hrp！！
     */
    public void cleanValidData() {
        validData.clear();
        currentHrp = null;
        lastHrp = new HrpData(null, -1, -1, -1, -1, -1, -1, new Date(-1));
        waiteShowHrp = new HrpData(null, -1, -1, -1, -1, -1, -1, new Date(-1));
    }

    /**
     * Picks a value inside the band for the given status. Math.random is rounded to one decimal,
     * giving 0.0 to 1.0 in steps of 0.1, then scaled across the band. Example with default limits,
     * NORMAL and 0.46: it rounds to 0.5, and 40 times 0.5 plus 60 gives 80.
     */
    private int getRandomHrp(int status) {
        int hrp = 0;
        int[] interval = getHrpInterval();
        BigDecimal bigDecimal = new BigDecimal((float) Math.random());
        float randomNumber = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP)
                .floatValue();
        switch (status) {
            case NORMAL_STATUS:
                hrp = (int) ((interval[1] - interval[0]) * randomNumber + interval[0]);
                break;
            case EXERCISE_STATUS:
                hrp = (int) ((150 - interval[1]) * randomNumber + interval[1]);
                break;
            case STRENUOUS_EXERCISE_STATUS:
                hrp = (int) (40 * randomNumber + 150);
                break;
            case SLEEP_STATUS:
                hrp = (int) ((interval[0] - 50) * randomNumber + 50);
                break;
            default:
                hrp = (int) (40 * randomNumber + 60);
                break;
        }
        return hrp;
    }


    /**
     * Asynctask 实现hrp平均值得获取
     */
    public class Task extends AsyncTask<String, Integer, List<HrpData>> {

        /**
         * Runs off the main thread and loads every stored reading through GlobalGreenDAO.
         */
        @Override
        protected List doInBackground(String... params) {
            return globalGreenDAO.loadAllHrpData();
        }

        /**
         * Runs on the main thread once the load has finished.
         */
        @Override
        protected void onPostExecute(List<HrpData> list) {
            super.onPostExecute(list);

            // Keeps the previous average when there are 10 or fewer records. Integer division
            // truncates: values summing to 1205 over 12 records give 100, which getHrpInterval
            // treats as the default band.
            if (list.size() > 10) {
                averageHrp = 0;
                numberHrp = 0;
                for (int i = 0; i < list.size(); i++) {
                    averageHrp += list.get(i).getValue();
                    numberHrp = list.size();
                }
                averageHrp = averageHrp / list.size();
            }
        }
    }

}
