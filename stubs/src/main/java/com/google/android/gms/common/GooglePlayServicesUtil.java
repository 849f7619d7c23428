// Stand-in for com.google.android.gms.common.GooglePlayServicesUtil of Google Play services (only
// androidx-based versions are served, which clash with support 28): this host has no Play services,
// so the check answers SERVICE_MISSING, as such a phone would.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
