/*
 * Shows the band's alarms, lets the user change a local copy, and sends the entire list to the
 * band after every change. onCreate registers the callback first and then asks the band for its
 * alarms on a worker thread. The band's replies arrive through the callback and are posted to the
 * UI thread, where mAlarms is replaced, mContents is merged and refreshList rebuilds the rows.
 * Adding, retiming and deleting all end in syncAlarms, which builds a packet from mAlarms on the
 * UI thread and sends it from a worker thread behind a progress dialog. mAlarms is only read or
 * written on the UI thread.
 */
package com.dorvenex.android.wristbanddemo;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerAlarmContentsPacket;
import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerAlarmsPacket;
import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerAlarmsPacket.ApplicationLayerAlarmPacket;
import com.dorvenex.android.wristbanddemo.utility.MyDateUtils;
import com.dorvenex.android.wristbanddemo.utility.ToastUtils;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;
import com.dorvenex.android.wristbanddemo.utility.WristbandManagerCallback;
import com.dorvenex.android.wristbanddemo.view.SwipeBackActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 智能闹钟: reads the band's alarms (onAlarmsDataReceive, then their labels with
 * onAlarmContentDataReceive), adds one (Add), changes its time (tap) or removes it (long press),
 * and sends the whole list back to the band.
 */
public class WristbandSettingAlarmActivity extends SwipeBackActivity {
    private static final boolean D = true;
    private static final String TAG = "WristbandSettingAlarmActivity";

    /**
     * The limit is checked only by the Add button; a list the band reports is taken as it is,
     * whatever its size.
     */
    public static final int MAX_ALARMS = 8;
    /**
     * Day flags given to each new alarm. refreshList shows "once" only for flags equal to 0, so
     * any nonzero value, this one included, is shown as every day.
     */
    private static final byte EVERY_DAY = 0x7F;

    private ListView mlvAlarmList;
    private TextView mtvAlarmEmpty;
    private ProgressDialog mProgressDialog;
    private WristbandManager mWristbandManager;

    /**
     * Row positions in the list view match indexes here, because refreshList builds one row per
     * alarm in this order. The click and long-press handlers rely on that.
     */
    private final List<ApplicationLayerAlarmPacket> mAlarms = new ArrayList<ApplicationLayerAlarmPacket>();
    /**
     * Labels keyed by alarm id. Entries are only added or overwritten, never removed, so a label
     * stays with its id for the life of the screen.
     */
    private final Map<Integer, String> mContents = new HashMap<Integer, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wristband_setting_alarm);
        mWristbandManager = WristbandManager.getInstance();
        // Registered before the read request below, so the band's replies to that request reach
        // this screen.
        mWristbandManager.registerCallback(mWristbandManagerCallback);

        mlvAlarmList = (ListView) findViewById(R.id.lvAlarmList);
        mtvAlarmEmpty = (TextView) findViewById(R.id.tvAlarmEmpty);
        ((ImageView) findViewById(R.id.ivAlarmBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tvAlarmAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 8 alarms the list is full and only a toast is shown; editing and deleting
                // still work.
                if (mAlarms.size() >= MAX_ALARMS) {
                    ToastUtils.getInstance().showToast(getString(R.string.alarm_too_many, MAX_ALARMS));
                    return;
                }
                // Position -1 makes the dialog's listener append a new alarm. 7:00 is only the
                // time the picker starts on.
                showTimeDialog(-1, 7, 0);
            }
        });
        mlvAlarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as an index into mAlarms; see the note on that
                // field.
                ApplicationLayerAlarmPacket a = mAlarms.get(position);
                showTimeDialog(position, a.getHour(), a.getMinute());
            }
        });
        mlvAlarmList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The alarm is dropped locally and the shorter list is sent. The list on screen
                // changes even if the send then fails.
                mAlarms.remove(position);
                syncAlarms();
                return true;
            }
        });
        // Shows the empty text until the band's alarms arrive.
        refreshList();

        // The alarms themselves come back later through onAlarmsDataReceive; the boolean only says
        // whether the request went out.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!mWristbandManager.SendSyncAlarmsRequest()) {
                    Log.w(TAG, "alarms not read");
                }
            }
        }).start();
    }

    /**
     * @param position the alarm to change, -1 for a new one
     */
    private void showTimeDialog(final int position, int hour, int minute) {
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // A new alarm gets the next id from freeId and the every-day flags.
                if (position < 0) {
                    mAlarms.add(new ApplicationLayerAlarmPacket(freeId(), hourOfDay, minute, EVERY_DAY));
                } else {
                    ApplicationLayerAlarmPacket a = mAlarms.get(position);
                    // Packets are replaced rather than changed: the id and day flags are kept and
                    // only the hour and minute take the picked values.
                    mAlarms.set(position, new ApplicationLayerAlarmPacket(a.getId(), hourOfDay, minute, a.getDayFlags()));
                }
                syncAlarms();
            }
        }, hour, minute, true).show();
    }

    /**
     * Returns one more than the highest id in use, or 0 when the list is empty. Gaps are not
     * reused: with ids 0 and 3 the result is 4.
     */
    private int freeId() {
        int id = 0;
        for (ApplicationLayerAlarmPacket a : mAlarms) {
            id = Math.max(id, a.getId() + 1);
        }
        return id;
    }

    /**
     * Sends the whole list; the band keeps what it was sent.
     */
    private void syncAlarms() {
        // The screen shows the new list before the band answers.
        refreshList();
        // The packet is filled here on the UI thread, so the worker below never reads mAlarms.
        final ApplicationLayerAlarmsPacket packet = new ApplicationLayerAlarmsPacket();
        for (ApplicationLayerAlarmPacket a : mAlarms) {
            packet.add(a);
        }
        // Kept in a field so that both the worker's result and onDestroy can cancel it.
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.alarm_syncing), true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = mWristbandManager.SetClocks(packet);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog may already be gone if onDestroy ran while SetClocks was
                        // still blocking.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.cancel();
                        }
                        if (!ok) {
                            ToastUtils.getInstance().showToast(getString(R.string.something_error));
                        }
                    }
                });
            }
        }).start();
    }

    private void refreshList() {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (ApplicationLayerAlarmPacket a : mAlarms) {
            Map<String, String> row = new HashMap<String, String>();
            String label = mContents.get(a.getId());
            // The label, when one is known for this id, follows the time after two spaces.
            row.put("time", MyDateUtils.formatHourAndMinute(a.getHour(), a.getMinute()) + (label == null ? "" : "  " + label));
            row.put("days", getString(a.getDayFlags() == 0 ? R.string.alarm_once : R.string.alarm_every_day));
            rows.add(row);
        }
        // A fresh adapter is built on every refresh, from rows rebuilt out of mAlarms.
        mlvAlarmList.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[] { "time", "days" }, new int[] { android.R.id.text1, android.R.id.text2 }));
        mtvAlarmEmpty.setVisibility(mAlarms.isEmpty() ? View.VISIBLE : View.GONE);
    }


    WristbandManagerCallback mWristbandManagerCallback = new WristbandManagerCallback() {
        @Override
        public void onConnectionStateChange(boolean connected) {
            // Losing the link closes the screen, since nothing here can be sent without it.
            if (!connected) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }

        @Override
        public void onAlarmsDataReceive(final ApplicationLayerAlarmsPacket packet) {
            if (D) Log.d(TAG, "onAlarmsDataReceive, size: " + packet.getAlarms().size());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The band's list replaces the local one entirely, dropping any unsent local
                    // edits.
                    mAlarms.clear();
                    mAlarms.addAll(packet.getAlarms());
                    refreshList();
                }
            });
        }

        @Override
        public void onAlarmContentDataReceive(final ApplicationLayerAlarmContentsPacket packet) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Labels may arrive after the alarms themselves, so the rows are redrawn to
                    // show them.
                    mContents.putAll(packet.getContents());
                    refreshList();
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistered so that band callbacks no longer post work to this finished screen.
        mWristbandManager.unRegisterCallback(mWristbandManagerCallback);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * 禁止侧滑
     */
    @Override
    protected boolean onInterceptTouchEvent(boolean isSwipe) {
        return false;
    }
}
