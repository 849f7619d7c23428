// Stand-in for com.google.android.gms.maps.CameraUpdate of Google Play services maps (not usable
// here): a move of the camera to a centre and zoom level.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition mPosition;

    CameraUpdate(CameraPosition position) {
        mPosition = position;
    }
}
