// Stand-in for com.baidu.mapapi.map.PolylineOptions of the Baidu Maps Android SDK (not served here): a
// line through points, with its colour and width, kept as given.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    private List<LatLng> mPoints;
    private int mColor = 0xFF000000;
    private int mWidth = 5;

    /** As the SDK: a polyline needs at least two points. */
    public PolylineOptions points(List<LatLng> points) {
        if (points == null) {
            throw new IllegalArgumentException("points list can not be null");
        }
        if (points.size() < 2) {
            throw new IllegalArgumentException("points count can not less than 2");
        }
        mPoints = new ArrayList<LatLng>(points);
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions width(int width) {
        if (width > 0) {
            mWidth = width;
        }
        return this;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public int getColor() {
        return mColor;
    }

    public int getWidth() {
        return mWidth;
    }
}
