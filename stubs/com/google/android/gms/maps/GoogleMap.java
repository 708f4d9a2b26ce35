/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (Play services Maps is only served here in
 * AndroidX builds), written from the app's callers (ArchitectFragment: addMarker, animateCamera).
 * It keeps the markers and the camera position it was given (getMarkers is this stand-in's own,
 * for inspection) and asks its MapView to redraw; the camera moves at once, without animation.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    private final MapView mMapView;
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0);

    GoogleMap(MapView mapView) {
        mMapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        mMapView.invalidate();
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        mCameraPosition = update.mPosition;
        mMapView.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    /**
     * The markers added so far, oldest first (not in the library's API).
     */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(mMarkers);
    }
}
