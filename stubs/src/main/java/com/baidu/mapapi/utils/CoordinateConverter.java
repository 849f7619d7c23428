// Stand-in for com.baidu.mapapi.utils.CoordinateConverter of the Baidu Maps Android SDK (not served
// here): the stand-in map draws in the coordinates it is given, so convert() hands the source
// coordinate through unchanged, whatever the source type.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

    public enum CoordType {
        GPS, COMMON
    }

    private CoordType mFrom;
    private LatLng mCoord;

    public CoordinateConverter from(CoordType type) {
        mFrom = type;
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        mCoord = latLng;
        return this;
    }

    /** The coordinate given to coord(), or null when none or no source type was given. */
    public LatLng convert() {
        if (mCoord == null || mFrom == null) {
            return null;
        }
        return new LatLng(mCoord.latitude, mCoord.longitude);
    }
}
