// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of Google Play services maps (not
// usable here): a marker image, kept as the app resource it comes from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    /** The app resource of this image; read by the stand-in MapView. */
    public int getResourceId() {
        return mResourceId;
    }
}
