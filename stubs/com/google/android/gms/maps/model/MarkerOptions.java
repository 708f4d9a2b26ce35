/*
 * Stand-in for com.google.android.gms.maps.model.MarkerOptions (Play services Maps is only served
 * here in AndroidX builds), written from the app's callers (ArchitectFragment:
 * new MarkerOptions().position(latLng) passed to GoogleMap.addMarker).
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng mPosition;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng latLng) {
        mPosition = latLng;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
