/*
 * Walks the home screen's sign-up pager against the test server. An architect code is entered, and
 * a good answer brings the architect's cover and colours and moves from the code panel to the info
 * panel. Three taps of next then lead through the credentials and conditions panels, and the last
 * one creates the user and opens the main screen. The static helpers read the panel shown now
 * through HomeAdapter's fragment, fill and tap views in it, and wait for a page index or a
 * non-loading dialog. As the waits show, 1 is the code panel, 2 info, 3 credentials and 4
 * conditions.
 */
package be.cyvarix.app2bizz.flarchitecture;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import be.cyvarix.app2bizz.flarchitecture.Activity.HomeActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Adapter.HomeAdapter;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: sign up with an architect code; J6: how to get a code. */
public class SignUpTest extends AppTest {

    static ViewPager pager(HomeActivity home) {
        // The home screen keeps its panels in this ViewPager; its current item tells which panel
        // the user sees.
        return (ViewPager) home.findViewById(R.id.view_pager);
    }

    /** The view of the panel the user sees now (every panel has its own next/previous). */
    static View panel(HomeActivity home) {
        ViewPager pager = pager(home);
        // Each panel is its own fragment with its own next and previous buttons. Looking ids up in
        // the current fragment's view, not the activity, avoids finding the same id on another
        // panel.
        return ((HomeAdapter) pager.getAdapter()).getFragmentAt(pager.getCurrentItem()).getView();
    }

    static void fill(HomeActivity home, int id, String text) {
        ((EditText) panel(home).findViewById(id)).setText(text);
    }

    static void tap(HomeActivity home, int id) {
        // performClick returns false when the view has no click listener, so the assert catches an
        // unwired button. Idling the main looper then runs whatever the click posted.
        assertTrue(panel(home).findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForPanel(HomeActivity home, int position) throws Exception {
        // A panel change can wait for the server's answer, so the current item is polled.
        waitFor(() -> pager(home).getCurrentItem() == position);
    }

    /** Waits for a dialog that is not a loading dialog (the answer's message). */
    static MaterialDialog waitForMessage() throws Exception {
        // The loading dialog is also a MaterialDialog, but with a progress bar; requiring none
        // skips it and waits for the answer's message.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getProgressBar() == null);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static HomeActivity codePanel(String code) {
        // Each call builds a fresh home screen, which starts on panel 0.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // sign_up is on the first screen and is reached through the activity, before the pager is
        // on the code panel.
        click(home, R.id.sign_up);
        fill(home, R.id.edit_text, code);
        tap(home, R.id.next);
        return home;
    }

    /** From the info panel (code accepted) to the general conditions panel. */
    static void toConditions(HomeActivity home) throws Exception {
        fill(home, R.id.firstname, "Jean");
        fill(home, R.id.lastname, "Martin");
        // The workshop choice sets the client type; the account check expects "workshop" in
        // client_type.
        panel(home).findViewById(R.id.workshop).performClick();
        tap(home, R.id.next);
        // The info panel's next leads to panel 3, for e-mail and password.
        waitForPanel(home, 3);
        fill(home, R.id.email, "jean@example.com");
        fill(home, R.id.password, "motdepasse");
        tap(home, R.id.next);
        // The credentials' next leads to panel 4, the general conditions; callers tap next there
        // to create the account.
        waitForPanel(home, 4);
    }

    @Test
    public void validCodeShowsBrandingAndCreatesTheAccount() throws Exception {
        HomeActivity home = codePanel("ARCHI1");
        // The code's answer is needed before panel 2 shows, so the test waits for it.
        waitForPanel(home, 2);
        View cover = home.findViewById(R.id.background);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // The cover's tag is the image loader's request; its private field "model" holds the URL
        // it was asked to load, read here by reflection.
        Field model = cover.getTag().getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals("http://app.example/system/users/covers/000/000/001/original/cover.jpg", model.get(cover.getTag()));
        assertEquals("#2E7D32", PreferencesHelper.getInstance().getPrimaryColor());
        assertEquals("#A5D6A7", PreferencesHelper.getInstance().getSecondaryColor());

        toConditions(home);
        // The tap on the conditions panel sends the sign-up; the home screen finishing means it
        // succeeded.
        tap(home, R.id.next);
        waitFor(home::isFinishing);

        // The new account is the last row of users, added after the seeded ones.
        JsonNode user = server.db.withArray("users").get(server.db.withArray("users").size() - 1);
        assertEquals("jean@example.com", user.path("email").asText());
        assertEquals("Jean", user.path("firstname").asText());
        assertEquals("Martin", user.path("lastname").asText());
        assertEquals("workshop", user.path("client_type").asText());
        assertEquals(1, user.path("architect_id").asLong());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("jean@example.com", PreferencesHelper.getInstance().getUserEmail());
        // The session token and user id in preferences must be the new user's, taken from the
        // server's row.
        assertEquals(user.path("auth_token").asText(), PreferencesHelper.getInstance().getToken());
        assertEquals(Long.valueOf(user.path("id").asLong()), PreferencesHelper.getInstance().getUserId());
    }

    @Test
    public void colourWithoutHashAndNoSecondColourStoresNoSecondColour() throws Exception {
        ObjectNode architect = (ObjectNode) server.db.withArray("architects").get(0);
        // A primary colour without '#' and no secondary colour: the code answer must store
        // "#2E7D32" and leave the secondary colour null.
        architect.put("primary_color", "2E7D32");
        architect.remove("secondary_color");
        HomeActivity home = codePanel("ARCHI1");
        waitForPanel(home, 2);
        assertEquals("#2E7D32", PreferencesHelper.getInstance().getPrimaryColor());
        assertNull(PreferencesHelper.getInstance().getSecondaryColor());
    }

    @Test
    public void codeAnswerAfterLeavingTheScreenIsDropped() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        click(home, R.id.sign_up);
        fill(home, R.id.edit_text, "ARCHI1");
        // The tap and the teardown run while this test holds server.db's monitor, so a server that
        // locks the same object to answer cannot reply before the screen is destroyed.
        synchronized (server.db) {
            tap(home, R.id.next);
            controller.pause().stop().destroy();
        }
        // settle lets the late answer arrive. The test passes if handling it on the destroyed
        // screen throws nothing.
        ContactFormTest.settle();
    }

    @Test
    public void unknownCodeIsRefused() throws Exception {
        HomeActivity home = codePanel("NOPE");
        MaterialDialog dialog = waitForMessage();
        assertEquals("Ce code architecte n'existe pas.", dialog.getContentView().getText().toString());
        // A refused code leaves the pager on the code panel, item 1.
        assertEquals(1, pager(home).getCurrentItem());
        assertFalse(home.isFinishing());
    }

    @Test
    public void noCodeDialogFromFirstAndCodePanels() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The dialog's positive button is expected in this yellow.
        int yellow = Color.parseColor("#F9A825");
        // The same dialog is reachable from the first screen's no_info and, after sign_up, from
        // the code panel's ask_code.
        click(home, R.id.no_info);
        assertHowToGetACode((MaterialDialog) ShadowDialog.getLatestDialog(), yellow);
        click(home, R.id.sign_up);
        tap(home, R.id.ask_code);
        assertHowToGetACode((MaterialDialog) ShadowDialog.getLatestDialog(), yellow);
    }

    private static void assertHowToGetACode(MaterialDialog dialog, int color) {
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Pas de code ?", dialog.getTitleView().getText().toString());
        assertEquals("Le code vous est fourni par votre architecte. Demandez-le-lui pour créer votre compte.",
                dialog.getContentView().getText().toString());
        assertEquals(color, dialog.getActionButton(DialogAction.POSITIVE).getCurrentTextColor());
        // Dismissing the first dialog before the second check means a dialog still showing there
        // is the new one.
        dialog.dismiss();
    }
}
