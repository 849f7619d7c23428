// Stand-in for com.google.android.gms.common.GooglePlayServicesUtil of Google Play services (only
// androidx-based versions are served, which clash with support 28): this host has no Play services,
// so the check answers SERVICE_MISSING, as such a phone would, unless a test sets another status.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private static volatile int sStatus = ConnectionResult.SERVICE_MISSING;

    public static int isGooglePlayServicesAvailable(Context context) {
        return sStatus;
    }

    /** Tests only: the status the check answers from now on. */
    public static void setStatusForTest(int status) {
        sStatus = status;
    }
}
