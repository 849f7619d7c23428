// Stand-in for com.google.android.gms.maps.UiSettings of Google Play services maps (not usable here):
// whether the MapView shows its zoom buttons.
package com.google.android.gms.maps;

public final class UiSettings {

    private final MapView mMapView;
    private boolean mZoomControlsEnabled = true;

    UiSettings(MapView mapView) {
        mMapView = mapView;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
        mMapView.postInvalidate();
    }

    public boolean isZoomControlsEnabled() {
        return mZoomControlsEnabled;
    }
}
