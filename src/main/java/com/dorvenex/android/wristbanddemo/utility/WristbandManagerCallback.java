/*
 * Provides a base class of event hooks for wristband connection, login, measurement, settings, log
 * and exercise-sync events, each with an empty body, so calling any hook on a plain instance does
 * nothing. A subclass overrides only the hooks it needs and inherits silent no-ops for the rest.
 * The class holds no state and enforces no call order; any sequencing, such as begin, point and
 * end of an exercise sync, comes from the code that invokes these hooks.
 */
package com.dorvenex.android.wristbanddemo.utility;

import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerAlarmContentsPacket;
import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerAlarmsPacket;
import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerFacSensorPacket;
import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerLogResponsePacket;
import com.dorvenex.android.wristbanddemo.exercise.bean.HrpBean;
import com.dorvenex.android.wristbanddemo.exercise.bean.PointBean;
import com.dorvenex.android.wristbanddemo.exercise.bean.SportInfoBean;
import com.dorvenex.android.wristbanddemo.greendao.bean.SleepData;
import com.dorvenex.android.wristbanddemo.greendao.bean.SportData;

/**
 * The class is concrete rather than abstract, so it can be instantiated directly as a listener
 * that ignores every event.
 */
public class WristbandManagerCallback
{
    public void onConnectionStateChange(boolean isConnected) {}

    public void onLoginStateChange(int loginResult) {}

    public void onError(int errorId) {}

    public void onSportDataReceive(SportData sportData) {}

    public void onSleepDataReceive(SleepData sleepData) {}

    public void onHrpDataReceiveIndication(int hrpValue) {}

    public void onDeviceCancelSingleHrpRead() {}

    public void onHrpContinueParamRsp(boolean status, int interval) {}

    public void onAlarmsDataReceive(ApplicationLayerAlarmsPacket alarmsPacket) {}

    public void onAlarmContentDataReceive(ApplicationLayerAlarmContentsPacket alarmContentPacket) {}

    public void onNotifyModeSettingReceive(byte[] notifyModes) {}

    public void onLongSitSettingReceive(byte longSitValue) {}

    public void onTurnOverWristSettingReceive(boolean value) {}

    public void onNoDisturbSettingReceive(boolean value) {}

    public void onWristbandTimeFormatSettingReceive(int timeFormat) {}

    public void onTakePhotoRsp() {}

    public void onFacSensorDataReceive(ApplicationLayerFacSensorPacket facSensorPacket) {}

    public void onVersionRead(int appVersion, int patchVersion) {}

    public void onNameRead(String name) {}

    public void onBatteryRead(int batteryValue) {}

    public void onBatteryChange(int batteryPosition) {}

    public void onHrpValueReceive(int hrpValue) {}

    /**
     * Start, response and end arrive as separate hooks, and nothing here checks that onLogCmdEnd
     * follows onLogCmdStart, so a subclass tracking a log transfer must keep its own state.
     */
    public void onLogCmdStart(long logLength) {}

    public void onLogCmdEnd() {}

    public void onLogCmdRsp(ApplicationLayerLogResponsePacket logResponsePacket) {}

    public void onControlHrpMode(byte mode) {}

    public void onBpDataReceiveIndication(int bpLow, int bpHigh) {}

    public void onDeviceCancelSingleBpRead() {}

    public void onExerciseParamsRequest() {}

    public void onExerciseDataSyncBegin() {}

    public void onExerciseDataSyncEnd() {}

    public void onExerciseBeginSync() {}

    public void onExericseEndSync() {}

    public void onExercisePointSync(PointBean point) {}

    /**
     * The same exact-spelling rule applies here for overriding subclasses.
     */
    public void onExericseSportInfoSync(SportInfoBean sportInfo) {}

    public void onExerciseHrpSync(HrpBean hrp) {}

    public void onCtrlFindPhoneStart() {}

    public void onCtrlFindPhoneStop() {}

    public void onUnitChange(int newUnit) {}
}
