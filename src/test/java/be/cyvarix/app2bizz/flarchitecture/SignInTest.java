package be.cyvarix.app2bizz.flarchitecture;

import android.app.Dialog;
import android.content.Intent;

import be.cyvarix.app2bizz.flarchitecture.Activity.HomeActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

import com.afollestad.materialdialogs.MaterialDialog;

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
        final HomeActivity home = signIn(EMAIL, PASSWORD);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.isFinishing();
            }
        });
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        PreferencesHelper prefs = PreferencesHelper.getInstance();
        assertNotNull(prefs.getToken());
        assertEquals(EMAIL, prefs.getUserEmail());
        assertEquals(Long.valueOf(2), prefs.getUserId());
        assertEquals(Long.valueOf(1), prefs.getArchitectId());
        assertEquals("#2E7D32", prefs.getPrimaryColor());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        final HomeActivity home = signIn(EMAIL, "wrong");
        // The loading dialog (with its progress bar) opens first; the error dialog follows the answer.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof MaterialDialog && ((MaterialDialog) dialog).getProgressBar() == null;
            }
        });
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Adresse e-mail ou mot de passe incorrect.", dialog.getContentView().getText().toString());
        assertFalse(home.isFinishing());
        assertNull(PreferencesHelper.getInstance().getToken());
    }

    @Test
    public void emptyPasswordSendsNothing() throws Exception {
        HomeActivity home = signIn(EMAIL, "");
        Thread.sleep(300);
        idleFor(100);
        assertNull(PreferencesHelper.getInstance().getToken());
        assertFalse(home.isFinishing());
    }
}
