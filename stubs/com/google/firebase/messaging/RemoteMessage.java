/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Messaging is only served here
 * in AndroidX builds), written from the app's callers (MyFirebaseMessagingService reads getData()).
 * A message is built from a Bundle, as the push intent's extras arrive: every String extra is a
 * data entry, except the transport's own "google." and "gcm." keys.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> mData;

    public RemoteMessage(Bundle bundle) {
        Map<String, String> data = new LinkedHashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                    data.put(key, (String) value);
                }
            }
        }
        mData = Collections.unmodifiableMap(data);
    }

    public Map<String, String> getData() {
        return mData;
    }
}
