/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (Play services Maps is only served here in
 * AndroidX builds): the camera move CameraUpdateFactory makes and GoogleMap.animateCamera applies.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition mPosition;

    CameraUpdate(CameraPosition position) {
        mPosition = position;
    }
}
