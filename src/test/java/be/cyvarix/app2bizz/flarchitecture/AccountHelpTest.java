/*
 * Robolectric tests against the backend server that AppTest starts. Two tests go from the home
 * screen's sign-in to the forgotten-password screen and check whether a reset request reaches the
 * server's password_resets records. The third test opens the general conditions and checks which
 * URL the web view loaded.
 */
package be.cyvarix.app2bizz.flarchitecture;

import android.content.Intent;
import android.webkit.WebView;

import be.cyvarix.app2bizz.flarchitecture.Activity.ForgotPasswordActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.HomeActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.WebViewActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static be.cyvarix.app2bizz.flarchitecture.SignUpTest.codePanel;
import static be.cyvarix.app2bizz.flarchitecture.SignUpTest.tap;
import static be.cyvarix.app2bizz.flarchitecture.SignUpTest.toConditions;
import static be.cyvarix.app2bizz.flarchitecture.SignUpTest.waitForMessage;
import static be.cyvarix.app2bizz.flarchitecture.SignUpTest.waitForPanel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4: forgotten password; J5: general conditions. */
public class AccountHelpTest extends AppTest {

    /**
     * The test clicks sign in and then forgot password on the home screen. It checks that the
     * started intent targets ForgotPasswordActivity and builds that activity from the same intent,
     * so the intent's extras carry over.
     */
    private static ForgotPasswordActivity forgotPassword() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.sign_in);
        click(home, R.id.forgot_password);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
    }

    @Test
    public void forgottenPasswordMailIsAskedFor() throws Exception {
        ForgotPasswordActivity activity = forgotPassword();
        // The address is padded with spaces. The assertion below, that the stored email equals
        // EMAIL, shows the address is trimmed before it is sent.
        type(activity, R.id.edit_text_forgot, " " + EMAIL + " ");
        click(activity, R.id.next_container);
        MaterialDialog dialog = waitForMessage();
        assertEquals(activity.getString(R.string.forgot_password_sent), dialog.getContentView().getText().toString());
        assertEquals(EMAIL, server.db.withArray("password_resets").get(0).path("email").asText());
        // Confirming the dialog finishes the screen.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyAddressSendsNothing() {
        ForgotPasswordActivity activity = forgotPassword();
        // Input made only of spaces counts as empty. No dialog is shown and no reset record
        // reaches the server.
        type(activity, R.id.edit_text_forgot, "  ");
        click(activity, R.id.next_container);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, server.db.withArray("password_resets").size());
    }

    @Test
    public void generalConditionsOpenInTheLanguage() throws Exception {
        // The test starts from the panel that codePanel opens for this code and waits for panel 2
        // before it moves to the conditions.
        HomeActivity home = codePanel("ARCHI1");
        waitForPanel(home, 2);
        toConditions(home);
        tap(home, R.id.general_conditions);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.web_view);
        // The language code sits in the path. Robolectric runs in English by default, hence "en".
        assertEquals("http://app.example/en/general_conditions", shadowOf(webView).getLastLoadedUrl());
    }
}
