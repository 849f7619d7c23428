// Stand-in for com.google.android.gms.common.GooglePlayServicesUtil of Google Play services (only
// androidx-based versions are served, which clash with support 28): the maps stand-in plays Play
// services here, so the check answers SUCCESS, as on a phone that has them.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
