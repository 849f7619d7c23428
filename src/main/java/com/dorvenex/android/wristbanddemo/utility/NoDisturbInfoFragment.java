/*
 * Shows a two-step dialog for picking a time range: step one edits a start time, step two an end
 * time, and confirming step two passes both times and a repeat-or-single choice to a registered
 * listener. onCreateDialog reads the default times and the repeat flag from the fragment arguments
 * and copies them into working fields. It then binds the views (setUI), draws the current step
 * (initUI) and wires the click handlers (initEvent), in that order, since each step uses fields
 * the one before it sets. flagOfStarOrEnd holds the current step; the button handlers change it
 * and call initUI to redraw the dialog.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorvenex.android.wristbanddemo.R;

public class NoDisturbInfoFragment extends DialogFragment{
	
	private TextView mtvSetNoDisturbTitle , mtvSetNoDisturbCancel , mtvSetNoDisturbSure;

	private RelativeLayout mrlSetNoDisturbSure ,mrlSetNoDisturbCancel;
	
	private TimePicker mtpSetNoDisturbTimeStart , mtpSetNoDisturbTimeEnd ;
	
	private CheckBox mcbSetNoDisturbSingle,mcbSetNoDisturbRepetition;
	
	/**
	 * Static, so each getInstance call overwrites it for every instance of this class.
	 */
	private static Context mContext;
	
	/**
	 * Default times from the arguments; initUI always loads the pickers from these, so going back
	 * to step one shows the default start time again rather than the time picked before.
	 */
	private int mDefStartHour , mDefStartMinute , mDefEndHour , mDefEndMinute ;
	
	private final String TAG = NoDisturbInfoFragment.class.getSimpleName() ;
	private final boolean D = true ;
	
	// The dialog is shown in two steps: first the start time, then the end time
	private final int flagOfStart = 0;
	private final int flagOfEnd = 1;
	/**
	 * Holds flagOfStart or flagOfEnd; initUI and both button handlers switch on it.
	 */
	private int flagOfStarOrEnd;
	
	/**
	 * Working values: the start time is captured when leaving step one and the end time when
	 * confirming step two; these are what the listener receives.
	 */
	private int curStartHour , curStartMinute , curEndHour , curEndMinute ;
	
	private boolean mIsRepetition = true;

	/**
	 * Keys the caller puts into the argument Bundle; a missing int key reads as 0 and a missing
	 * boolean as false.
	 */
	public static final String NO_DISTURB_DEF_START_HOUR = "noDisturbDefStartHour";
	public static final String NO_DISTURB_DEF_START_MINUTE = "noDisturbDefStartMinute";
	public static final String NO_DISTURB_DEF_END_HOUR = "noDisturbDefEndHour";
	public static final String NO_DISTURB_DEF_END_MINUTE = "noDisturbDefEndMinut";
	public static final String NO_DISTURB_IS_REPETITION = "noDisturbIsRepetition";
	
	/**
	 * Sets no arguments; the caller must call setArguments before the dialog is created, because
	 * onCreateDialog reads getArguments() directly.
	 */
	public static NoDisturbInfoFragment getInstance(Context context) {
        NoDisturbInfoFragment fragment = new NoDisturbInfoFragment();
        mContext = context;
        return fragment;
    }

    public interface OnNoDisturbSaveListener {
  
        /**
         * Hours come from 24-hour pickers (0–23); repetition is true when the repeat box was
         * chosen.
         */
        void onTimeSaved(int startHour, int startMinute, int endHour, int endMinute, boolean repetition);
    }
    
    private OnNoDisturbSaveListener mListener ;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_wristband_no_disturb, null);
        AlertDialog dialog = builder.setView(v).create();
        // Example: arguments 22, 0, 7, 30, true show 22:00 on step one, then 07:30 on step two,
        // with the repeat box checked.
        mDefStartHour = getArguments().getInt(NO_DISTURB_DEF_START_HOUR);
        mDefStartMinute = getArguments().getInt(NO_DISTURB_DEF_START_MINUTE);
        mDefEndHour = getArguments().getInt(NO_DISTURB_DEF_END_HOUR);
        mDefEndMinute = getArguments().getInt(NO_DISTURB_DEF_END_MINUTE);
        mIsRepetition = getArguments().getBoolean(NO_DISTURB_IS_REPETITION);
        Log.e(TAG, "getArguments().getBoolean(NO_DISTURB_IS_REPETITION) = "+getArguments().getBoolean(NO_DISTURB_IS_REPETITION));
        curStartHour = mDefStartHour;
        curStartMinute = mDefStartMinute;
        curEndHour = mDefEndHour;
        curEndMinute = mDefEndMinute;
        // Every newly created dialog starts on step one.
        flagOfStarOrEnd = flagOfStart;
        Log.i(TAG, "mDefStartHour = "+mDefStartHour+",mDefStartMinute = "+mDefStartMinute+",mDefEndHour = "+mDefEndHour+",mDefEndMinute = "+mDefEndMinute);
        setUI(v);
        initUI();
        initEvent(dialog);
        
        return dialog ;
	}

	private void setUI(View v) {
		mtvSetNoDisturbTitle = (TextView) v.findViewById(R.id.tvSetNoDisturbTitle);
		mtpSetNoDisturbTimeStart = (TimePicker) v.findViewById(R.id.tpSetNoDisturbTimeStart);
		mtpSetNoDisturbTimeEnd = (TimePicker) v.findViewById(R.id.tpSetNoDisturbTimeEnd);

		mrlSetNoDisturbCancel = (RelativeLayout) v.findViewById(R.id.rlSetNoDisturbCancel);
		mrlSetNoDisturbSure = (RelativeLayout) v.findViewById(R.id.rlSetNoDisturbSure);

		mcbSetNoDisturbRepetition = (CheckBox) v.findViewById(R.id.cbSetNoDisturbRepetition);
		mcbSetNoDisturbSingle = (CheckBox) v.findViewById(R.id.cbSetNoDisturbSingle);

		mtvSetNoDisturbCancel = (TextView) v.findViewById(R.id.tvSetNoDisturbCancel);
		mtvSetNoDisturbSure = (TextView) v.findViewById(R.id.tvSetNoDisturbSure);
		
		mtpSetNoDisturbTimeStart.setIs24HourView(true);
		mtpSetNoDisturbTimeEnd.setIs24HourView(true);
	}

	private void initUI() {
		// The two boxes act as a radio pair, with exactly one checked to match mIsRepetition.
		if(mIsRepetition){
			mcbSetNoDisturbRepetition.setChecked(true);
			mcbSetNoDisturbSingle.setChecked(false);
		}else{
			mcbSetNoDisturbRepetition.setChecked(false);
			mcbSetNoDisturbSingle.setChecked(true);
		}
		// Only one picker is visible at a time, and the two buttons get different labels on each
		// step.
		switch (flagOfStarOrEnd) {
		case flagOfStart:
			mtvSetNoDisturbTitle.setText(getResources().getString(R.string.setting_start_time));
			mtpSetNoDisturbTimeStart.setCurrentHour(mDefStartHour);
			mtpSetNoDisturbTimeStart.setCurrentMinute(mDefStartMinute);
			mtpSetNoDisturbTimeStart.setVisibility(View.VISIBLE);
			mtpSetNoDisturbTimeEnd.setVisibility(View.GONE);
			mtvSetNoDisturbCancel.setText(getResources().getString(R.string.cancel));
			mtvSetNoDisturbSure.setText(getResources().getString(R.string.continue1));
			break;
		case flagOfEnd:
			mtvSetNoDisturbTitle.setText(getResources().getString(R.string.setting_end_time));
			mtpSetNoDisturbTimeEnd.setCurrentHour(mDefEndHour);
			mtpSetNoDisturbTimeEnd.setCurrentMinute(mDefEndMinute);
			mtpSetNoDisturbTimeStart.setVisibility(View.GONE);
			mtpSetNoDisturbTimeEnd.setVisibility(View.VISIBLE);
			mtvSetNoDisturbCancel.setText(getResources().getString(R.string.return1));
			mtvSetNoDisturbSure.setText(getResources().getString(R.string.sure));
			break;

		default:
			break;
		}
	}

	private void initEvent(final AlertDialog dialog) {
		mcbSetNoDisturbRepetition.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A click toggles the CheckBox first, so checking it again here keeps a click on
				// an already checked box from clearing it.
				mIsRepetition = true ;
				mcbSetNoDisturbRepetition.setChecked(true);
			    mcbSetNoDisturbSingle.setChecked(false);
			}
		});
		mcbSetNoDisturbSingle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mIsRepetition = false ;
				mcbSetNoDisturbRepetition.setChecked(false);
			    mcbSetNoDisturbSingle.setChecked(true);
			}
		});
		mtvSetNoDisturbCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On step two, cancel goes back to step one instead of closing the dialog.
				switch(flagOfStarOrEnd){
				case flagOfStart:
					dialog.cancel();
					break;
				case flagOfEnd:
					flagOfStarOrEnd = flagOfStart ;
					initUI();
				}
			}
		});
		mtvSetNoDisturbSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switch (flagOfStarOrEnd) {
				case flagOfStart:
					flagOfStarOrEnd = flagOfEnd ;
					// Example: the start picker at 23:15 stores curStartHour 23 and curStartMinute
					// 15, and initUI then shows the end picker with its default time.
					curStartHour = mtpSetNoDisturbTimeStart.getCurrentHour();
					curStartMinute = mtpSetNoDisturbTimeStart.getCurrentMinute();
					Log.e(TAG, "curStartHour = "+curStartHour+",curStartMinute = "+curStartMinute);
					initUI();
					break;
				case flagOfEnd:
					// The step is reset to step one before reporting, so the fields read step one
					// once the dialog has closed.
					flagOfStarOrEnd = flagOfStart ;
					curEndHour = mtpSetNoDisturbTimeEnd.getCurrentHour();
					curEndMinute = mtpSetNoDisturbTimeEnd.getCurrentMinute();
					
					Log.e(TAG, "curEndHour = "+curEndHour+",curEndminute = "+curEndMinute);
					Log.e(TAG, "mIsRepetition = "+mIsRepetition);
					// mListener must be set by now, since it is called directly here.
					mListener.onTimeSaved(curStartHour, curStartMinute, curEndHour, curEndMinute, mIsRepetition);
					dialog.cancel();
					break;

				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Must be called before the user confirms step two.
	 */
	public void setOnNoDisturbSaveListener(OnNoDisturbSaveListener listener) {
        mListener = listener;
    }

    public OnNoDisturbSaveListener getOnNoDisturbSaveListener() {
        return mListener;
    }
}
