/*
 * Builds a dialog holding one NumberPicker whose range depends on the "VALUE_TYPE" argument;
 * pressing OK hands that type and the picked value back to the host activity, and Cancel closes
 * the dialog without a call.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.NumberPicker;

/**
 * Picks one number for the host activity, which is the OnSaveListener. Arguments: "VALUE_TYPE"
 * (11 long-sit cycle in minutes, 12 start hour, 13 end hour) and "VALUE_DEFAULT".
 */
public class ValuePickerFragment extends DialogFragment {
	public static final int TYPE_CYCLE = 11;

	public interface OnSaveListener {
		void onValueInfoSaved(int type, int value);
	}

	public static ValuePickerFragment getInstance(Context context) {
		return new ValuePickerFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Any type other than TYPE_CYCLE, so 12, 13 and any unknown value, gets the hour range 0
		// to 23 instead of 15 to 240 minutes.
		final int type = getArguments().getInt("VALUE_TYPE");
		final NumberPicker picker = new NumberPicker(getActivity());
		if (type == TYPE_CYCLE) {
			picker.setMinValue(15);
			picker.setMaxValue(240);
		} else {
			picker.setMinValue(0);
			picker.setMaxValue(23);
		}
		picker.setValue(getArguments().getInt("VALUE_DEFAULT"));
		return new AlertDialog.Builder(getActivity())
				.setView(picker)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					// The host is cast only when OK is pressed, so an activity that is not an
					// OnSaveListener fails with ClassCastException at that moment.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((OnSaveListener) getActivity()).onValueInfoSaved(type, picker.getValue());
					}
				})
				.create();
	}
}
