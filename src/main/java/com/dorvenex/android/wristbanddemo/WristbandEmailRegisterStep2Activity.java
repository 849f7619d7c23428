/*
 * Shows the second email-registration layout and returns false from the SwipeBackActivity
 * touch-intercept hook; it does nothing else.
 */
package com.dorvenex.android.wristbanddemo;

import android.os.Bundle;

import com.dorvenex.android.wristbanddemo.view.SwipeBackActivity;

    public class WristbandEmailRegisterStep2Activity extends SwipeBackActivity {

    @Override
    protected boolean onInterceptTouchEvent(boolean b) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wristband_email_register_step_2);
    }
}
