package be.cyvarix.app2bizz.flarchitecture;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import be.cyvarix.app2bizz.flarchitecture.Activity.HomeActivity;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

import backend.ArchitectServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh backend stand-in on this machine, which the app's
 * "architect.api.url" setting points at, and waits for the app's network answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTest {

    public static final String EMAIL = "client@example.com";
    public static final String PASSWORD = "secret123";

    protected ArchitectServer server;

    @Before
    public void startServer() throws Exception {
        // Robolectric keeps static fields from test to test: the app's preferences holder would
        // still hold the previous test's SharedPreferences.
        Field instance = PreferencesHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PreferencesHelper.initialize(RuntimeEnvironment.getApplication());
        server = ArchitectServer.start();
        System.setProperty("architect.api.url", server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lets the main looper run its delayed tasks too (text saves, animations). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in the way a user does (J1) and returns the home screen once it has finished. */
    public static HomeActivity signIn(String email, String password) throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.sign_in);
        type(home, R.id.email, email);
        type(home, R.id.password, password);
        click(home, R.id.next);
        return home;
    }

    /** A signed-in start: the seeded client's session, as J1 stores it. */
    public static void signIn() throws Exception {
        final HomeActivity home = signIn(EMAIL, PASSWORD);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.isFinishing() && PreferencesHelper.getInstance().getPrimaryColor() != null;
            }
        });
    }
}
