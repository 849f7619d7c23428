// Stand-in for com.baidu.mapapi.SDKInitializer of the Baidu Maps Android SDK (not served here): the
// application context must be handed over once, before any MapView is made, as with the real SDK.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context sContext;

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context given to initialize, or null before it. Used by the stand-in MapView. */
    public static Context getContext() {
        return sContext;
    }
}
