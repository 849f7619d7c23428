// Stand-in for com.google.android.gms.maps.CameraUpdateFactory of Google Play services maps (not
// usable here): makes CameraUpdates. Zoom levels are kept within 2..21.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition(latLng, Math.max(2f, Math.min(21f, zoom))));
    }
}
