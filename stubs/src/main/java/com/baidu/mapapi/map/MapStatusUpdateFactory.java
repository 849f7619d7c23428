// Stand-in for com.baidu.mapapi.map.MapStatusUpdateFactory of the Baidu Maps Android SDK (not served
// here): makes MapStatusUpdates. Zoom levels are kept within the SDK's 3..21.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

    public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new MapStatusUpdate(latLng, Math.max(3f, Math.min(21f, zoom)));
    }
}
