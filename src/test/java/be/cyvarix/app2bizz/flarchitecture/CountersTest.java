/*
 * Robolectric tests of the counters tab, the bottom-bar tab at position 3, checked against the
 * backend's JSON store server.db, whose first user record is edited before sign-in and read back
 * after each save. A test signs in, opens the tab, then fills the form or reads the donut and the
 * house-age and acceptance texts. The static helpers read a TextView's text, set a date through
 * the latest DatePickerDialog, and format stored millis as a yyyy-MM-dd day. countersTab keeps the
 * ActivityController so a test can pause, resume or destroy the activity. A save is checked both
 * in the backend record and in PreferencesHelper.
 */
package be.cyvarix.app2bizz.flarchitecture;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Widget.ARBottomBar;
import be.cyvarix.app2bizz.flarchitecture.Widget.DonutProgress;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25 enter or edit the loan and house counters, J26 view them. */
public class CountersTest extends AppTest {

    static String text(MainActivity main, int id) {
        // The view behind the id must be a TextView or a subclass of it, or the cast throws.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static void pickDate(MainActivity main, int id, int year, int month, int day) {
        click(main, id);
        // The click must be what shows the picker, since this takes whichever dialog was shown
        // last.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 2015, 8, 1 sets the first of September 2015, which the
        // save sends as 2015-09-01.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
    }

    static String day(long millis) {
        // Formats in the default time zone, so stored millis read back as the local calendar day
        // they fall on.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    /** MainActivity's controller, once its tabs are built, with the counters tab tapped. */
    static ActivityController<MainActivity> countersTab() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ARBottomBar bar = (ARBottomBar) controller.get().findViewById(R.id.bottomBar);
        // The bar has no tab children right after setup, so clicking before the wait would hit a
        // missing child.
        waitFor(() -> bar.getChildCount() == 5);
        assertTrue(bar.getChildAt(3).performClick());
        // Runs what the tab switch posted to the main looper, so the tab's views exist when the
        // controller is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void firstVisitAsksForTheCountersAndStaysOnTheTab() throws Exception {
        // Taking the three counter fields out of the user makes the tab behave as for someone who
        // has never set the counters, so it opens on the empty form.
        ObjectNode user = (ObjectNode) server.db.withArray("users").get(0);
        user.remove("first_reimbursment_date");
        user.remove("receipt_date");
        user.remove("boworring_time");
        signIn();
        MainActivity main = DocumentsTest.openTab(3);
        click(main, R.id.save);
        assertEquals("Ce champ ne peut pas être vide", ((TextView) main.findViewById(R.id.loan)).getError().toString());
        assertEquals("Ce champ ne peut pas être vide", ((TextView) main.findViewById(R.id.refund)).getError().toString());
        assertEquals("Ce champ ne peut pas être vide", ((TextView) main.findViewById(R.id.acceptance)).getError().toString());
        type(main, R.id.loan, "25");
        pickDate(main, R.id.refund, 2015, 8, 1);
        pickDate(main, R.id.acceptance, 2016, 5, 15);
        // The save rejected above must have sent nothing to the backend.
        assertNull(user.get("boworring_time"));
        click(main, R.id.save);
        // The save finishes in the background; the preference flag turning true is what shows it
        // is done.
        waitFor(() -> PreferencesHelper.getInstance().getHasSetCounter());
        assertEquals(25, user.get("boworring_time").asInt());
        assertEquals("2015-09-01", user.get("first_reimbursment_date").asText());
        assertEquals("2016-06-15", user.get("receipt_date").asText());
        PreferencesHelper prefs = PreferencesHelper.getInstance();
        assertEquals(25, prefs.getBorrowingTime());
        // The preferences keep the dates as millis, so day() turns them back into strings to
        // compare with the backend's.
        assertEquals("2015-09-01", day(prefs.getFirstReimbursement()));
        assertEquals("2016-06-15", day(prefs.getReceiptDate()));
        // Still on the counters tab, now showing the counters, with the edit form gone.
        assertTrue(((ARBottomBar) main.findViewById(R.id.bottomBar)).getChildAt(3).isSelected());
        assertTrue(main.findViewById(R.id.progress).isShown());
        // A null here means the form's views were taken out of the hierarchy, not just hidden.
        assertNull(main.findViewById(R.id.loan));
        assertNull(main.findViewById(R.id.company_name));
    }

    @Test
    public void showsTheCountersFromTheStoredDatesAndEditsThem() throws Exception {
        ObjectNode user = (ObjectNode) server.db.withArray("users").get(0);
        LocalDate today = LocalDate.now();
        // Dates taken relative to today keep the expected counters the same on whatever day the
        // test runs.
        user.put("first_reimbursment_date", today.minusYears(5).minusMonths(1).toString());
        user.put("receipt_date", today.minusYears(4).toString());
        signIn();
        MainActivity main = DocumentsTest.openTab(3);
        // 5 years and a month of 20: 25.4 %.
        assertEquals(25, ((DonutProgress) main.findViewById(R.id.progress)).getProgress());
        assertEquals("4 ans", text(main, R.id.house_age).trim());
        // Ten years after the receipt: 6 years from today's midnight, less the hours gone today.
        assertTrue(text(main, R.id.acceptance), text(main, R.id.acceptance).matches("5 ans 11 mois et (2[7-9]|3[01]) jours"));

        click(main, R.id.edit);
        // The form opens filled with the seeded loan length of 20.
        assertEquals("20", text(main, R.id.loan));
        assertTrue(main.findViewById(R.id.back).isShown());
        type(main, R.id.loan, "10");
        click(main, R.id.save);
        waitFor(() -> PreferencesHelper.getInstance().getBorrowingTime() == 10);
        assertEquals(10, user.get("boworring_time").asInt());
        // Only the loan length changed, so the receipt date must come back from the form as it
        // was.
        assertEquals(today.minusYears(4).toString(), user.get("receipt_date").asText());
        assertNull(main.findViewById(R.id.loan));
        // Halving the loan to 10 years doubles the share: 5 years and a month of 10 is about 50.8
        // %, shown as 50, cut down as 25.4 was to 25.
        assertEquals(50, ((DonutProgress) main.findViewById(R.id.progress)).getProgress());
    }

    @Test
    public void donutMovesOnAgainAfterAPause() throws Exception {
        ObjectNode user = (ObjectNode) server.db.withArray("users").get(0);
        user.put("first_reimbursment_date", LocalDate.now().minusYears(5).minusMonths(1).toString());
        signIn();
        ActivityController<MainActivity> controller = countersTab();
        DonutProgress progress = (DonutProgress) controller.get().findViewById(R.id.progress);
        assertEquals(25, progress.getProgress());
        controller.pause().resume();
        // Zeroing the donut by hand means that reading 25 again proves the resumed screen animated
        // it back.
        progress.setProgress(0);
        // The wait must outlast the donut's fill animation so that its final value is what gets
        // checked.
        idleFor(1100);
        assertEquals(25, progress.getProgress());
    }

    @Test
    public void savedCountersAreStoredAfterLeavingTheScreen() throws Exception {
        ObjectNode user = (ObjectNode) server.db.withArray("users").get(0);
        signIn();
        ActivityController<MainActivity> controller = countersTab();
        MainActivity main = controller.get();
        click(main, R.id.edit);
        type(main, R.id.loan, "10");
        // While this thread holds the lock on server.db, backend code that synchronizes on it
        // cannot answer the save, so the answer can only come after the activity is destroyed.
        synchronized (server.db) {
            click(main, R.id.save);
            // Edited while the save is under way, then the screen is left before the answer.
            type(main, R.id.loan, "15");
            controller.pause().stop().destroy();
        }
        ContactFormTest.settle();
        // The value sent is the one at the tap, 10, not the 15 typed later, and it still reaches
        // the backend and the preferences once the screen is gone.
        assertEquals(10, user.get("boworring_time").asInt());
        assertEquals(10, PreferencesHelper.getInstance().getBorrowingTime());
    }
}
