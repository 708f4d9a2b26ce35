/*
 * Stand-in for com.crashlytics.android.Crashlytics (crash reporting is a remote service, not served
 * here), written from the app's callers (ArchitectApplication: Fabric.with(this, new Crashlytics())).
 * Instead of uploading, it logs every uncaught exception under the tag "Crashlytics" and then hands
 * it on to the handler that was installed before it.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    private static boolean sHandlerInstalled;

    @Override
    protected void onInit(Context context) {
        synchronized (Crashlytics.class) {
            if (sHandlerInstalled) {
                return;
            }
            sHandlerInstalled = true;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Log.e(TAG, "Crash in thread " + thread.getName(), throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
