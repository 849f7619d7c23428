/*
 * Shows a confirmation popup as soon as it is constructed, filling an AlertDialog window with the
 * conflict layout and letting the caller attach a click handler to its confirm area and dismiss
 * it.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.dorvenex.android.wristbanddemo.R;

public class AppConfiltAlertDialog {
    private Context mContext;
    private RelativeLayout mrlSure;

    private AlertDialog alertDialog;

    public AppConfiltAlertDialog(Context context) {
        mContext = context;
        alertDialog = new AlertDialog.Builder(context).create();
        // The dialog is shown before its content view is set, so the layout installed on show does
        // not replace this one.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.fragment_app_confilt);

        mrlSure = (RelativeLayout)window.findViewById(R.id.rlSure);
    }

    public void setPositiveButton(View.OnClickListener onClickListener) {
        mrlSure.setOnClickListener(onClickListener);
    }

    public void dissmiss(){
        if (alertDialog != null) alertDialog.dismiss();
    }
}
