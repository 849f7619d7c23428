/*
 * Shows a dialog with a 24-hour time picker that starts at the hour and minute from the argument
 * bundle and is titled by a start/end flag. On confirm it reads the picker and passes hour, minute
 * and flag to the registered listener, then closes the dialog; on cancel it closes without a
 * callback. onCreateDialog reads the arguments, so they must be set before the fragment is shown,
 * and the listener must be set before confirm is tapped.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorvenex.android.wristbanddemo.R;

public class ClockInfoFragment extends DialogFragment {

    private static final boolean D = true;
    private static final String TAG = "ClockInfoFragment";
    private TextView      tvClockInfoTitle;
    private TimePicker    tpClockInfo;
    private RelativeLayout rlClockInfoCancel;
    private RelativeLayout  rlClockInfoSure;
    private OnClockInfoSaveListener mListener;

    /**
     * Holds CLOCK_INFO_TITLE_START or CLOCK_INFO_TITLE_END once initUI has run, and this is the
     * flag handed to the listener.
     */
    private int mClockInfoTitleFlag;
    /**
     * The current values equal the defaults until confirm overwrites them with the picker's
     * values.
     */
    private int mClockInfoCurHour, mClockInfoCurMinute;
    private int mClockInfoDefHour, mClockInfoDefMinute;
    private String mClockInfoTitle;
    private Context mContext;

    public static final int CLOCK_INFO_TITLE_START       = 1;
    public static final int CLOCK_INFO_TITLE_END = 2;

    public static final String CLOCK_INFO_HOUR  = "clockInfoHour";
    public static final String CLOCK_INFO_MINUTE  = "clockInfoMinute";
    public static final String CLOCK_INFO_TITLE = "clockInfoTitle";

    /**
     * The context is kept by the returned fragment only.
     * Arguments must be set on the returned fragment before it is shown.
     */
    public static ClockInfoFragment getInstance(Context context){
        ClockInfoFragment mClockInfoFragment = new ClockInfoFragment();
        mClockInfoFragment.mContext = context;
        return mClockInfoFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialog = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_clock_info, null);
        final AlertDialog mAlertDialog = builder.setView(dialog).create();
        // Bundle.getInt returns 0 for an absent key, so a missing flag reaches the else branch in
        // initUI, and a missing hour or minute shows 00:00.
        mClockInfoTitleFlag = getArguments().getInt(CLOCK_INFO_TITLE);
        mClockInfoDefHour   = getArguments().getInt(CLOCK_INFO_HOUR);
        mClockInfoDefMinute = getArguments().getInt(CLOCK_INFO_MINUTE);
        mClockInfoCurHour   = mClockInfoDefHour;
        mClockInfoCurMinute = mClockInfoDefMinute;
        if(D){
            Log.d(TAG,"mClockInfoDefHour = "+mClockInfoDefHour+",mClockInfoDefMinute = "+mClockInfoDefMinute);
        }
        // Order matters: setUI finds the views that initEvent and initUI use. The flag correction
        // in initUI still reaches the listener because the click handler reads the field only when
        // it is clicked.
        setUI(dialog);
        initEvent(mAlertDialog);
        initUI();
        return mAlertDialog;
    }

    private void setUI(View dialogViews){
        tvClockInfoTitle  = (TextView) dialogViews.findViewById(R.id.tvClockInfoTitle);
        tpClockInfo       = (TimePicker) dialogViews.findViewById(R.id.tpClockInfo);
        rlClockInfoCancel = (RelativeLayout) dialogViews.findViewById(R.id.rlClockInfoCancel);
        rlClockInfoSure   = (RelativeLayout) dialogViews.findViewById(R.id.rlClockInfoSure);
        // With the 24-hour view the hour is set and read as 0–23, with no AM/PM conversion.
        tpClockInfo.setIs24HourView(true);
    }

    private void initEvent(final AlertDialog mAlertDialog){
        rlClockInfoCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling skips the listener, so the caller's stored time stays unchanged.
                mAlertDialog.cancel();
            }
        });
        rlClockInfoSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is read only at confirm time, so any edits the user made to it are
                // included.
                mClockInfoCurHour   = tpClockInfo.getCurrentHour();
                mClockInfoCurMinute = tpClockInfo.getCurrentMinute();
                mListener.onTimeSaved(mClockInfoCurHour,mClockInfoCurMinute,mClockInfoTitleFlag);
                mAlertDialog.cancel();
            }
        });

    }

    private void  initUI(){
        if(mClockInfoTitleFlag == CLOCK_INFO_TITLE_START){
            tvClockInfoTitle.setText("开始时间");
        }else if (mClockInfoTitleFlag == CLOCK_INFO_TITLE_END) {
           tvClockInfoTitle.setText("结束时间");
        }else{
            // Any flag other than 1 or 2, for example 0 from an absent key or 3, is logged and
            // coerced to 2, so the dialog shows the end-time title and reports flag 2.
            Log.e(TAG,"标题标识输入有误，纠正为结束时间，标识为"+CLOCK_INFO_TITLE_END);
            mClockInfoTitleFlag = CLOCK_INFO_TITLE_END;
            tvClockInfoTitle.setText("结束时间");
        }
        // The picker starts at the defaults from the arguments, not at the current clock time.
        tpClockInfo.setCurrentHour(mClockInfoDefHour);
        tpClockInfo.setCurrentMinute(mClockInfoDefMinute);
    }

    public void setOnClockInfoSaveListener(OnClockInfoSaveListener mOnClockInfoSaveListener){
        this.mListener = mOnClockInfoSaveListener;
    }
    /**
     * Callback for a confirmed time. The flag tells the receiver whether the start or the end time
     * was picked.
     */
    public interface OnClockInfoSaveListener{
        void onTimeSaved(int hour,int minute,int flag);
    }
}
