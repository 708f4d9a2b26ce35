/*
 * Robolectric tests of MainActivity's contacts tab: the list grouped by category, refresh, search,
 * folding, delete and hide by swipe, the detail screen, and what happens when answers come late or
 * the server is stopped. rows lays the RecyclerView out at a fixed large size and turns each child
 * into a string, a header as "# name" and a contact as its name, so whole lists compare against
 * SEEDED. openContacts, rows, row and text are also used by ContactFormTest, and contact looks a
 * contact up in server.db by id.
 */
package be.cyvarix.app2bizz.flarchitecture;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.Activity.DetailContactActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Fragment.ContactsFragment;
import be.cyvarix.app2bizz.flarchitecture.Model.Contact;

import backend.ArchitectServer;

import com.daimajia.swipe.SwipeLayout;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11, J12, J13, J17: the contacts tab. */
public class ContactsTest extends AppTest {

    /**
     * The list as laid out from the server's data: each header is followed by its contacts, the
     * architect's team first under Architecte; eleven rows in all.
     */
    static final List<String> SEEDED = Arrays.asList("# Architecte", "Claire Dumont", "Thomas Renard", "Émilie Lambert",
            "# Entrepreneurs", "Marc Dubois", "Sophie Lejeune", "# Famille", "Anne Martin", "# Fournisseurs", "Luc Peeters");

    /** A signed-in start on the contacts tab, once the list shows the given row. */
    static MainActivity openContacts(final String shown) throws Exception {
        signIn();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than one child in the bottom bar means the tabs have been built.
                return ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildCount() > 1;
            }
        });
        // Tab 1 is the contacts tab.
        tab(main, 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(main).contains(shown);
            }
        });
        return main;
    }

    static void tab(MainActivity main, int position) {
        assertTrue(((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(position).performClick());
        // idleFor then runs what the click queued on the main looper.
        idleFor(100);
    }

    static ContactsFragment fragment(MainActivity main) {
        // Returns the first ContactsFragment among the activity's fragments, and fails the test
        // when none is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactsFragment) {
                return (ContactsFragment) f;
            }
        }
        throw new AssertionError("no contacts fragment");
    }

    /** The list laid out in full: "# category" headers and contact names. */
    static List<String> rows(MainActivity main) {
        RecyclerView rv = (RecyclerView) fragment(main).getView().findViewById(R.id.recycler_view);
        // Without an item animator, added and removed rows take their place at once instead of
        // lingering as animating children.
        rv.setItemAnimator(null);
        // An exact 1080 by 20000 pixel size lays out every row, as long as they fit in that
        // height, so the children are the whole list rather than a screenful.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            TextView title = (TextView) row.findViewById(R.id.title);
            // Headers have a title view and contacts a name view; the Famille header, for example,
            // becomes "# Famille".
            out.add(title != null ? "# " + title.getText() : ((TextView) row.findViewById(R.id.name)).getText().toString());
        }
        return out;
    }

    static View row(MainActivity main, String name) {
        RecyclerView rv = (RecyclerView) fragment(main).getView().findViewById(R.id.recycler_view);
        // Called only to force the full layout, so the child order matches rows.
        rows(main);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView text = (TextView) rv.getChildAt(i).findViewById(R.id.name);
            if (text != null && name.equals(text.getText().toString())) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not shown");
    }

    static View header(MainActivity main, String title) {
        RecyclerView rv = (RecyclerView) fragment(main).getView().findViewById(R.id.recycler_view);
        // The child index equals the index in rows, since rows reads the children in order; a
        // title that is not shown gives -1, getChildAt returns null and the lookup throws a
        // NullPointerException.
        return rv.getChildAt(rows(main).indexOf(title)).findViewById(R.id.container);
    }

    static JsonNode contact(ArchitectServer server, long id) {
        // A linear scan of the server's contacts; null means no contact has that id, which is how
        // a deletion is checked.
        for (JsonNode c : server.db.withArray("contacts")) {
            if (c.path("id").asLong() == id) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void listsContactsByCategoryWithTheTeamAndKeepsThemForTheNextStart() throws Exception {
        final MainActivity main = openContacts("Anne Martin");
        assertEquals(SEEDED, rows(main));

        // Pull to refresh: a contact added meanwhile shows up.
        ObjectNode added = server.db.withArray("contacts").addObject();
        // Category 2 is the last group, so Paul Janssens lands at the end of the list, as
        // refreshed below expects.
        added.put("id", 9).put("firstname", "Paul").put("lastname", "Janssens").put("user_id", 1)
                .put("contact_category_id", 2).putArray("hidden_for");
        // The refresh listener is called directly, as a pull would.
        refresh(main);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(main).contains("Paul Janssens");
            }
        });
        List<String> refreshed = new ArrayList<>(SEEDED);
        refreshed.add("Paul Janssens");
        assertEquals(refreshed, rows(main));

        // Next start, the backend out of reach: the list comes from the database.
        server.stop();
        // A new MainActivity after server.stop has to show the rows the previous one stored.
        final MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewGroup) next.findViewById(R.id.bottomBar)).getChildCount() > 1;
            }
        });
        tab(next, 1);
        assertEquals(refreshed, rows(next));
        // Searching offline reads the stored team and contacts.
        SearchView search = search(next);
        search.setQuery("mar", false);
        // Matching ignores case: "mar" finds Anne Martin and Marc Dubois, listed under a single
        // Résultats header.
        assertEquals(Arrays.asList("# Résultats", "Anne Martin", "Marc Dubois"), rows(next));
        search.setQuery("", false);
        // Clearing the query brings back the full list.
        assertEquals(refreshed.size(), rows(next).size());
    }

    static void refresh(MainActivity main) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) fragment(main).getView().findViewById(R.id.swipe_refresh_layout);
        // SwipeRefreshLayout keeps its listener in the private mListener field; calling onRefresh
        // on it skips the gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void contactsOfACategoryWithALargeIdAreListed() throws Exception {
        // Adds category 200, owned by user 2, and moves contact 4, Anne Martin, into it, so
        // openContacts waits for another row.
        server.db.withArray("contact_categories").addObject().put("id", 200).put("name", "Voisins").put("user_id", 2);
        ((ObjectNode) contact(server, 4)).put("contact_category_id", 200);
        MainActivity main = openContacts("Marc Dubois");
        List<String> rows = rows(main);
        // The new category is listed last and holds only Anne Martin.
        assertEquals(Arrays.asList("# Voisins", "Anne Martin"), rows.subList(rows.size() - 2, rows.size()));
    }

    static SearchView search(MainActivity main) {
        Toolbar toolbar = (Toolbar) fragment(main).getView().findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(R.id.search);
        // The item is expanded before its action view is returned, so setQuery acts on an open
        // search.
        item.expandActionView();
        return (SearchView) item.getActionView();
    }

    @Test
    public void searchNarrowsTheList() throws Exception {
        MainActivity main = openContacts("Anne Martin");
        SearchView search = search(main);
        search.setQuery("mar", false);
        assertEquals(Arrays.asList("# Résultats", "Anne Martin", "Marc Dubois"), rows(main));
        search.setQuery("", false);
        // An empty query restores all eleven rows.
        assertEquals(11, rows(main).size());
    }

    @Test
    public void ownContactIsDeletedAndAnArchitectsOneHidden() throws Exception {
        final MainActivity main = openContacts("Anne Martin");
        // Her row's action reads Supprimer and deletes the contact on the server.
        swipeAway(main, "Anne Martin", "Supprimer");
        assertEquals(null, contact(server, 4));
        // Marc Dubois's action reads Masquer: the contact stays on the server, with 2 added to its
        // hidden_for list.
        swipeAway(main, "Marc Dubois", "Masquer");
        assertEquals("[2]", contact(server, 1).get("hidden_for").toString());

        // Folding a category or clearing a search does not bring them back.
        header(main, "# Famille").performClick();
        header(main, "# Famille").performClick();
        assertEquals(Arrays.asList("# Famille", "# Fournisseurs"), rows(main).subList(6, 8));
        // Nor does a refresh, which brings the hidden one back from the backend, then a search.
        refresh(main);
        // settle waits for the refresh and for what its answers start.
        ContactFormTest.settle();
        SearchView search = search(main);
        search.setQuery("mar", false);
        // Neither removed contact matches "mar" any more, so only the header remains.
        assertEquals(Arrays.asList("# Résultats"), rows(main));
        search.setQuery("", false);
        assertFalse(rows(main).contains("Anne Martin") || rows(main).contains("Marc Dubois"));
    }

    @Test
    public void answersAfterLeavingTheScreenAreStoredOnly() throws Exception {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildCount() > 1;
            }
        });
        // Every start-up request is finished before the tab is touched.
        ContactFormTest.settle();
        // Selecting the contacts tab and destroying the screen inside the lock makes every answer
        // for that tab arrive after destroy.
        synchronized (server.db) {
            tab(main, 1);
            controller.pause().stop().destroy();
        }
        ContactFormTest.settle();
        // The categories' answer asks for the contacts, whose answer asks for the architect.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Four contacts in the application's database show the answers were kept though
                // the screen is gone.
                return ArchitectApplication.getDBContacts().size() == 4;
            }
        });
        // A last settle lets the architect request started by the contacts answer finish too.
        ContactFormTest.settle();
    }

    @Test
    public void searchBeforeTheArchitectIsLoaded() throws Exception {
        final MainActivity main = ArchitectTest.mainBeforeTabs(server).get();
        synchronized (server.db) {
            // Tabs built, the architect tab's request still unanswered: nothing is stored yet.
            idleFor(0);
            // The tab is opened and the search typed before any answer is let through.
            tab(main, 1);
            search(main).setQuery("mar", false);
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Once the lock is released, the answers fill the list.
                return rows(main).contains("Anne Martin");
            }
        });
        SearchView search = search(main);
        // Clearing and searching again must now find both contacts in the stored data.
        search.setQuery("", false);
        search.setQuery("mar", false);
        assertEquals(Arrays.asList("# Résultats", "Anne Martin", "Marc Dubois"), rows(main));
    }

    static void swipeAway(final MainActivity main, final String name, String action) throws Exception {
        View row = row(main, name);
        // The label under the row tells which action the swipe offers.
        assertEquals(action, ((TextView) row.findViewById(R.id.text)).getText().toString());
        ((SwipeLayout) row.findViewById(R.id.swipe_layout)).open();
        assertTrue(row.findViewById(R.id.bottom_wrapper).performClick());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !rows(main).contains(name);
            }
        });
    }

    @Test
    public void detailsShowTheContactAndOfferCallMailAndMap() throws Exception {
        MainActivity main = openContacts("Anne Martin");
        assertTrue(row(main, "Marc Dubois").findViewById(R.id.container).performClick());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailContactActivity.class.getName(), intent.getComponent().getClassName());
        // CALL_PHONE is granted beforehand, so the phone click starts the call at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        DetailContactActivity detail = Robolectric.buildActivity(DetailContactActivity.class, intent).setup().get();
        assertEquals("Marc Dubois", text(detail, R.id.name));
        assertNotNull(((ImageView) detail.findViewById(R.id.picture)).getDrawable());
        assertEquals("+32 2 234 56 78", text(detail, R.id.phone_text));
        assertEquals("marc@dubois-construction.example", text(detail, R.id.email_text));
        // The address joins street, number, postcode and city with spaces and ends in a space.
        assertEquals("Chaussée de Wavre 120 1050 Ixelles ", text(detail, R.id.address_text));

        click(detail, R.id.layout_phone);
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+32 2 234 56 78", call.getDataString());
        click(detail, R.id.layout_email);
        Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("marc@dubois-construction.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(detail, R.id.layout_address);
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map link puts street and number, postcode and city, and country, separated by
        // commas, after q=.
        assertEquals("http://maps.google.co.in/maps?q=Chaussée de Wavre 120, 1050 Ixelles, Belgique", map.getDataString());
    }

    /** The list's comparisons: an unsaved contact is compared, never changed. */
    @Test
    public void comparingAnUnsavedContactChangesNothing() {
        Contact unsaved = new Contact();
        unsaved.setFirstname("Paul");
        Contact stored = new Contact(4L, "Anne", "Martin", 2L, null, null, null, 3L, null, null, false);
        // equals is false both ways; afterwards the unsaved contact's id and local address are
        // still null, and so is the stored contact's email.
        assertFalse(unsaved.equals(stored));
        assertFalse(stored.equals(unsaved));
        assertNull(unsaved.getId());
        assertNull(unsaved.getLocalAddressFull());
        assertNull(stored.getEmail());
    }

    static String text(Activity activity, int id) {
        // Assumes the id names a TextView in the activity; otherwise the cast or the call fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
