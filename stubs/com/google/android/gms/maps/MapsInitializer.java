/*
 * Stand-in for com.google.android.gms.maps.MapsInitializer (Play services Maps is only served here
 * in AndroidX builds), written from the app's callers (ArchitectFragment:
 * MapsInitializer.initialize(applicationContext)). Nothing needs loading here, so it always
 * succeeds and returns 0 (ConnectionResult.SUCCESS).
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
