// Stand-in for com.google.android.gms.maps.model.PolylineOptions of Google Play services maps (not
// usable here): a line through points, with its colour, width and geodesic flag, kept as given.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    private final List<LatLng> mPoints = new ArrayList<LatLng>();
    private int mColor = 0xFF000000;
    private float mWidth = 10f;
    private boolean mGeodesic = false;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            mPoints.add(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions width(float width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        mGeodesic = geodesic;
        return this;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public int getColor() {
        return mColor;
    }

    public float getWidth() {
        return mWidth;
    }
}
