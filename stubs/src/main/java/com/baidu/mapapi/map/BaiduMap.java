// Stand-in for com.baidu.mapapi.map.BaiduMap of the Baidu Maps Android SDK (not served here): the map
// behind a MapView; keeps the map type, the status (centre, zoom) and the overlays added to it, in
// order, and has its MapView redraw them. getOverlayOptions() lets a test read what was added.
// addOverlay/addOverlays return nothing here: the app does not use their results.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView mMapView;
    private final List<OverlayOptions> mOverlays = new ArrayList<OverlayOptions>();
    private int mMapType = MAP_TYPE_NORMAL;
    private MapStatus mMapStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12f);

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public void setMapType(int type) {
        mMapType = type;
        mMapView.postInvalidate();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        synchronized (this) {
            mMapStatus = new MapStatus(update.mTarget != null ? update.mTarget : mMapStatus.target, update.mZoom);
        }
        mMapView.postInvalidate();
    }

    public synchronized MapStatus getMapStatus() {
        return mMapStatus;
    }

    public void addOverlay(OverlayOptions options) {
        if (options == null) {
            throw new IllegalArgumentException("options can not be null");
        }
        synchronized (this) {
            mOverlays.add(options);
        }
        mMapView.postInvalidate();
    }

    public void addOverlays(List<OverlayOptions> options) {
        if (options == null) {
            throw new IllegalArgumentException("options list can not be null");
        }
        synchronized (this) {
            mOverlays.addAll(options);
        }
        mMapView.postInvalidate();
    }

    /** The overlays added so far, in the order they were added. */
    public synchronized List<OverlayOptions> getOverlayOptions() {
        return Collections.unmodifiableList(new ArrayList<OverlayOptions>(mOverlays));
    }
}
