// Stand-in for com.google.android.gms.maps.MapView of Google Play services maps (not usable here): a
// plain view (no tiles) that hands its GoogleMap to getMapAsync callbacks on the main thread once
// onCreate has run, and draws the map's polylines and markers (by z-index) in a Web Mercator
// projection around the camera, with zoom buttons when the UI settings ask for them.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> mPending = new ArrayList<OnMapReadyCallback>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GoogleMap mGoogleMap;
    private boolean mDestroyed = false;

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    /**
     * Ignores savedInstanceState, so no map state is restored, unlike the library's MapView.
     */
    public void onCreate(Bundle savedInstanceState) {
        mGoogleMap = new GoogleMap(this);
        for (OnMapReadyCallback callback : mPending) {
            deliver(callback);
        }
        mPending.clear();
    }

    /** The callback gets the map on the main thread, after onCreate. */
    public void getMapAsync(OnMapReadyCallback callback) {
        // There is no thread check here, while the library's getMapAsync throws
        // IllegalStateException when it is called off the main thread.
        if (mGoogleMap == null) {
            mPending.add(callback);
        } else {
            deliver(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) {
                    callback.onMapReady(mGoogleMap);
                }
            }
        });
    }

    /**
     * Saves nothing, unlike the library's MapView, which writes its map state into outState.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        mDestroyed = true;
        mPending.clear();
    }

    public void onLowMemory() {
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
        canvas.drawColor(Color.rgb(232, 234, 237));
        if (mGoogleMap == null || mDestroyed) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        CameraPosition camera = mGoogleMap.getCameraPosition();
        double scale = 256 * density * Math.pow(2, camera.zoom);
        double originX = worldX(camera.target.longitude, scale) - getWidth() / 2.0;
        double originY = worldY(camera.target.latitude, scale) - getHeight() / 2.0;

        // The geodesic flag is not drawn: segments stay straight in the projection, while the
        // library curves geodesic lines along great circles.
        for (PolylineOptions line : mGoogleMap.getPolylines()) {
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
        List<MarkerOptions> markers = new ArrayList<MarkerOptions>(mGoogleMap.getMarkers());
        Collections.sort(markers, new Comparator<MarkerOptions>() {
            @Override
            public int compare(MarkerOptions a, MarkerOptions b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        for (MarkerOptions marker : markers) {
            float x = (float) (worldX(marker.getPosition().longitude, scale) - originX);
            float y = (float) (worldY(marker.getPosition().latitude, scale) - originY);
            Bitmap icon = marker.getIcon() == null ? null
                    : BitmapFactory.decodeResource(getResources(), marker.getIcon().getResourceId());
            if (icon != null) {
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.RED);
                canvas.drawCircle(x, y, 8 * density, mPaint);
            }
        }
        // These buttons are only painted and tapping them does nothing here, unlike the library's
        // zoom controls.
        if (mGoogleMap.getUiSettings().isZoomControlsEnabled()) {
            float size = 36 * density;
            float right = getWidth() - 8 * density;
            float bottom = getHeight() - 8 * density;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(right - size, bottom - 2 * size, right, bottom, mPaint);
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextSize(size * 0.6f);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("+", right - size / 2, bottom - size - size * 0.3f, mPaint);
            canvas.drawText("\u2212", right - size / 2, bottom - size * 0.3f, mPaint);
        }
    }
}
