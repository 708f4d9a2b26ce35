/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Play services Maps is only served
 * here in AndroidX builds), written from the app's callers (ArchitectFragment:
 * CameraUpdateFactory.newCameraPosition(cameraPosition)).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}
