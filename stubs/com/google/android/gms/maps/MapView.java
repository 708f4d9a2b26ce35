/*
 * Stand-in for com.google.android.gms.maps.MapView (Play services Maps is only served here in
 * AndroidX builds), written from the app's callers (architect_fragment layout; ArchitectFragment:
 * onCreate, onResume, getMapAsync). A plain FrameLayout: onCreate makes its GoogleMap, and
 * getMapAsync hands it to the callback on the main thread (later, as the library does; callbacks
 * given before onCreate wait for it). It draws a flat background and a dot for each marker,
 * placed around the camera target with the Web Mercator projection at the camera zoom.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private static final int BACKGROUND_COLOR = Color.rgb(0xE5, 0xE3, 0xDF);
    private static final int MARKER_COLOR = Color.rgb(0xEA, 0x43, 0x35);

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> mPendingCallbacks = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GoogleMap mGoogleMap;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        if (getBackground() == null) {
            setBackgroundColor(BACKGROUND_COLOR);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (mGoogleMap == null) {
            mGoogleMap = new GoogleMap(this);
        }
        for (OnMapReadyCallback callback : mPendingCallbacks) {
            deliver(callback);
        }
        mPendingCallbacks.clear();
    }

    public void onResume() {
        invalidate();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mGoogleMap == null) {
            mPendingCallbacks.add(callback);
        } else {
            deliver(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mGoogleMap);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mGoogleMap == null) {
            return;
        }
        CameraPosition camera = mGoogleMap.getCameraPosition();
        float density = getResources().getDisplayMetrics().density;
        double worldSize = 256 * density * Math.pow(2, camera.zoom);
        double[] center = project(camera.target, worldSize);
        float radius = 6 * density;
        for (Marker marker : mGoogleMap.getMarkers()) {
            if (marker.getPosition() == null) {
                continue;
            }
            double[] point = project(marker.getPosition(), worldSize);
            float x = (float) (getWidth() / 2.0 + point[0] - center[0]);
            float y = (float) (getHeight() / 2.0 + point[1] - center[1]);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(MARKER_COLOR);
            canvas.drawCircle(x, y, radius, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(density * 1.5f);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, radius, mPaint);
        }
    }

    private static double[] project(LatLng latLng, double worldSize) {
        double x = (latLng.longitude + 180.0) / 360.0 * worldSize;
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latLng.latitude))));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        return new double[]{x, y};
    }
}
