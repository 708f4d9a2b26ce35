/*
 * Stand-in for Fabric's io.fabric.sdk.android.Fabric (the Fabric SDK is not served here), written
 * from the app's callers (ArchitectApplication: Fabric.with(this, new Crashlytics())). It starts the
 * given kits with the application context; a kit whose class was already started is skipped.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class Fabric {

    private static Fabric sInstance;

    private final Map<Class<? extends Kit>, Kit> mKits = new LinkedHashMap<>();

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric();
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        for (Kit kit : kits) {
            if (!sInstance.mKits.containsKey(kit.getClass())) {
                sInstance.mKits.put(kit.getClass(), kit);
                kit.onInit(appContext);
            }
        }
        return sInstance;
    }
}
