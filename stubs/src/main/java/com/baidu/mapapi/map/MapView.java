// Stand-in for com.baidu.mapapi.map.MapView of the Baidu Maps Android SDK (not served here): a plain
// view (no tiles) that draws the overlays of its BaiduMap (polylines, then markers by z-index) in a
// Web Mercator projection around the map status' centre and zoom. As with the real SDK,
// SDKInitializer.initialize must have been called before a MapView is made.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Unlike the SDK's MapView, which shows map tiles, this stub only fills a plain background colour
 * and then draws the polylines and markers added to its BaiduMap, projected around the current
 * centre and zoom.
 */
public final class MapView extends FrameLayout {

    private final BaiduMap mBaiduMap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mDestroyed = false;

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (SDKInitializer.getContext() == null) {
            throw new IllegalStateException("you have not supplyed the global app context info from SDKInitializer.initialize(Context) function.");
        }
        setWillNotDraw(false);
        mBaiduMap = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return mBaiduMap;
    }

    public void onResume() {
        setVisibility(VISIBLE);
    }

    /**
     * Empty in this stub, whereas the SDK's MapView pauses its map rendering here.
     */
    public void onPause() {
    }

    /**
     * Only sets a flag that leaves later draws blank; the SDK's onDestroy releases the map itself.
     */
    public void onDestroy() {
        mDestroyed = true;
    }

    private static double worldX(double lng, double scale) {
        return (lng + 180) / 360 * scale;
    }

    private static double worldY(double lat, double scale) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(245, 243, 240));
        if (mDestroyed) {
            return;
        }
        MapStatus status = mBaiduMap.getMapStatus();
        double scale = 256 * getResources().getDisplayMetrics().density * Math.pow(2, status.zoom);
        double originX = worldX(status.target.longitude, scale) - getWidth() / 2.0;
        double originY = worldY(status.target.latitude, scale) - getHeight() / 2.0;

        List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
        for (OverlayOptions overlay : mBaiduMap.getOverlayOptions()) {
            if (overlay instanceof MarkerOptions) {
                markers.add((MarkerOptions) overlay);
            } else if (overlay instanceof PolylineOptions) {
                PolylineOptions line = (PolylineOptions) overlay;
                Path path = new Path();
                for (int i = 0; i < line.getPoints().size(); i++) {
                    LatLng p = line.getPoints().get(i);
                    float x = (float) (worldX(p.longitude, scale) - originX);
                    float y = (float) (worldY(p.latitude, scale) - originY);
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(line.getColor());
                mPaint.setStrokeWidth(line.getWidth());
                canvas.drawPath(path, mPaint);
            }
        }
        Collections.sort(markers, new Comparator<MarkerOptions>() {
            @Override
            public int compare(MarkerOptions a, MarkerOptions b) {
                return a.getZIndex() < b.getZIndex() ? -1 : (a.getZIndex() == b.getZIndex() ? 0 : 1);
            }
        });
        for (MarkerOptions marker : markers) {
            if (marker.getPosition() == null) {
                continue;
            }
            float x = (float) (worldX(marker.getPosition().longitude, scale) - originX);
            float y = (float) (worldY(marker.getPosition().latitude, scale) - originY);
            Bitmap icon = marker.getIcon() == null ? null
                    : BitmapFactory.decodeResource(getResources(), marker.getIcon().getResourceId());
            if (icon != null) {
                // 锚点在图标底部中间
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.RED);
                canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, mPaint);
            }
        }
    }
}
