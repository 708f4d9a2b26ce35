/*
 * Checks that a data message handed to the messaging service posts one notification, and that
 * tapping it opens the main screen on the tab matching the message type. The messaging token must
 * also reach the server's device_tokens rows when the main screen starts, including a retry after
 * a failed first attempt. push runs the service under Robolectric and returns the intent saved in
 * the notification's content PendingIntent. openedTab launches MainActivity with that intent and
 * reports the tag of the selected bottom-bar child. The registration tests go from the token
 * stored in PreferencesHelper to the row the server holds.
 */
package be.cyvarix.app2bizz.flarchitecture;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Service.MyFirebaseMessagingService;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** J36: a push message becomes a notification that opens its tab; B1: the device is registered. */
public class PushTest extends AppTest {

    /** Firebase hands the service a data message; returns the intent of the notification posted. */
    private static Intent push(String type, String message) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Every earlier notification is cancelled first, so the size check below counts only what
        // this message posts, even when one test pushes twice in a row.
        manager.cancelAll();
        // The intent uses the action Firebase delivers incoming messages with, and carries type
        // and message as plain extras, as a data message would.
        Intent data = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("type", type).putExtra("message", message);
        // create() then startCommand(0, 1) runs the service's start path with this intent on the
        // test thread, with flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, data).create().startCommand(0, 1);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // One message must give exactly one notification, and its text must be the message itself.
        assertEquals(1, all.size());
        assertEquals(message, all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The shadow of the PendingIntent gives back the Intent it was built from, which openedTab
        // checks and launches.
        return shadowOf(all.get(0).contentIntent).getSavedIntent();
    }

    /** Opens the main screen as the notification does; returns the tag of the tab then selected. */
    private static int openedTab(Intent intent) throws Exception {
        // The notification must target MainActivity, or launching it below would test another
        // screen.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.bottomBar);
        // The bar can still be empty right after setup; without this wait the loop finds no child
        // and fails with "no tab selected".
        waitFor(() -> bar.getChildCount() > 0);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).isSelected()) {
                // Each tab view's tag holds its tab id, which callers compare with MainActivity's
                // tab constants.
                return (Integer) bar.getChildAt(i).getTag();
            }
        }
        throw new AssertionError("no tab selected");
    }

    @Test
    public void messagesOpenTheirTab() throws Exception {
        signIn();
        // push cancels the first notification before the second message, so each assertion sees
        // only its own notification.
        assertEquals(MainActivity.CONTACT_TAB_ID, openedTab(push("new_contact", "Un contact a été ajouté.")));
        assertEquals(MainActivity.DOCUMENT_TAB_ID, openedTab(push("new_document", "Un document a été ajouté.")));
    }

    @Test
    public void documentMessageOpensDocumentsWhenContactsAreHidden() throws Exception {
        ((ObjectNode) server.db.withArray("architects").get(0)).put("can_manage_contacts", false);
        signIn();
        assertEquals(MainActivity.DOCUMENT_TAB_ID, openedTab(push("new_document", "Un document a été ajouté.")));
    }

    @Test
    public void deviceTokenIsRegisteredOnTheMainScreen() throws Exception {
        // Creating the service, with no message, is expected to store a token in preferences, as
        // the assertNotNull requires.
        Robolectric.buildService(MyFirebaseMessagingService.class).create();
        String token = PreferencesHelper.getInstance().getFCMToken();
        assertNotNull(token);
        signIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The registration is sent after the main screen starts, so the test polls until the
        // server has a row.
        waitFor(() -> server.db.withArray("device_tokens").size() > 0);
        JsonNode row = server.db.withArray("device_tokens").get(0);
        assertEquals(token, row.path("token").asText());
        assertEquals("android", row.path("device_type").asText());
        // User id 2 is the seeded account signIn uses; SignInTest expects the same id.
        assertEquals(2, row.path("user_id").asLong());
    }

    @Test
    public void aFailedRegistrationIsSentAgainOnTheNextStart() throws Exception {
        ArchitectTest.architectTab();
        Robolectric.buildService(MyFirebaseMessagingService.class).create();
        // Offline: the main screen starts from the stored architect, and the token does not get through.
        System.setProperty("architect.api.url", "http://127.0.0.1:9");
        Robolectric.buildActivity(MainActivity.class).setup();
        // settle lets the failed attempt end before the address is set back, so that attempt
        // cannot reach the real server.
        ContactFormTest.settle();
        System.setProperty("architect.api.url", server.getUrl());
        Robolectric.buildActivity(MainActivity.class).setup();
        // A second start of the main screen, now able to reach the server, must send the stored
        // token again.
        JsonNode row = ArchitectTest.waitForEntries(server, "device_tokens", 1).get(0);
        assertEquals(PreferencesHelper.getInstance().getFCMToken(), row.path("token").asText());
    }
}
