package be.cyvarix.app2bizz.flarchitecture.Helper;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * Identifier of this installation, sent to the backend as "device_id". It is made once and kept
 * in the preferences, so every request sends the same value.
 */
public class DeviceID {

    /**
     * ANDROID_ID value that many devices share because of an old firmware bug, so it identifies
     * nothing.
     */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    /**
     * Returns the stored id. The first call stores the device's ANDROID_ID, or a random UUID when
     * that is missing or is the shared broken value.
     */
    public static synchronized String getID(Context context) {
        // initialize only creates the helper when no one did it before, so this also works when
        // called before the application set it up.
        PreferencesHelper preferences = PreferencesHelper.initialize(context);
        String id = preferences.getDeviceID();
        if (id == null || id.isEmpty()) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id == null || id.isEmpty() || BROKEN_ANDROID_ID.equals(id)) {
                id = UUID.randomUUID().toString();
            }
            preferences.setDeviceID(id);
        }
        return id;
    }
}
