// Stand-in for com.google.android.gms.maps.GoogleMap of Google Play services maps (not usable here):
// the map behind a MapView; keeps the map type, the camera and the markers and polylines added to
// it, in order, and has its MapView redraw them. getMarkers()/getPolylines() let a test read them.
// addMarker/addPolyline return nothing here: the app does not use their results.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView mMapView;
    private final UiSettings mUiSettings;
    private final List<MarkerOptions> mMarkers = new ArrayList<MarkerOptions>();
    private final List<PolylineOptions> mPolylines = new ArrayList<PolylineOptions>();
    private int mMapType = MAP_TYPE_NORMAL;
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 2f);

    GoogleMap(MapView mapView) {
        mMapView = mapView;
        mUiSettings = new UiSettings(mapView);
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMapType(int type) {
        mMapType = type;
        mMapView.postInvalidate();
    }

    public void animateCamera(CameraUpdate update) {
        synchronized (this) {
            mCameraPosition = update.mPosition;
        }
        mMapView.postInvalidate();
    }

    public synchronized CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void addMarker(MarkerOptions options) {
        synchronized (this) {
            mMarkers.add(options);
        }
        mMapView.postInvalidate();
    }

    public void addPolyline(PolylineOptions options) {
        synchronized (this) {
            mPolylines.add(options);
        }
        mMapView.postInvalidate();
    }

    /** The markers added so far, in the order they were added. */
    public synchronized List<MarkerOptions> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<MarkerOptions>(mMarkers));
    }

    /** The polylines added so far, in the order they were added. */
    public synchronized List<PolylineOptions> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<PolylineOptions>(mPolylines));
    }
}
