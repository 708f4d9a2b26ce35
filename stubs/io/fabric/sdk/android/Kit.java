/*
 * Stand-in for Fabric's io.fabric.sdk.android.Kit (the Fabric SDK is not served here), written from
 * the app's callers: a kit is handed to Fabric.with, which starts it once.
 */
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    /**
     * Called once by Fabric.with with the application context.
     */
    protected abstract void onInit(Context context);
}
