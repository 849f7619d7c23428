/*
 * Shows a dialog whose message is a string resource, optionally parsed as HTML, with one OK
 * button. getInstance builds the fragment with its arguments.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows a text resource (about, help) in a dialog.
 */
public class AppHelpFragment extends DialogFragment {
	private static final String ARG_TEXT = "ARG_TEXT";
	private static final String ARG_HTML = "ARG_HTML";

	/**
	 * The resource id and flag are stored in the arguments, which the system restores when it
	 * re-creates the fragment.
	 */
	public static AppHelpFragment getInstance(int textResId, boolean isHtml) {
		AppHelpFragment fragment = new AppHelpFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_TEXT, textResId);
		args.putBoolean(ARG_HTML, isHtml);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		CharSequence text = getText(getArguments().getInt(ARG_TEXT));
		if (getArguments().getBoolean(ARG_HTML)) {
			// The text is parsed as markup; calling toString first drops any styling the resource
			// already carried.
			text = android.text.Html.fromHtml(text.toString());
		}
		return new AlertDialog.Builder(getActivity())
				.setMessage(text)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
