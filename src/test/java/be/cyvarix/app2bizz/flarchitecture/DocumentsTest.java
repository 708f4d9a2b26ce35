/*
 * Robolectric tests of the documents tab, the bottom-bar tab at position 2. They cover the list
 * grouped by category, pull-to-refresh, the list shown offline from stored data, search,
 * downloading and opening files, the image viewer, swiping to delete or hide a document, and
 * answers that arrive after the screen is gone. The static helpers build MainActivity with a given
 * tab tapped, which CountersTest reuses. They also lay out the RecyclerView at a fixed size and
 * read its row titles, find a row by title, and look up a document in the backend's JSON store by
 * id. downloadAndOpen takes one tap through the shadow DownloadManager to the chooser intent that
 * opens the file.
 */
package be.cyvarix.app2bizz.flarchitecture;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.Activity.ImageViewActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Model.Document;
import be.cyvarix.app2bizz.flarchitecture.Model.DocumentCategory;
import be.cyvarix.app2bizz.flarchitecture.Widget.ARBottomBar;

import backend.ArchitectServer;

import com.daimajia.swipe.SwipeLayout;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19-J21, J24: the Documents tab. */
public class DocumentsTest extends AppTest {

    /**
     * Every title the seeded data puts in the list, headers and documents, in display order;
     * documents() waits until the list shows exactly these.
     */
    static final List<String> SEEDED = Arrays.asList("Mes documents", "Offre de prêt", "Permis", "Permis d'urbanisme",
            "Plans", "Plan du rez-de-chaussée", "Façade avant");

    /** MainActivity once its tabs are built, with the tab at this position tapped. */
    static MainActivity openTab(int position) throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ARBottomBar bar = (ARBottomBar) main.findViewById(R.id.bottomBar);
        waitFor(() -> bar.getChildCount() == 5);
        assertTrue(bar.getChildAt(position).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static RecyclerView list(MainActivity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        // A list that is never measured and laid out has no size in Robolectric and so no child
        // rows; 4000 px of height lets every seeded row be laid out at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The titles the list shows, headers and documents, top to bottom. */
    static List<String> rows(MainActivity main) {
        RecyclerView list = list(main);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row, header or document, must hold a TextView with the id title.
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    static View row(MainActivity main, String title) {
        RecyclerView list = list(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // The message lists the rows that are shown, so a failure tells what the list held
        // instead.
        throw new AssertionError("no row " + title + " in " + rows(main));
    }

    static MainActivity documents() throws Exception {
        MainActivity main = openTab(2);
        // Waiting for the whole seeded list means both the categories and their documents have
        // arrived.
        waitFor(() -> rows(main).equals(SEEDED));
        return main;
    }

    /**
     * A linear scan that returns null when no document has this id, which is how a deletion is
     * checked.
     */
    static ObjectNode document(ArchitectServer server, long id) {
        for (JsonNode d : server.db.withArray("documents")) {
            if (d.path("id").asLong() == id) {
                return (ObjectNode) d;
            }
        }
        return null;
    }

    @Test
    public void listsTheDocumentsByCategoryAndRefreshes() throws Exception {
        signIn();
        MainActivity main = documents();
        // The document is added after the first load, so only the refresh can bring it into the
        // list.
        ObjectNode added = server.db.withArray("documents").addObject();
        // A file path with no query part.
        added.put("id", 9).put("name", "Attestation").put("file", "/uploads/documents/9/a.pdf").put("user_id", 1).put("document_category_id", 2);
        added.putArray("hidden_for");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_layout);
        // The support SwipeRefreshLayout keeps its listener in the private field mListener, so the
        // test reads it by reflection and calls onRefresh directly, as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> rows(main).contains("Attestation"));
        // Attestation belongs to category 2 and comes after Permis d'urbanisme, so rows 2 to 4
        // hold the two permit titles and then the new one.
        assertEquals(Arrays.asList("Permis", "Permis d'urbanisme", "Attestation"), rows(main).subList(2, 5));
    }

    @Test
    public void offlineShowsWhatTheDatabaseHolds() throws Exception {
        signIn();
        documents();
        // With the API pointed at a closed local port and no active network, the second screen can
        // only show what the first run stored.
        System.setProperty("architect.api.url", "http://127.0.0.1:1");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity offline = openTab(2);
        // No wait is needed: the stored rows are there as soon as the tab opens.
        assertEquals(SEEDED, rows(offline));
    }

    @Test
    public void searchNarrowsTheList() throws Exception {
        signIn();
        MainActivity main = documents();
        MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("PERMIS", false);
        shadowOf(Looper.getMainLooper()).idle();
        // The upper-case query matches the mixed-case titles, so the match ignores case.
        assertEquals(Arrays.asList("Permis", "Permis d'urbanisme"), rows(main));
        ((SearchView) search.getActionView()).setQuery("", false);
        assertEquals(SEEDED, rows(main));
    }

    /** Taps the row, checks the one download it queues, completes it; returns the viewer intent. */
    static Intent downloadAndOpen(MainActivity main, String title, String url, String file) throws Exception {
        // Granting storage access up front lets the tap queue a download instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Draining the activities already started means the null check and the chooser read below
        // see only what the tap started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what sign-in started
        }
        row(main, title).findViewById(R.id.container).performClick();
        android.database.Cursor c = ((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        // Exactly one download must be queued by the tap.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id));
        assertEquals(url, request.getUri().toString());
        // The file is saved under the document's id and name, for example 1-Plan du
        // rez-de-chaussée for document 1.
        assertTrue(request.getDestination().getPath().endsWith("/Download/Architectes/" + file));
        // Nothing opens until the download is reported complete.
        assertNull(shadowOf(main).getNextStartedActivity());
        // The request is marked successful before the completion broadcast, so the app's receiver
        // finds a finished download when it looks up this id.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer opens the downloaded file itself, at the request's destination.
        assertEquals(request.getDestination(), view.getData());
        return view;
    }

    @Test
    public void pdfIsDownloadedThenOpened() throws Exception {
        signIn();
        Intent view = downloadAndOpen(documents(), "Plan du rez-de-chaussée",
                "https://docs-server.example/uploads/documents/1/plan.pdf?1500000000", "1-Plan du rez-de-chaussée");
        assertEquals("application/pdf", view.getType());
    }

    /** A name with its extension, as a document sent without a name gets (J22). */
    @Test
    public void otherFileIsOpenedByItsType() throws Exception {
        ObjectNode added = server.db.withArray("documents").addObject();
        // Added before sign-in, so the first load brings it in, under user 2 and category 3.
        added.put("id", 9).put("name", "devis.docx").put("file", "/uploads/documents/9/devis.docx?1").put("user_id", 2).put("document_category_id", 3);
        added.putArray("hidden_for");
        signIn();
        MainActivity main = openTab(2);
        waitFor(() -> rows(main).contains("devis.docx"));
        // The name already ends in .docx, so the saved file is 9-devis.docx with nothing added.
        Intent view = downloadAndOpen(main, "devis.docx", "https://docs-server.example/uploads/documents/9/devis.docx?1", "9-devis.docx");
        // The MIME type follows the .docx extension.
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", view.getType());
    }

    @Test
    public void fileLinkWithoutQueryIsDownloaded() throws Exception {
        ObjectNode added = server.db.withArray("documents").addObject();
        added.put("id", 9).put("name", "Cahier des charges").put("file", "/uploads/documents/9/cahier.pdf").put("user_id", 2).put("document_category_id", 3);
        added.putArray("hidden_for");
        signIn();
        MainActivity main = openTab(2);
        waitFor(() -> rows(main).contains("Cahier des charges"));
        // With no query part the URL is only the host and the path.
        downloadAndOpen(main, "Cahier des charges", "https://docs-server.example/uploads/documents/9/cahier.pdf", "9-Cahier des charges");
    }

    @Test
    public void imageOpensInTheViewer() throws Exception {
        signIn();
        MainActivity main = documents();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(main, "Façade avant").findViewById(R.id.container).performClick();
        // An image starts ImageViewActivity instead of a download, passing the file's full URL in
        // ARG_URL.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://docs-server.example/uploads/documents/2/facade.png?1500000100", next.getStringExtra("ARG_URL"));
        // The viewer is built from the very intent the tap started, so it shows what that intent
        // carried.
        ImageViewActivity image = Robolectric.buildActivity(ImageViewActivity.class, next).setup().get();
        assertEquals("Façade avant", ((TextView) image.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void swipeDeletesOwnAndHidesOthers() throws Exception {
        signIn();
        documents();
        // A later start: the list shown is the stored one, the backend's being the same.
        MainActivity main = documents();
        // Lets the second start's background work finish before any swipe.
        ContactFormTest.settle();
        View own = row(main, "Offre de prêt");
        // A document of the signed-in user offers Supprimer; one from another user offers Masquer
        // instead.
        assertEquals("Supprimer", ((TextView) own.findViewById(R.id.text)).getText().toString());
        ((SwipeLayout) own).open();
        // Opening the SwipeLayout shows bottom_wrapper, whose click runs the offered action.
        own.findViewById(R.id.bottom_wrapper).performClick();
        waitFor(() -> !rows(main).contains("Offre de prêt"));
        View other = row(main, "Plan du rez-de-chaussée");
        assertEquals("Masquer", ((TextView) other.findViewById(R.id.text)).getText().toString());
        ((SwipeLayout) other).open();
        other.findViewById(R.id.bottom_wrapper).performClick();
        waitFor(() -> !rows(main).contains("Plan du rez-de-chaussée"));
        // Deleting removes document 4 from the store altogether.
        assertNull(document(server, 4));
        // Hiding keeps document 1 and records the user id 2 in its hidden_for array.
        assertEquals("[2]", document(server, 1).get("hidden_for").toString());
        List<String> left = Arrays.asList("Mes documents", "Permis", "Permis d'urbanisme", "Plans", "Façade avant");
        assertEquals(left, rows(main));

        // Neither folding and unfolding a category nor a search brings them back.
        row(main, "Mes documents").findViewById(R.id.container).performClick();
        // The second click unfolds the category again, so the list must match what it was before
        // the first.
        row(main, "Mes documents").findViewById(R.id.container).performClick();
        assertEquals(left, rows(main));
        MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("E", false);
        // With a query the matching groups come in a different order from the full list, Plans
        // before Permis.
        assertEquals(Arrays.asList("Plans", "Façade avant", "Permis", "Permis d'urbanisme"), rows(main));
        ((SearchView) search.getActionView()).setQuery("", false);
        assertEquals(left, rows(main));
    }

    /** The list's comparisons of categories: a category whose list was never set is compared, not a crash. */
    @Test
    public void categoryWithoutItsDocumentsIsCompared() {
        // Built directly, with no activity, to test the model's equality alone.
        Document plan = new Document(1L, "/uploads/documents/1/plan.pdf", 2L, 4L, "Plan du rez-de-chaussée", false);
        DocumentCategory plans = new DocumentCategory(4L, "Plans", 2L, true);
        plans.setDocuments(Arrays.asList(plan));
        DocumentCategory unset = new DocumentCategory(4L, "Plans", 2L, true);
        // The fields are the same, but one category has a documents list and the other never had
        // one set, so each must compare as unequal to the other.
        assertFalse(unset.equals(plans));
        assertFalse(plans.equals(unset));
        // Two categories whose lists were never set compare as equal.
        assertTrue(unset.equals(new DocumentCategory(4L, "Plans", 2L, true)));
    }

    @Test
    public void answersAfterLeavingTheScreenAreStoredOnly() throws Exception {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ARBottomBar bar = (ARBottomBar) controller.get().findViewById(R.id.bottomBar);
        waitFor(() -> bar.getChildCount() == 5);
        // Lets the sign-in and first-load traffic finish before taking the lock.
        ContactFormTest.settle();
        // Holding the lock on server.db across the tap and the destroy keeps any backend code that
        // synchronizes on it from answering until the activity is gone.
        synchronized (server.db) {
            assertTrue(bar.getChildAt(2).performClick());
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().stop().destroy();
        }
        // The backend answers once the lock is released, after the screen was destroyed.
        ContactFormTest.settle();
        // The documents' answer asks for the categories, whose answer is stored too.
        waitFor(() -> ArchitectApplication.getDBDocumentCategories().size() == 3);
    }
}
