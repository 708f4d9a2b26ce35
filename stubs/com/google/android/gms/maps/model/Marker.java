/*
 * Stand-in for com.google.android.gms.maps.model.Marker (Play services Maps is only served here in
 * AndroidX builds): what GoogleMap.addMarker returns and keeps, holding the options' position.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng mPosition;

    /**
     * Made by GoogleMap.addMarker; not part of the library's API.
     */
    public Marker(MarkerOptions options) {
        mPosition = options.getPosition();
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
