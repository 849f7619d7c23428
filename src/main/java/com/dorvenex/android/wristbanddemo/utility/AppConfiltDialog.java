/*
 * Builds a centered, untitled dialog from the conflict layout through createDialog, which keeps
 * the newest instance in a static field. Views are looked up only when the window focus changes.
 * The confirm area then gets a listener that dismisses that static instance.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorvenex.android.wristbanddemo.R;

public class AppConfiltDialog extends Dialog{
    private static final boolean D = true;
    private static final String TAG = "AppConfiltDialog";
    /**
     * Holds the dialog from the latest createDialog call; each call overwrites it, and the focus
     * and click handling act on this instance.
     */
    private static AppConfiltDialog mAppConfiltDialog = null;

    private LinearLayout mllTitleBack;

    private RelativeLayout mrlSure;

    private boolean isForceStart = false;


    /**
     * Static and set only by the one-argument constructor, so the themed constructor leaves it
     * unchanged.
     */
    private static Context mContext;
    public AppConfiltDialog(Context context) {
        super(context);
        mContext = context;
    }

    public AppConfiltDialog(Context context, int theme) {
        super(context, theme);
    }


    public static AppConfiltDialog createDialog(Context context){
        mAppConfiltDialog = new AppConfiltDialog(context);
        mAppConfiltDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mAppConfiltDialog.setContentView(R.layout.fragment_app_confilt);

        mAppConfiltDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return mAppConfiltDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Skips setup until createDialog has run at least once.
        if(mAppConfiltDialog == null){
            return;
        }
        initialUI();

        if (isForceStart){
            mllTitleBack.setVisibility(View.GONE);
        }

    }

    private void initialUI() {
        mllTitleBack = (LinearLayout) mAppConfiltDialog.findViewById(R.id.llTitleBack);

        mrlSure = (RelativeLayout) mAppConfiltDialog.findViewById(R.id.rlSure);
        mrlSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppConfiltDialog.dismiss();
            }
        });

    }
}
