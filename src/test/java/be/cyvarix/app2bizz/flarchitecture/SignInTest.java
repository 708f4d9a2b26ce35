/*
 * Drives the sign-in screen and the API client against the test server. A seeded account ends on
 * the main screen with its session fields stored in PreferencesHelper. Colours without '#' or
 * missing still sign in, and a wrong password shows the server's own text. An empty password sends
 * nothing, a refusal reaches a callback that has no screen as code 401, and a reply cut off
 * mid-body closes the loading dialog. Answers arrive on another thread, so tests poll with
 * waitFor, and a null session token marks a sign-in that stored nothing.
 */
package be.cyvarix.app2bizz.flarchitecture;

import android.app.Dialog;
import android.content.Intent;

import be.cyvarix.app2bizz.flarchitecture.Activity.HomeActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Api.ApiRetriever;
import be.cyvarix.app2bizz.flarchitecture.Api.ResponseCallback;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Response.ErrorResponse;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J1: sign in with e-mail and password. */
public class SignInTest extends AppTest {

    @Test
    public void seededAccountLandsOnMainScreenWithSession() throws Exception {
        // signIn(email, password) returns once the form is submitted; the server's answer comes
        // later, so the test polls until the home screen is finishing.
        final HomeActivity home = signIn(EMAIL, PASSWORD);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.isFinishing();
            }
        });
        // The next started activity shows where the home screen sent the user after a good answer.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        PreferencesHelper prefs = PreferencesHelper.getInstance();
        assertNotNull(prefs.getToken());
        assertEquals(EMAIL, prefs.getUserEmail());
        // The seeded account is user 2 of architect 1, whose primary colour is expected as
        // "#2E7D32".
        assertEquals(Long.valueOf(2), prefs.getUserId());
        assertEquals(Long.valueOf(1), prefs.getArchitectId());
        assertEquals("#2E7D32", prefs.getPrimaryColor());
    }

    /** An architect's colour without '#' and no second colour, then no colour at all, still sign in. */
    @Test
    public void architectColoursWithoutHashOrMissingSignIn() throws Exception {
        ObjectNode architect = (ObjectNode) server.db.withArray("architects").get(0);
        // The colour is stored without '#', and the assertion after sign-in expects it back as
        // "#2E7D32".
        architect.put("primary_color", "2E7D32");
        architect.remove("secondary_color");
        signIn();
        assertEquals("#2E7D32", PreferencesHelper.getInstance().getPrimaryColor());
        assertNull(PreferencesHelper.getInstance().getSecondaryColor());
        // A second sign-in with no primary colour at all must clear the stored colour, not keep
        // the "#2E7D32" from the first sign-in.
        architect.remove("primary_color");
        final HomeActivity home = signIn(EMAIL, PASSWORD);
        waitFor(() -> home.isFinishing());
        assertNull(PreferencesHelper.getInstance().getPrimaryColor());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        final HomeActivity home = signIn(EMAIL, "wrong");
        // The loading dialog (with its progress bar) opens first; the error dialog follows the answer.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // A MaterialDialog with no progress bar is the error dialog, not the loading
                // dialog that shows first.
                return dialog instanceof MaterialDialog && ((MaterialDialog) dialog).getProgressBar() == null;
            }
        });
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The content is the server's message shown as is, not a text of the app's own.
        assertEquals("Adresse e-mail ou mot de passe incorrect.", dialog.getContentView().getText().toString());
        assertFalse(home.isFinishing());
        // A null token proves the refused attempt stored no session.
        assertNull(PreferencesHelper.getInstance().getToken());
    }

    @Test
    public void emptyPasswordSendsNothing() throws Exception {
        HomeActivity home = signIn(EMAIL, "");
        // No request is expected, so there is no answer to wait for. A fixed pause plus idling
        // gives a request sent by mistake time to finish before the checks.
        Thread.sleep(300);
        idleFor(100);
        assertNull(PreferencesHelper.getInstance().getToken());
        assertFalse(home.isFinishing());
    }

    /** A callback made with the answer's class only, and no screen, still learns of a refusal. */
    @Test
    public void refusalReachesACallbackWithoutScreen() throws Exception {
        // The one-element array lets the anonymous callback write the status back to the test; 0
        // means it has not been called yet.
        final int[] failed = {0};
        // The callback is built from the response class only, with no activity, so the failure
        // path must work without a screen.
        ApiRetriever.getInstance().login(EMAIL, "wrong", new ResponseCallback<ErrorResponse>(ErrorResponse.class) {
            @Override
            public void onFailure(String response, int code) {
                failed[0] = code;
            }
        });
        waitFor(() -> failed[0] != 0);
        // 401 is the status the server gives for a wrong password.
        assertEquals(401, failed[0]);
    }

    /** An answer that breaks off in its body ends the loading like a lost connection. */
    @Test
    public void answerBrokenOffClosesTheLoadingDialog() throws Exception {
        final ServerSocket cut = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread answer = new Thread(() -> {
            try (Socket socket = cut.accept()) {
                // The header promises 100 bytes, but only a short JSON fragment follows before
                // output is shut down, so the client reads a body that ends early.
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"user\":".getBytes(StandardCharsets.UTF_8));
                socket.shutdownOutput();
                // Draining the request until end of stream keeps the socket open until the app
                // closes its side.
                while (socket.getInputStream().read() != -1) {
                    // the request, until the app lets the connection go
                }
            } catch (IOException e) {
                // the app closed the connection
            }
        });
        // As a daemon, this thread cannot keep the JVM alive if the app never connects.
        answer.setDaemon(true);
        answer.start();
        // The app is pointed at the local socket instead of the test server for this one sign-in.
        System.setProperty("architect.api.url", "http://127.0.0.1:" + cut.getLocalPort());
        HomeActivity home = signIn(EMAIL, PASSWORD);
        // The loading dialog closing shows that the broken answer ended the request as a lost
        // connection would.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isFinishing());
        assertNull(PreferencesHelper.getInstance().getToken());
        // Closing the server socket frees the port for later tests.
        cut.close();
    }
}
