/*
 * Fragment with only an empty public constructor; it adds no view or behaviour of its own.
 */
package com.dorvenex.android.wristbanddemo.hrp;

import android.support.v4.app.Fragment;

public class WristbandDetailMonthFragmentHrp extends Fragment{

    public WristbandDetailMonthFragmentHrp() {
        // Required empty public constructor
    }
}
