/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Messaging is only
 * served here in AndroidX builds), written from the app's callers (MyFirebaseMessagingService
 * overrides onMessageReceived). A plain started Service:
 * - each Intent it is started with (e.g. action ACTION_MESSAGING_EVENT, the payload as String
 *   extras) becomes a RemoteMessage handed to onMessageReceived on the main thread;
 * - when the service is created it hands its registration token to onNewToken. The token is a
 *   random UUID issued on first use and kept in the "com.google.firebase.messaging" preferences.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.UUID;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    private static final String PREFS_NAME = "com.google.firebase.messaging";
    private static final String KEY_TOKEN = "token";

    @Override
    public void onCreate() {
        super.onCreate();
        onNewToken(obtainToken(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelfResult(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called for every message the service is started with.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Called with this installation's token each time the service is created.
     */
    public void onNewToken(String token) {
    }

    private static synchronized String obtainToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
