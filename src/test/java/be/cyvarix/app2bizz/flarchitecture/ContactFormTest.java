/*
 * Robolectric tests add, pick, edit and refuse contacts and create contact and document
 * categories, each checked against what the in-process server holds in server.db. Forms are opened
 * from the contacts tab built by ContactsTest.openContacts or started directly with an intent
 * through start, and waitFinishing waits for a closed form. settle is the shared barrier: it waits
 * until both OkHttp dispatchers are idle, runs the main looper, and repeats while the callbacks
 * start new requests. PhoneBook is registered as the contacts provider, so picking from the
 * address book reads fixed rows.
 */
package be.cyvarix.app2bizz.flarchitecture;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.Activity.AddCategoryActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.AddContactActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.DetailContactActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Api.ApiRetriever;
import be.cyvarix.app2bizz.flarchitecture.Api.ResponseCallback;
import be.cyvarix.app2bizz.flarchitecture.Model.Category;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Widget.ARNiceSpinner;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static be.cyvarix.app2bizz.flarchitecture.ContactsTest.openContacts;
import static be.cyvarix.app2bizz.flarchitecture.ContactsTest.row;
import static be.cyvarix.app2bizz.flarchitecture.ContactsTest.rows;
import static be.cyvarix.app2bizz.flarchitecture.ContactsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14, J15, J16, J18: the contact and category forms. */
public class ContactFormTest extends AppTest {

    /** Waits until no request of the app is under way and its answers, with the requests they start, are handled. */
    static void settle() throws Exception {
        // Same reflection as ArchitectTest.waitForAnswers: the app's client is an okhttp3 client
        // holding a second one in its private mClient, and both dispatchers must be empty.
        Field field = ApiRetriever.class.getDeclaredField("mClient");
        field.setAccessible(true);
        final okhttp3.OkHttpClient outer = (okhttp3.OkHttpClient) field.get(ApiRetriever.getInstance());
        field = be.cyvarix.app2bizz.flarchitecture.Api.OkHttpClient.class.getDeclaredField("mClient");
        field.setAccessible(true);
        final okhttp3.OkHttpClient inner = (okhttp3.OkHttpClient) field.get(outer);
        Callable<Boolean> noCall = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True only when no call is running or queued on either dispatcher.
                return outer.dispatcher().runningCallsCount() + outer.dispatcher().queuedCallsCount()
                        + inner.dispatcher().runningCallsCount() + inner.dispatcher().queuedCallsCount() == 0;
            }
        };
        // Idling the main looper runs the answers' callbacks, which may send more requests; a
        // categories answer that asks for the contacts, for example, makes the loop go round a
        // second time. It stops only when the dispatchers are still empty right after an idle.
        do {
            waitFor(noCall);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!noCall.call());
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        // Fails early when the intent targets another activity than the one about to be built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // setup fires the screen's first requests; settle lets them finish and their callbacks run
        // before the caller reads the screen.
        settle();
        return activity;
    }

    static void waitFinishing(final Activity activity) throws Exception {
        // Callers read server.db right after this wait, relying on the form finishing only once
        // its send is done.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    static JsonNode last(JsonNode array) {
        // Jackson's ArrayNode.get returns null for an index out of range, so an empty array gives
        // null here rather than an exception.
        return array.get(array.size() - 1);
    }

    /** The floating menu's `add` item, from the contacts tab. */
    static AddContactActivity openForm(MainActivity main) throws Exception {
        ((FloatingActionsMenu) main.findViewById(R.id.fab_contact)).expand();
        // The floating menu is expanded first, so its add item can be clicked.
        click(main, R.id.add);
        // peek leaves the intent in the started queue, so a test can still take it with
        // getNextStartedActivity and feed a result back for it.
        return start(AddContactActivity.class, shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void addedContactIsStoredInTheChosenCategoryAndListed() throws Exception {
        final MainActivity main = openContacts("Anne Martin");
        AddContactActivity form = openForm(main);
        // Kept so a result can be returned to main once the form has finished.
        Intent started = shadowOf(main).getNextStartedActivity();
        type(form, R.id.name, "Janssens");
        type(form, R.id.firstname, "Paul");
        type(form, R.id.number, "+32 2 000 00 00");
        type(form, R.id.email, "paul@example.com");
        type(form, R.id.street, "Rue Neuve");
        type(form, R.id.street_number, "3");
        type(form, R.id.zip, "1000");
        type(form, R.id.city, "Bruxelles");
        ARNiceSpinner spinner = (ARNiceSpinner) form.findViewById(R.id.spinner);
        // Index 1 of the spinner is the Famille category, which the server stores as
        // contact_category_id 3.
        spinner.setSelectedIndex(1);
        assertEquals("Famille", spinner.getText().toString());
        click(form, R.id.send);
        waitFinishing(form);

        // The new contact is the last entry of the server's contacts; its address is stored as a
        // nested address_full object.
        JsonNode stored = last(server.db.withArray("contacts"));
        assertEquals("Paul", stored.get("firstname").asText());
        assertEquals(3, stored.get("contact_category_id").asLong());
        assertEquals("paul@example.com", stored.get("email").asText());
        assertEquals("Rue Neuve", stored.get("address_full").get("street").asText());
        // Even a cancelled result brings the new contact into the list, as the wait below
        // requires.
        shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(main).contains("Paul Janssens");
            }
        });
        // Famille holds Anne Martin before the new contact: with "# Famille" at index 7 of the
        // list, Paul Janssens must be at 9.
        assertEquals(rows(main).indexOf("# Famille") + 2, rows(main).indexOf("Paul Janssens"));
    }

    @Test
    public void emptyRequiredFieldIsRefused() throws Exception {
        AddContactActivity form = openForm(openContacts("Anne Martin"));
        type(form, R.id.name, "Janssens");
        type(form, R.id.number, "+32 2 000 00 00");
        // Only name and number are filled, so the first name is the missing required field.
        click(form, R.id.send);
        settle();
        assertEquals("Champ obligatoire", ((EditText) form.findViewById(R.id.firstname)).getError().toString());
        assertNull(((EditText) form.findViewById(R.id.name)).getError());
        assertFalse(form.isFinishing());
        // The server still holds its four contacts: nothing was sent.
        assertEquals(4, server.db.withArray("contacts").size());
    }

    /** The phone's address book: one contact, id 7, its phone row before its name row, in the tables the contacts provider answers from. */
    public static class PhoneBook extends ContentProvider {
        /**
         * An in-memory database filled in onCreate, so each registration of the provider starts
         * from the same rows.
         */
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            // create(null) makes an in-memory SQLite database; the tables carry the columns that
            // are read, in the meaning ContactsContract gives them per mimetype, such as street in
            // data4, city in data7, postcode in data9 and country in data10 for a postal address.
            mDb = SQLiteDatabase.create(null);
            mDb.execSQL("CREATE TABLE contacts (_id INTEGER, has_phone_number TEXT)");
            mDb.execSQL("CREATE TABLE data (contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT,"
                    + " data4 TEXT, data7 TEXT, data9 TEXT, data10 TEXT)");
            // Contact 7 has has_phone_number set to '1', so it counts as having a phone.
            mDb.execSQL("INSERT INTO contacts VALUES (7, '1')");
            data(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "data1", "+32 478 00 11 22", "data2", "2");
            data(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "data1", "Julie Vermeulen", "data2", "Julie", "data3", "Vermeulen");
            data(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "data1", "julie@example.com", "data2", "1");
            data(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, "data4", "Rue Haute 5", "data7", "Liège",
                    "data9", "4000", "data10", "Belgique");
            return true;
        }

        /**
         * The columns come as name and value pairs, index i a column name and i + 1 its value, and
         * every row belongs to contact 7; an odd count would run past the array.
         */
        private void data(String mimetype, String... columns) {
            ContentValues values = new ContentValues();
            values.put("contact_id", 7);
            values.put("mimetype", mimetype);
            for (int i = 0; i < columns.length; i += 2) {
                values.put(columns[i], columns[i + 1]);
            }
            mDb.insert("data", null, values);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The first path segment names the table, contacts or data, as in the platform's
            // content URIs.
            String table = uri.getPathSegments().get(0);
            if (table.equals("contacts")) {
                // A contacts URI ends in the contact's id, so only that row is returned; the
                // caller's selection and arguments are not used.
                return mDb.query(table, projection, "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, null);
            }
            // Longer paths such as data/phones or data/emails stand for the phone and email
            // tables: rows are filtered by that mimetype ANDed with the caller's selection, whose
            // own arguments are replaced, so that selection must be non-null and carry its values
            // inline.
            if (uri.getPathSegments().size() > 1) {
                String kind = uri.getLastPathSegment().equals("phones")
                        ? ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE : ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
                return mDb.query(table, projection, "mimetype = ? AND " + selection, new String[]{kind}, null, null, null);
            }
            // Any other data query is passed through as given, over all of contact 7's rows.
            return mDb.query(table, projection, selection, args, null, null, null);
        }

        @Override
        public String getType(Uri uri) {
            // Only query serves data; the type lookup and the writes change nothing and report
            // null or zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactPickedFromTheAddressBookFillsTheFormAndIsSent() throws Exception {
        // Registers PhoneBook under the platform's contacts authority, so the app's contact
        // queries reach it, and grants READ_CONTACTS beforehand.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        final MainActivity main = openContacts("Anne Martin");
        ((FloatingActionsMenu) main.findViewById(R.id.fab_contact)).expand();
        click(main, R.id.carnet);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        // Returns the pick as a contacts URI ending in id 7, the only contact PhoneBook holds.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));

        // Handling the pick starts a second, filled AddContactActivity.
        Intent filled = shadowOf(main).getNextStartedActivity();
        AddContactActivity form = start(AddContactActivity.class, filled);
        // Each field comes from a PhoneBook row: family name from data3, given name from data2,
        // number and email from data1, and street, postcode and city from data4, data9 and data7.
        assertEquals("Vermeulen", text(form, R.id.name));
        assertEquals("Julie", text(form, R.id.firstname));
        assertEquals("+32 478 00 11 22", text(form, R.id.number));
        assertEquals("julie@example.com", text(form, R.id.email));
        assertEquals("Rue Haute 5", text(form, R.id.street));
        assertEquals("4000", text(form, R.id.zip));
        assertEquals("Liège", text(form, R.id.city));
        click(form, R.id.send);
        waitFinishing(form);
        JsonNode stored = last(server.db.withArray("contacts"));
        assertEquals("Julie", stored.get("firstname").asText());
        assertEquals("+32 478 00 11 22", stored.get("phone").asText());
        assertEquals("Liège", stored.get("address_full").get("city").asText());
        shadowOf(main).receiveResult(filled, Activity.RESULT_CANCELED, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(main).contains("Julie Vermeulen");
            }
        });
    }

    @Test
    public void editedContactIsStoredAndShownInTheDetails() throws Exception {
        MainActivity main = openContacts("Anne Martin");
        // Opening Anne Martin's row shows her details; its edit button opens the form in edit
        // mode.
        assertTrue(row(main, "Anne Martin").findViewById(R.id.container).performClick());
        DetailContactActivity detail = start(DetailContactActivity.class, shadowOf(main).getNextStartedActivity());
        click(detail, R.id.edit);
        Intent editing = shadowOf(detail).getNextStartedActivity();
        AddContactActivity form = start(AddContactActivity.class, editing);
        // In edit mode the send button is hidden and edit is used instead, and the form is filled
        // with Anne Martin's category and street.
        assertEquals(View.GONE, form.findViewById(R.id.send).getVisibility());
        assertEquals("Famille", text(form, R.id.spinner));
        assertEquals("Rue des Tilleuls", text(form, R.id.street));
        type(form, R.id.number, "+32 475 99 99 99");
        click(form, R.id.edit);
        waitFinishing(form);

        assertEquals("+32 475 99 99 99", ContactsTest.contact(server, 4).get("phone").asText());
        // Changing the number leaves her category at 3.
        assertEquals(3, ContactsTest.contact(server, 4).get("contact_category_id").asLong());
        // Passing the form's own result code and intent back to the details screen makes it show
        // the new number.
        shadowOf(detail).receiveResult(editing, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("+32 475 99 99 99", text(detail, R.id.phone_text));
    }

    @Test
    public void createdCategoryIsStoredAndChosenAndAnEmptyNameRefused() throws Exception {
        AddContactActivity form = openForm(openContacts("Anne Martin"));
        click(form, R.id.add_category);
        Intent adding = shadowOf(form).getNextStartedActivity();
        AddCategoryActivity category = start(AddCategoryActivity.class, adding);
        // An empty name keeps the category screen open and the server's three categories
        // unchanged.
        click(category, R.id.next_container);
        settle();
        assertFalse(category.isFinishing());
        assertEquals(3, server.db.withArray("contact_categories").size());

        type(category, R.id.edit_text_forgot, "Voisins");
        click(category, R.id.next_container);
        waitFinishing(category);
        JsonNode stored = last(server.db.withArray("contact_categories"));
        assertEquals("Voisins", stored.get("name").asText());
        // The new category is stored with user_id 2.
        assertEquals(2, stored.get("user_id").asLong());

        // Feeding the category screen's result back selects the new category in the form's
        // spinner.
        shadowOf(form).receiveResult(adding, shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());
        settle();
        assertEquals("Voisins", text(form, R.id.spinner));
        type(form, R.id.name, "Janssens");
        type(form, R.id.firstname, "Paul");
        type(form, R.id.number, "+32 2 000 00 00");
        click(form, R.id.send);
        waitFinishing(form);
        // The contact then carries the id the server gave the new category.
        assertEquals(stored.get("id").asLong(), last(server.db.withArray("contacts")).get("contact_category_id").asLong());
    }

    /** While a contact category is sent, its listener is handed the stored contact categories. */
    @Test
    public void sendingAContactCategoryHandsOnTheStoredContactCategories() throws Exception {
        MainActivity main = openContacts("Anne Martin");
        // The callback hands its response out through a one-element array, since an anonymous
        // class can only capture effectively final locals.
        final Object[] stored = new Object[1];
        ApiRetriever.getInstance().createContactCategory("Voisins", new ResponseCallback(main) {
            @Override
            public void onDBResponse(Object response) {
                stored[0] = response;
            }
        });
        settle();
        List<?> categories = (List<?>) stored[0];
        // Three Category models, the categories the server starts with, as also counted before one
        // is added in the category test.
        assertEquals(3, categories.size());
        assertTrue(categories.get(0) instanceof Category);
    }

    @Test
    public void categoriesAreCreatedWithoutAStoredColour() throws Exception {
        signIn();
        // With no primary colour stored, both kinds of category must still be created.
        PreferencesHelper.getInstance().setPrimaryColor(null);
        // The same flow runs once for contact categories and once for document categories; each
        // lands in its own collection on the server.
        for (int type : new int[]{AddCategoryActivity.ADD_CONTACT_CATEGORY, AddCategoryActivity.ADD_DOCUMENT_CATEGORY}) {
            AddCategoryActivity category = start(AddCategoryActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    AddCategoryActivity.class).putExtra(AddCategoryActivity.ARG_ADD_TYPE, type));
            type(category, R.id.edit_text_forgot, "Voisins");
            click(category, R.id.next_container);
            waitFinishing(category);
            assertEquals(Activity.RESULT_OK, shadowOf(category).getResultCode());
        }
        assertEquals("Voisins", last(server.db.withArray("contact_categories")).get("name").asText());
        assertEquals("Voisins", last(server.db.withArray("document_categories")).get("name").asText());
    }

    @Test
    public void aContactWithoutAnyCategoryIsRefused() throws Exception {
        ((ArrayNode) server.db.withArray("contact_categories")).removeAll();
        signIn();
        AddContactActivity form = start(AddContactActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddContactActivity.class));
        type(form, R.id.name, "Janssens");
        type(form, R.id.firstname, "Paul");
        type(form, R.id.number, "+32 2 000 00 00");
        click(form, R.id.send);
        settle();
        // The error is set on the spinner itself, and nothing reaches the server.
        assertEquals("Champ obligatoire", ((TextView) form.findViewById(R.id.spinner)).getError().toString());
        assertFalse(form.isFinishing());
        assertEquals(4, server.db.withArray("contacts").size());
    }

    @Test
    public void answersComingAfterTheFormIsClosedAreLeft() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddContactActivity.class);
        // Closed while its categories load (the stand-in answers once its lock is free).
        synchronized (server.db) {
            // The whole lifecycle runs inside the lock, so the categories answer can only come
            // after destroy; settle then handles it.
            Robolectric.buildActivity(AddContactActivity.class, intent).setup().pause().stop().destroy();
        }
        settle();

        // Closed while the new contact is sent: the contact is still stored.
        ActivityController<AddContactActivity> controller = Robolectric.buildActivity(AddContactActivity.class, intent).setup();
        // This time the categories are loaded before typing.
        settle();
        type(controller.get(), R.id.name, "Janssens");
        type(controller.get(), R.id.firstname, "Paul");
        type(controller.get(), R.id.number, "+32 2 000 00 00");
        synchronized (server.db) {
            // Send and destroy happen while the server is held, so the contact's answer reaches a
            // destroyed screen.
            click(controller.get(), R.id.send);
            controller.pause().stop().destroy();
        }
        settle();
        // The server still stored Paul as its last contact.
        assertEquals("Paul", last(server.db.withArray("contacts")).get("firstname").asText());
    }
}
