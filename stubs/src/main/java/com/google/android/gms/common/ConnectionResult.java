// Stand-in for com.google.android.gms.common.ConnectionResult of Google Play services (only
// androidx-based versions are served, which clash with support 28): the status code used here.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
}
