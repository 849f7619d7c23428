// Stand-in for com.google.android.gms.maps.OnMapReadyCallback of Google Play services maps (not usable
// here): told when the map of a MapView is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
