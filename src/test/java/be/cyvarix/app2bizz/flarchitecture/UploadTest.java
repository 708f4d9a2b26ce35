/*
 * Robolectric tests drive the document upload screen against the local server that `AppTest`
 * provides, and then check what that server stored in its JSON tree, `server.db`. `openUpload`
 * gets the upload intent from the main screen, `pickFile` feeds a small file back as the picker's
 * answer, and `lastDocument` reads the newest stored document. Each test starts with `signIn` and
 * the Documents tab. Two tests hold the lock on `server.db`, which the server also takes around
 * each request it handles, so the app's requests wait until the screen is gone.
 */
package be.cyvarix.app2bizz.flarchitecture;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.Activity.AddCategoryActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.UploadDocumentActivity;
import be.cyvarix.app2bizz.flarchitecture.Widget.ARNiceSpinner;

import backend.ArchitectServer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J22 upload a document, J23 create a document category. */
public class UploadTest extends AppTest {

    /** The Documents tab's floating button: the upload screen, started for a result. */
    static Intent openUpload(MainActivity main) {
        // Drains every intent already recorded, such as those started by signing in, so the read
        // after the click returns the floating button's intent and not an earlier one.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what sign-in started
        }
        click(main, R.id.fab_document);
        Intent upload = shadowOf(main).getNextStartedActivity();
        assertEquals(UploadDocumentActivity.class.getName(), upload.getComponent().getClassName());
        return upload;
    }

    /** add_file, then the picker's answer as the app receives it: a file the user chose. */
    static void pickFile(UploadDocumentActivity upload, String name) throws Exception {
        // The storage permission is granted before `add_file` is clicked, because the next line
        // expects a picker intent to have been started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(upload, R.id.add_file);
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The file goes in the app's cache directory; its 14 bytes ("%PDF-1.4" is 8, the space 1,
        // "devis" 5) are what the first test later checks as `file_size`.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF-1.4 devis".getBytes("UTF-8"));
        }
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> upload.findViewById(R.id.send).isEnabled());
        assertEquals(name, ((TextView) upload.findViewById(R.id.file_name)).getText().toString());
    }

    static JsonNode lastDocument(ArchitectServer server) {
        // The server appends each new document at the end of this array, so the last element is
        // the newest. On an empty array `get(-1)` gives null, and the callers' `.get` would then
        // throw.
        JsonNode documents = server.db.withArray("documents");
        return documents.get(documents.size() - 1);
    }

    @Test
    public void uploadsIntoTheChosenCategory() throws Exception {
        // A category without a name: the spinner leaves it out.
        ((ArrayNode) server.db.withArray("document_categories")).insertObject(0).put("id", 7).put("name", "").put("user_id", 1);
        signIn();
        MainActivity main = DocumentsTest.documents();
        Intent started = openUpload(main);
        // The floating button passes the current tab's category name to the upload screen.
        assertEquals("Documents", started.getStringExtra(UploadDocumentActivity.ARG_CATEGORY));
        UploadDocumentActivity upload = Robolectric.buildActivity(UploadDocumentActivity.class, started).setup().get();
        // `send` starts disabled because no file has been picked yet.
        assertFalse(upload.findViewById(R.id.send).isEnabled());
        type(upload, R.id.document_name, "Devis cuisine");
        ARNiceSpinner spinner = (ARNiceSpinner) upload.findViewById(R.id.spinner);
        // Index 2 is "Mes documents", whose id in the seed is 3, and this is the
        // `document_category_id` checked after sending. The nameless category inserted at index 0
        // of the data would shift this if the spinner showed it.
        spinner.setSelectedIndex(2);
        assertEquals("Mes documents", spinner.getText().toString());
        pickFile(upload, "devis.pdf");
        click(upload, R.id.send);
        // The screen finishes only after the upload has gone through, so the server's data can be
        // read right after this wait.
        waitFor(upload::isFinishing);
        assertEquals("Devis cuisine", lastDocument(server).get("name").asText());
        assertEquals(3, lastDocument(server).get("document_category_id").asLong());
        assertEquals(14, lastDocument(server).get("file_size").asLong());
        // The main screen gets a cancelled result with no data. The wait that follows shows that
        // it reloads its list anyway.
        shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
        waitFor(() -> DocumentsTest.rows(main).contains("Devis cuisine"));
        // The new document comes third, after the two rows named here.
        assertEquals(Arrays.asList("Mes documents", "Offre de prêt", "Devis cuisine"), DocumentsTest.rows(main).subList(0, 3));
    }

    /** Also: an empty category name sends nothing; a document sent without a name (the app has no check). */
    @Test
    public void createsACategoryAndSendsIntoIt() throws Exception {
        signIn();
        MainActivity main = DocumentsTest.documents();
        UploadDocumentActivity upload = Robolectric.buildActivity(UploadDocumentActivity.class, openUpload(main)).setup().get();
        click(upload, R.id.add_category);
        Intent started = shadowOf(upload).getNextStartedActivity();
        assertEquals(AddCategoryActivity.class.getName(), started.getComponent().getClassName());
        AddCategoryActivity add = Robolectric.buildActivity(AddCategoryActivity.class, started).setup().get();
        // Dialogs are counted before clicking with an empty name. The same count after the click,
        // and a screen still open, show that nothing was sent or reported.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(add, R.id.next_container);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(add.isFinishing());
        type(add, R.id.edit_text_forgot, "Factures");
        click(add, R.id.next_container);
        waitFor(add::isFinishing);
        JsonNode categories = server.db.withArray("document_categories");
        // Id 4 is one above the highest category id in this test's data. `user_id` 2 is the
        // signed-in account that created the category.
        assertEquals("{\"id\":4,\"name\":\"Factures\",\"user_id\":2}", categories.get(categories.size() - 1).toString());
        // Activities built separately by Robolectric don't pass results to each other, so the
        // category screen's result is handed to the upload screen by hand.
        shadowOf(upload).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ARNiceSpinner spinner = (ARNiceSpinner) upload.findViewById(R.id.spinner);
        // After the categories reload, the spinner should select the category just created.
        waitFor(() -> "Factures".equals(spinner.getText().toString()));
        pickFile(upload, "facture.pdf");
        click(upload, R.id.send);
        waitFor(upload::isFinishing);
        // The app sends the empty name; the stand-in then names the document after its file.
        assertEquals(4, lastDocument(server).get("document_category_id").asLong());
        assertEquals("facture.pdf", lastDocument(server).get("name").asText());
    }

    @Test
    public void aPickedFileReachesAScreenRebuiltWhileThePickerWasOpen() throws Exception {
        signIn();
        MainActivity main = DocumentsTest.documents();
        // The controller is kept so that the screen can be recreated while the picker request is
        // pending.
        ActivityController<UploadDocumentActivity> controller = Robolectric.buildActivity(UploadDocumentActivity.class, openUpload(main)).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(controller.get(), R.id.add_file);
        ShadowActivity.IntentForResult pick = shadowOf(controller.get()).getNextStartedActivityForResult();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF-1.4 plan".getBytes("UTF-8"));
        }
        // The screen is rebuilt between starting the picker and getting its answer;
        // `controller.get()` then returns the new instance.
        controller.recreate();
        UploadDocumentActivity upload = controller.get();
        // The request intent recorded by the old instance is used to deliver the answer to the new
        // one.
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> upload.findViewById(R.id.send).isEnabled());
        assertEquals("plan.pdf", ((TextView) upload.findViewById(R.id.file_name)).getText().toString());
    }

    @Test
    public void answersComingAfterTheScreenIsClosedAreLeft() throws Exception {
        signIn();
        MainActivity main = DocumentsTest.documents();
        Intent intent = openUpload(main);
        // Closed while the categories reload after a new one.
        ActivityController<UploadDocumentActivity> controller = Robolectric.buildActivity(UploadDocumentActivity.class, intent).setup();
        click(controller.get(), R.id.add_category);
        Intent adding = shadowOf(controller.get()).getNextStartedActivity();
        // While this lock is held, the server can't handle the category reload that the result
        // triggers, so its answer arrives only after the screen is destroyed.
        synchronized (server.db) {
            // A result naming a new category, "Plans", makes the screen reload its categories.
            shadowOf(controller.get()).receiveResult(adding, Activity.RESULT_OK, new Intent().putExtra("ARG_CATEGORY", "Plans"));
            controller.pause().stop().destroy();
        }
        ContactFormTest.settle();

        // Closed while the file is sent: the document is still stored.
        controller = Robolectric.buildActivity(UploadDocumentActivity.class, intent).setup();
        pickFile(controller.get(), "devis.pdf");
        // The upload request blocks on the lock until the screen has been destroyed.
        synchronized (server.db) {
            click(controller.get(), R.id.send);
            controller.pause().stop().destroy();
        }
        ContactFormTest.settle();
        // The document was stored even though the screen closed first. It is named after its file
        // because no name was typed.
        assertEquals("devis.pdf", lastDocument(server).get("name").asText());
    }
}
