/*
 * Exercises MainActivity's bottom-bar tabs against the fake server. startMain signs in, starts
 * MainActivity and waits until the bar holds tab views; tabTags reads their tags in bar order for
 * comparison with MainActivity's tab ids. shown and contains search every window on screen for
 * visible text, which is how tips in popup windows are found outside the activity's own view tree.
 * Tests change the seeded architect's rights or the stored colours, then check tabs, fragments,
 * tips, the permission dialog, and a contact pick that goes on after the activity is recreated.
 */
package be.cyvarix.app2bizz.flarchitecture;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Fragment.ArchitectFragment;
import be.cyvarix.app2bizz.flarchitecture.Fragment.DocumentsFragment;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Widget.ARBottomBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7: the main screen, its tabs by the architect's rights, its tips, and the tab a notification asks for. */
public class MainScreenTest extends AppTest {

    /** A signed-in start, then MainActivity as HomeActivity (or a notification) opens it, once its tabs are built. */
    static MainActivity startMain(Intent intent) throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The bar's tab views may not exist yet when setup returns; the wait ends once the first
        // one is there.
        ARBottomBar bar = (ARBottomBar) main.findViewById(R.id.bottomBar);
        waitFor(() -> bar.getChildCount() > 0);
        return main;
    }

    static MainActivity startMain() throws Exception {
        // An intent with no extras. A notification start adds ARG_PAGE, as
        // notificationPageOpensItsTab does.
        return startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * Each tab view's tag is its tab id, so the list shows which tabs exist and in what order; an
     * empty bar gives an empty list.
     */
    static List<Object> tabTags(MainActivity main) {
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.bottomBar);
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            tags.add(bar.getChildAt(i).getTag());
        }
        return tags;
    }

    /** Whether some window on screen (e.g. a tooltip's popup) shows this text. */
    static boolean shown(String text) {
        // Searches every root view the window manager holds, dialogs and popups included, not only
        // the activity's decor view.
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            if (contains(wm.getRootView(name), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly. A match that is
     * not shown returns false, and the parent loop then carries on through the remaining siblings,
     * so a hidden copy does not mask a visible one elsewhere.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void allRightsGiveFiveTabsInTheArchitectsColour() throws Exception {
        MainActivity main = startMain();
        // With every right granted in the seed, the bar holds architect, contacts, documents,
        // counter and More, in that order.
        assertEquals(java.util.Arrays.<Object>asList(MainActivity.ARCHITECT_TAB_ID, MainActivity.CONTACT_TAB_ID,
                MainActivity.DOCUMENT_TAB_ID, MainActivity.COMPTEUR_TAB_ID, MainActivity.MORE_TAB_ID), tabTags(main));
        // Child 4 is More, and within a tab view child 1 is its title.
        ViewGroup more = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(4);
        TextView title = (TextView) more.getChildAt(1);
        assertEquals(main.getString(R.string.title_more), title.getText().toString());
        assertEquals(Color.parseColor("#2E7D32"), title.getCurrentTextColor());
        // The architect tab's fragment is in the container from the start.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ArchitectFragment);
    }

    @Test
    public void withdrawnRightsHideTheirTabs() throws Exception {
        // Rights are changed on the first seeded architect before MainActivity starts, so the tabs
        // are built from the reduced rights.
        ObjectNode architect = (ObjectNode) server.db.withArray("architects").get(0);
        architect.put("can_manage_contacts", false);
        architect.put("can_manage_counters", false);
        architect.put("can_manage_applications", false);
        architect.put("can_evaluate", false);
        MainActivity main = startMain();
        // Contacts and counters are gone, which leaves three tabs and makes More child 2.
        assertEquals(java.util.Arrays.<Object>asList(MainActivity.ARCHITECT_TAB_ID, MainActivity.DOCUMENT_TAB_ID,
                MainActivity.MORE_TAB_ID), tabTags(main));
        // The evaluate view only becomes GONE after some delay, hence the wait.
        waitFor(() -> main.findViewById(R.id.evaluate).getVisibility() == View.GONE);
        assertTrue(((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(2).performClick());
        idleFor(0);
        // With can_manage_applications false, the More tab keeps the applications container hidden
        // and shows the project container.
        assertEquals(View.GONE, main.findViewById(R.id.container_app).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.container_project).getVisibility());
    }

    @Test
    public void offlineStartBuildsTabsAndArchitectFromTheStoredCopy() throws Exception {
        // architectTab leaves a stored copy of the architect and its rights for the offline start
        // below.
        ArchitectTest.architectTab();
        // Points the API URL property away from the fake server. The second MainActivity then
        // cannot fetch, and must build its tabs and architect details from the stored copy.
        System.setProperty("architect.api.url", "http://127.0.0.1:9");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Five tabs shows that the stored rights were all read back.
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildCount() == 5);
        waitFor(() -> "Atelier Dumont Architectes".equals(ArchitectTest.text(main, R.id.company_name)));
        assertEquals("Claire Dumont", ArchitectTest.text(main, R.id.architect_name));
    }

    @Test
    public void contactsTipShowsOnFirstVisit() throws Exception {
        MainActivity main = startMain();
        String tip = main.getString(R.string.add_contact_here);
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.bottomBar);
        // With all rights, child 1 is the contacts tab.
        assertTrue(bar.getChildAt(1).performClick());
        waitFor(() -> shown(tip));
        // Showing the tip also sets the contact-tip flag in preferences.
        assertTrue(PreferencesHelper.getInstance().getHasShownTutoContact());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab_contact).getVisibility());
    }

    @Test
    public void notificationPageOpensItsTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Page 2 is the third bar position, which is the documents tab when all five tabs are
        // present.
        intent.putExtra(MainActivity.ARG_PAGE, 2);
        MainActivity main = startMain(intent);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DocumentsFragment);
        assertTrue(((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(2).isSelected());
        assertFalse(((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(0).isSelected());
    }

    @Test
    public void withoutStoredColoursTheTipsAndThePermissionInfoStillShow() throws Exception {
        // The colours are removed after the tab is built, so the tips and the dialog below are
        // drawn with no stored primary or secondary colour.
        MainActivity main = ArchitectTest.architectTab();
        PreferencesHelper.getInstance().setPrimaryColor(null);
        PreferencesHelper.getInstance().setSecondaryColor(null);
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.bottomBar);
        assertTrue(bar.getChildAt(1).performClick());
        waitFor(() -> shown(main.getString(R.string.add_contact_here)));
        ((FloatingActionsMenu) main.findViewById(R.id.fab_contact)).expand();
        click(main, R.id.carnet);
        // The permission answer is given directly, with READ_CONTACTS denied, after the carnet tap
        // asked for it. The info dialog then states the consequence.
        main.onRequestPermissionsResult(MainActivity.MULTIPLE_PERMISSIONS_REQUEST_CODE,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        MaterialDialog info = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.permission_denied_consequence), info.getContentView().getText().toString());
        assertTrue(bar.getChildAt(2).performClick());
        waitFor(() -> shown(main.getString(R.string.add_document_here)));
    }

    @Test
    public void contactImportGoesOnInAScreenRebuiltDuringThePrompt() throws Exception {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // company_name may not be inflated yet, so it is null-checked; the architect's company
        // name shows the screen has loaded.
        waitFor(() -> {
            TextView company = (TextView) main.findViewById(R.id.company_name);
            return company != null && "Atelier Dumont Architectes".equals(company.getText().toString());
        });
        assertTrue(((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(1).performClick());
        // Waits until the contacts list shows the seeded contact, so the import starts from a
        // loaded screen.
        waitFor(() -> ContactsTest.rows(main).contains("Anne Martin"));
        ContactFormTest.settle();
        ((FloatingActionsMenu) main.findViewById(R.id.fab_contact)).expand();
        click(main, R.id.carnet);
        // Kept so its request code and permissions can be replayed to the rebuilt activity.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Started intents are queued in order, and each get removes one. Emptying the queue means
        // the check at the end reads the picker intent, not an older start such as the one sign-in
        // made.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what sign-in started
        }

        // The screen turns while the prompt is shown; the rebuilt one gets the answer.
        controller.recreate();
        // The grant is recorded for the application before the result is delivered, so the app's
        // permission state agrees with the GRANTED answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The rebuilt activity, not the destroyed one, goes on to the contact picker.
        assertEquals(Intent.ACTION_PICK, shadowOf(controller.get()).getNextStartedActivity().getAction());
    }
}
