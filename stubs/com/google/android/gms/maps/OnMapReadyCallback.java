/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Play services Maps is only served
 * here in AndroidX builds), written from the app's callers (ArchitectFragment: MapView.getMapAsync).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
