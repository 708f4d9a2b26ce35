/*
 * Receives Firebase Cloud Messaging callbacks. A refreshed registration token is saved through
 * PreferencesHelper, and each incoming data message becomes a system notification. The
 * notification uses the app name as its title and the payload's message as its text, and tapping
 * it opens MainActivity, on a page picked from the payload's type.
 */
package be.cyvarix.app2bizz.flarchitecture.Service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.NotificationCompat;

import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Set;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        PreferencesHelper.getInstance().setFCMToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Both default to empty strings, so a payload missing either key still posts a
        // notification, with blank text and the plain MainActivity intent.
        String type="",message="";
        Map<String,String> notificationUserInfoMap= remoteMessage.getData();
        Set<Map.Entry<String, String>> entries = notificationUserInfoMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            String key = entry.getKey();
            if (key.equals("type")){
                type = entry.getValue();
            } else if (key.equals("message")){
                message = entry.getValue();
            }
        }

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.mipmap.new_icon);
        mBuilder.setContentTitle(getResources().getString(R.string.app_name));
        mBuilder.setColor(ContextCompat.getColor(this,R.color.colorPrimary));

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);

        mBuilder.setStyle(bigTextStyle);
        mBuilder.setContentText(message);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if(soundUri!=null){
            mBuilder.setSound(soundUri);
        }

        Intent resultIntent;
        // Substring match, checked in order: a type such as "new_document" opens page 2, one
        // containing "contact" opens page 1, and a type containing both words takes the document
        // branch. CLEAR_TOP reuses an existing MainActivity instead of stacking another.
        if (type.contains("document")){
            resultIntent = new Intent(this, MainActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            resultIntent.putExtra(MainActivity.ARG_PAGE,2);
        } else if (type.contains("contact")){
            resultIntent = new Intent(this, MainActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            resultIntent.putExtra(MainActivity.ARG_PAGE,1);
        } else {
            resultIntent = new Intent(this, MainActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // The cast keeps only the low 32 bits of the millisecond time, so the id may be negative.
        // It serves as both request code and notification id, so each message gets its own
        // notification, and FLAG_UPDATE_CURRENT cannot overwrite the page extra of an earlier
        // PendingIntent.
        int notifId = (int) System.currentTimeMillis();
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, notifId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setAutoCancel(true);
        // Durations in milliseconds, alternating off and on: wait 100, vibrate 200, pause 100,
        // vibrate 500.
        mBuilder.setVibrate(new long[] { 100, 200, 100, 500});

        mNotificationManager.notify(notifId, mBuilder.build());
    }


}
