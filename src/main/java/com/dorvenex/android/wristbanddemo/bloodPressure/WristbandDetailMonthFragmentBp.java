/*
 * Empty fragment for the monthly blood pressure page, adding nothing beyond Fragment.
 */
package com.dorvenex.android.wristbanddemo.bloodPressure;

import android.support.v4.app.Fragment;

//血压月详情界面
public class WristbandDetailMonthFragmentBp extends Fragment {
    public WristbandDetailMonthFragmentBp() {

    }
}
