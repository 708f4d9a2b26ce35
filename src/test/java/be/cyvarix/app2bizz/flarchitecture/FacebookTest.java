/*
 * Drives HomeActivity's Facebook sign-in from the point after the SDK's own login screen.
 * facebook() taps the button, checks that FacebookActivity was asked for, then hands HomeActivity
 * a made-up LoginResult. ShadowGraphRequest answers the app's GraphRequest for the profile from
 * the static me field, which facebook() sets just before onSuccess, so each test chooses the
 * profile the app sees. The tests cover four cases: a sign-in to a known account, the three-panel
 * sign-up for a new address, a sign-up the server refuses, and a profile without an e-mail. Each
 * checks preferences and the fake server's users array.
 */
package be.cyvarix.app2bizz.flarchitecture;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import be.cyvarix.app2bizz.flarchitecture.Activity.HomeActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;

import static be.cyvarix.app2bizz.flarchitecture.SignUpTest.tap;
import static be.cyvarix.app2bizz.flarchitecture.SignUpTest.panel;
import static be.cyvarix.app2bizz.flarchitecture.SignUpTest.fill;
import static be.cyvarix.app2bizz.flarchitecture.SignUpTest.waitForMessage;
import static be.cyvarix.app2bizz.flarchitecture.SignUpTest.waitForPanel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * J3: Facebook sign-in / sign-up, from the point where the Facebook SDK hands its login result to
 * HomeActivity. Graph /me can't be reached: the shadow below answers the app's own GraphRequest
 * with the profile the test sets, through the request's own callback, as the SDK would.
 */
@Config(shadows = FacebookTest.ShadowGraphRequest.class)
public class FacebookTest extends AppTest {

    @Implements(GraphRequest.class)
    public static class ShadowGraphRequest {
        /**
         * Profile returned for every GraphRequest. It is static because Robolectric makes a new
         * shadow for each request instance. It stays set between tests, and executeAsync
         * dereferences it, so it must be assigned before any request runs.
         */
        static JSONObject me;
        /**
         * Gives the real GraphRequest this shadow stands behind, so the response and the callback
         * belong to the app's own request.
         */
        @RealObject
        GraphRequest request;

        /**
         * Replaces the network call. It builds a GraphResponse around me and delivers it through
         * the request's own callback, returning null where a running task would be returned.
         */
        @Implementation
        public GraphRequestAsyncTask executeAsync() throws Exception {
            // The (request, connection, raw text, JSONObject) constructor is fetched with
            // getDeclaredConstructor and opened with setAccessible so it can be called whatever
            // its access. The connection is passed as null.
            Constructor<GraphResponse> c = GraphResponse.class.getDeclaredConstructor(
                    GraphRequest.class, HttpURLConnection.class, String.class, JSONObject.class);
            c.setAccessible(true);
            final GraphResponse response = c.newInstance(request, null, me.toString(), me);
            // Posted to the main looper instead of called here, so the callback runs after
            // onSuccess has returned, on the UI thread, as an asynchronous reply would; tests then
            // wait for its effects.
            new Handler(Looper.getMainLooper()).post(() -> request.getCallback().onCompleted(response));
            return null;
        }
    }

    /** The user taps the Facebook button and Facebook answers with this profile. */
    private static HomeActivity facebook(String profile) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.facebook);
        // The tap only asks for FacebookActivity, which never runs; its outcome is supplied below
        // through onSuccess.
        assertEquals(FacebookActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Must come before onSuccess, because the Graph request that onSuccess triggers is
        // answered from this field.
        ShadowGraphRequest.me = new JSONObject(profile);
        // The token string fb-token, with made-up app and user ids and two granted permissions;
        // the other fields are left null. Tests later expect fb-token as the account's
        // facebook_token.
        AccessToken token = new AccessToken("fb-token", "1234", "42", Arrays.asList("public_profile", "email"),
                null, null, null, null, null);
        // Called directly, in place of the SDK's login callback; the granted set holds email and
        // the declined set is empty.
        home.onSuccess(new LoginResult(token, Collections.singleton("email"), Collections.<String>emptySet()));
        return home;
    }

    @Test
    public void knownEmailSignsIn() throws Exception {
        HomeActivity home = facebook("{\"email\":\"" + EMAIL + "\",\"first_name\":\"Marc\",\"last_name\":\"Petit\"}");
        // EMAIL belongs to an existing account, so no sign-up panels appear. HomeActivity finishes
        // once signed in and starts MainActivity.
        waitFor(home::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Session values come from the server's answer for EMAIL, whose seeded account has id 2.
        // The server also records the login's Facebook token on that account.
        assertEquals(EMAIL, PreferencesHelper.getInstance().getUserEmail());
        assertEquals(Long.valueOf(2), PreferencesHelper.getInstance().getUserId());
        assertEquals("fb-token", userByEmail(EMAIL).path("facebook_token").asText());
    }

    @Test
    public void unknownEmailSignsUpWithCode() throws Exception {
        HomeActivity home = signUpToConditions();
        // This tap on the conditions panel submits the sign-up, and success finishes HomeActivity.
        tap(home, R.id.next);
        waitFor(home::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The new account holds the Facebook names, client type, architect 1 found from the code
        // ARCHI1, and the Facebook token. The stored session token must equal the auth_token the
        // server gave the account.
        JsonNode user = userByEmail("lea@example.com");
        assertEquals("Léa", user.path("firstname").asText());
        assertEquals("Dubois", user.path("lastname").asText());
        assertEquals("client", user.path("client_type").asText());
        assertEquals(1, user.path("architect_id").asLong());
        assertEquals("fb-token", user.path("facebook_token").asText());
        assertEquals("lea@example.com", PreferencesHelper.getInstance().getUserEmail());
        assertEquals(user.path("auth_token").asText(), PreferencesHelper.getInstance().getToken());
    }

    @Test
    public void refusedSignUpClosesTheLoadingDialog() throws Exception {
        HomeActivity home = signUpToConditions();
        // Added after the panels were passed, so the address is only found taken when the final
        // sign-up is sent, and the server refuses it.
        server.db.withArray("users").addObject().put("id", 99).put("email", "lea@example.com");
        tap(home, R.id.next);
        MaterialDialog message = waitForMessage();
        assertEquals("Cette adresse e-mail est déjà utilisée.", message.getContentView().getText().toString());
        // Every shown dialog is checked. A MaterialDialog with a progress bar is the loading one,
        // and it must no longer be showing once the error message is up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("loading dialog left open", ((MaterialDialog) dialog).getProgressBar() != null && dialog.isShowing());
        }
        assertFalse(home.isFinishing());
    }

    @Test
    public void noEmailAsksForOne() throws Exception {
        // A profile without an e-mail stops the flow at a message instead of the sign-up panels,
        // and HomeActivity stays open.
        HomeActivity home = facebook("{\"first_name\":\"Léa\",\"last_name\":\"Dubois\"}");
        MaterialDialog dialog = waitForMessage();
        assertEquals("Votre compte Facebook doit avoir une adresse e-mail pour vous inscrire.", dialog.getContentView().getText().toString());
        assertEquals(Color.parseColor("#F9A825"), dialog.getActionButton(DialogAction.POSITIVE).getCurrentTextColor());
        assertFalse(home.isFinishing());
    }

    /** Unknown e-mail: code 8 leads to the Facebook sign-up flow (code, prefilled names, conditions). */
    private HomeActivity signUpToConditions() throws Exception {
        // Panel 1 takes the architect code, panel 2 shows the names prefilled from the Facebook
        // profile, and panel 3 holds the conditions. The method stops on panel 3 without the final
        // tap, which each caller makes after its own setup.
        HomeActivity home = facebook("{\"email\":\"lea@example.com\",\"first_name\":\"Léa\",\"last_name\":\"Dubois\"}");
        waitForPanel(home, 1);
        fill(home, R.id.edit_text, "ARCHI1");
        tap(home, R.id.next);
        waitForPanel(home, 2);
        assertEquals("Léa", ((EditText) panel(home).findViewById(R.id.firstname)).getText().toString());
        assertEquals("Dubois", ((EditText) panel(home).findViewById(R.id.lastname)).getText().toString());
        tap(home, R.id.next);
        waitForPanel(home, 3);
        return home;
    }

    /**
     * Scans the fake server's users in order for the first entry with this e-mail. A missing
     * account fails the test with the address in the message instead of returning null.
     */
    private JsonNode userByEmail(String email) {
        for (JsonNode user : server.db.withArray("users")) {
            if (email.equals(user.path("email").asText())) {
                return user;
            }
        }
        throw new AssertionError("no account " + email);
    }
}
