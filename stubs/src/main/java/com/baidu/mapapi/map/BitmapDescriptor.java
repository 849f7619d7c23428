// Stand-in for com.baidu.mapapi.map.BitmapDescriptor of the Baidu Maps Android SDK (not served here):
// a marker image, kept as the app resource it comes from.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    int getResourceId() {
        return mResourceId;
    }
}
