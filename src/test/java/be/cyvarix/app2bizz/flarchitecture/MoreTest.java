/*
 * Drives the More tab of MainActivity, reached through moreTab after architectTab has stored the
 * architect. Each action is checked against the fake server, the local database and preferences.
 * Screens the app only asks to start, such as the recommend screen, are built by hand from the
 * recorded intent. ArchitectTest.waitForEntries waits until the server has collected records,
 * which is how recommendations and page views are read back.
 */
package be.cyvarix.app2bizz.flarchitecture;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import be.cyvarix.app2bizz.flarchitecture.Activity.HomeActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.RecommandArchitect;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static be.cyvarix.app2bizz.flarchitecture.ArchitectTest.architectTab;
import static be.cyvarix.app2bizz.flarchitecture.ArchitectTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More tab: J10 recommend, J33 useful applications, J34 tutorial, J35 log out; B2 page views. */
public class MoreTest extends AppTest {

    /** Main screen on the More tab, the architect stored by the architect tab first. */
    static MainActivity moreTab() throws Exception {
        MainActivity main = architectTab();
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.bottomBar);
        // More is taken as the last tab, as it is in both tab layouts MainScreenTest checks.
        assertTrue(bar.getChildAt(bar.getChildCount() - 1).performClick());
        idleFor(0);
        return main;
    }

    @Test
    public void recommendingTheOnlyMemberFromMoreReachesTheArchitect() throws Exception {
        // Members are removed from the highest index down, 2 then 1, so the first removal does not
        // shift the other. That leaves only member 0, whose id is 101.
        ArrayNode members = ((ObjectNode) server.db.withArray("architects").get(0)).withArray("members");
        members.remove(2);
        members.remove(1);
        MainActivity main = moreTab();
        click(main, R.id.recommand);
        // Robolectric only records the start, so the recommend screen is built from that intent
        // and gets its extras.
        Intent intent = shadowOf(main).getNextStartedActivity();
        RecommandArchitect recommend = Robolectric.buildActivity(RecommandArchitect.class, intent).setup().get();
        type(recommend, R.id.edit_text_recommand, "ami@example.com");
        click(recommend, R.id.next_container);
        // With a single member there is nothing to choose, and the recommendation names member
        // 101.
        ArrayNode recommendations = ArchitectTest.waitForEntries(server, "recommendations", 1);
        assertEquals(101, recommendations.get(0).path("member_id").asLong());
    }

    @Test
    public void usefulApplicationsAreShownAndStored() throws Exception {
        MainActivity main = moreTab();
        click(main, R.id.useful_applications);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        // The list fills from the server later, so the test waits for all three seeded
        // applications.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        idleFor(0);
        assertEquals("MyMinfin", ((android.widget.TextView) list.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.name)).getText().toString());
        // The fetched applications are also saved to the local database.
        assertEquals(3, ArchitectApplication.getDBApplications().size());
        // Row 2 is the third application. Tapping it opens that application's store page as an
        // ACTION_VIEW.
        tapRow(main, 2);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=be.example.pret", store.getDataString());
    }

    @Test
    public void tutorialPagesShowAgainAfterLeavingAndTipsCanBeReset() throws Exception {
        MainActivity main = moreTab();
        String first = main.getString(R.string.tuto_1_title);
        // Two visits: after Back on the first, the pager must again show seven pages, seven
        // indicator dots and the first page's title.
        for (int visit = 0; visit < 2; visit++) {
            click(main, R.id.tutorial);
            idleFor(100);
            ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
            assertEquals(7, pager.getAdapter().getCount());
            assertEquals(7, ((ViewGroup) main.findViewById(R.id.circle_indicator)).getChildCount());
            assertTrue("visit " + visit, MainScreenTest.shown(first));
            if (visit == 0) {
                click(main, R.id.back);
            }
        }
        // By this point the recommend tip is recorded as shown. rewatch clears it along with the
        // contact and document tip flags, then shows a dialog telling the user to navigate to see
        // them.
        assertTrue(PreferencesHelper.getInstance().getHasShownTutoRecommand());
        click(main, R.id.rewatch);
        assertFalse(PreferencesHelper.getInstance().getHasShownTutoRecommand());
        assertFalse(PreferencesHelper.getInstance().getHasShownTutoContact());
        assertFalse(PreferencesHelper.getInstance().getHasShownTutoDocument());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.navigate_to_see), dialog.getContentView().getText().toString());
    }

    @Test
    public void logOutClearsTheSessionAndOpensHome() throws Exception {
        MainActivity main = moreTab();
        click(main, R.id.deconnect);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Log out waits for confirmation, and the positive button carries it out.
        assertTrue(dialog.getActionButton(DialogAction.POSITIVE).performClick());
        idleFor(0);
        // The session values and the locally stored architect and members are cleared, and
        // HomeActivity replaces MainActivity.
        assertNull(PreferencesHelper.getInstance().getToken());
        assertNull(PreferencesHelper.getInstance().getUserEmail());
        assertEquals(0, ArchitectApplication.daoSession.getArchitectDao().count());
        assertEquals(0, ArchitectApplication.daoSession.getMemberDao().count());
        assertTrue(main.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screensReportPageViews() throws Exception {
        architectTab();
        // The architect tab reports the first page view. Building RecommandArchitect reports the
        // second, tagged with user 2, the signed-in user.
        ArchitectTest.waitForEntries(server, "page_views", 1);
        Robolectric.buildActivity(RecommandArchitect.class).setup();
        ArrayNode views = ArchitectTest.waitForEntries(server, "page_views", 2);
        assertEquals(2, views.get(1).path("user_id").asLong());
    }
}
