/*
 * Robolectric tests run the architect tab of MainActivity, and the survey and recommendation
 * screens it opens, against an in-process ArchitectServer. Its JSON document server.db holds both
 * the data the app reads and the entries its sends add. architectTab waits until the architect is
 * shown, tapRow picks a team member, and waitForEntries polls server.db for what the app sent.
 * Holding server.db's monitor keeps the server from answering. waitForAnswers then lets the
 * answers arrive without running the main looper, so a test chooses when the app's callbacks run,
 * as mainBeforeTabs and the last test do; ContactsTest reuses mainBeforeTabs.
 */
package be.cyvarix.app2bizz.flarchitecture;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.RecommandArchitect;
import be.cyvarix.app2bizz.flarchitecture.Activity.SurveyActivity;
import be.cyvarix.app2bizz.flarchitecture.Api.ApiRetriever;
import be.cyvarix.app2bizz.flarchitecture.Fragment.ArchitectFragment;
import be.cyvarix.app2bizz.flarchitecture.Fragment.Survey.SelectionTextFragment;
import be.cyvarix.app2bizz.flarchitecture.Fragment.Survey.SurveyFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import backend.ArchitectServer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J8 view the architect and contact them, J9 evaluate them, J10 recommend them. */
public class ArchitectTest extends AppTest {

    /** Main screen on the architect tab, once the architect is shown (and stored). */
    static MainActivity architectTab() throws Exception {
        // startMain comes from MainScreenTest; the wait that follows polls until the company name
        // holds the architect's name, which is only set once the architect answer has been
        // handled.
        MainActivity main = MainScreenTest.startMain();
        waitFor(() -> {
            TextView company = (TextView) main.findViewById(R.id.company_name);
            // The null check matters because the tab's views may not exist yet while the tabs are
            // still being built.
            return company != null && "Atelier Dumont Architectes".equals(company.getText().toString());
        });
        return main;
    }

    static String text(Activity activity, int id) {
        // Assumes the id names a TextView present in the activity; otherwise the cast or the call
        // fails and the test errors.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the row at this position of the list shown in the activity. */
    static void tapRow(Activity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be on screen; the click goes to the row's inner container, and assertTrue
        // checks that a click listener was attached there.
        assertTrue(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.container).performClick());
        // Runs what the click posted to the main looper, so the caller sees its effect.
        idleFor(0);
    }

    /** Waits until the stand-in's list holds this many entries (read under its lock, as it writes them), and returns it. */
    static ArrayNode waitForEntries(ArchitectServer server, String collection, int count) throws Exception {
        waitFor(() -> {
            // Each poll reads the size under server.db's lock, so it never sees the array
            // mid-write.
            synchronized (server.db) {
                return server.db.withArray(collection).size() == count;
            }
        });
        // withArray returns the existing node, so entries added later also appear in the returned
        // array.
        return server.db.withArray(collection);
    }

    /** Waits, without running the main looper, until the app's requests are answered and their callbacks queued. */
    static void waitForAnswers() throws Exception {
        // The client is read by reflection from ApiRetriever's singleton; it is itself an okhttp3
        // client whose own private mClient holds a second okhttp3 client, and calls can be pending
        // on either dispatcher.
        Field field = ApiRetriever.class.getDeclaredField("mClient");
        field.setAccessible(true);
        okhttp3.OkHttpClient outer = (okhttp3.OkHttpClient) field.get(ApiRetriever.getInstance());
        field = be.cyvarix.app2bizz.flarchitecture.Api.OkHttpClient.class.getDeclaredField("mClient");
        field.setAccessible(true);
        okhttp3.OkHttpClient inner = (okhttp3.OkHttpClient) field.get(outer);
        // The requests get at most 15 seconds before the test fails.
        long end = System.currentTimeMillis() + 15_000;
        while (outer.dispatcher().runningCallsCount() + outer.dispatcher().queuedCallsCount()
                + inner.dispatcher().runningCallsCount() + inner.dispatcher().queuedCallsCount() > 0) {
            if (System.currentTimeMillis() > end) {
                fail("requests not answered in time");
            }
            // Sleeping instead of idling the looper keeps anything posted to the main looper
            // queued for the caller to run.
            Thread.sleep(10);
        }
    }

    /**
     * A signed-in start whose main screen has its own architect answer queued: the next run of the
     * main looper builds the tabs, and the architect tab then asks for the architect.
     */
    static ActivityController<MainActivity> mainBeforeTabs(ArchitectServer server) throws Exception {
        signIn();
        ActivityController<MainActivity> controller;
        // Building inside the lock makes the requests fired by setup wait on the server until the
        // block ends, so none is answered during setup.
        synchronized (server.db) {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
        }
        // Once the lock is free the answers come in; this waits for them without letting the main
        // looper handle them.
        waitForAnswers();
        return controller;
    }

    /** Keeps only the first member of the stand-in's architect. */
    void oneMember() {
        // Assumes server.db holds at least one architect; withArray creates an empty members array
        // if there is none.
        ArrayNode members = ((ObjectNode) server.db.withArray("architects").get(0)).withArray("members");
        // Removing index 1 each time trims from the second entry on: with three members it runs
        // twice, and with zero or one member it does nothing.
        while (members.size() > 1) {
            members.remove(1);
        }
    }

    @Test
    public void architectTabShowsTheArchitectTeamAndMap() throws Exception {
        MainActivity main = architectTab();
        assertTrue(text(main, R.id.presentation).startsWith("Bureau d'architecture bruxellois"));
        assertEquals("Claire Dumont", text(main, R.id.architect_name));
        assertEquals("+32 470 11 22 33", text(main, R.id.phone));
        assertEquals("claire@atelier-dumont.example", text(main, R.id.email));
        assertEquals("+32 2 123 45 67", text(main, R.id.phone_general));
        assertEquals("http://www.atelier-dumont.example", text(main, R.id.web));
        assertEquals("Rue de la Loi 16, 1000 Bruxelles", text(main, R.id.address));
        RecyclerView team = (RecyclerView) main.findViewById(R.id.recycler_view);
        // The team has three members, one row each.
        assertEquals(3, team.getAdapter().getItemCount());
        // A one-element array lets the callback hand the map out, since a lambda can only capture
        // effectively final locals.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) main.findViewById(R.id.map_view)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        LatLng marker = map[0].getMarkers().get(0).getPosition();
        // The marker position is checked to within 1e-6 degrees on each axis.
        assertEquals(50.8466, marker.latitude, 1e-6);
        assertEquals(4.3668, marker.longitude, 1e-6);

        // Tapping the second row switches the shown member from Claire Dumont to Thomas Renard.
        tapRow(main, 1);
        assertEquals("Thomas Renard", text(main, R.id.architect_name));
        assertEquals("thomas@atelier-dumont.example", text(main, R.id.email));
    }

    @Test
    public void callMailAndWebsiteHandTheirIntentsToTheSystem() throws Exception {
        MainActivity main = architectTab();
        ShadowActivity shadow = shadowOf(main);

        // Calling the general number first asks for CALL_PHONE.
        click(main, R.id.layout_phone_general);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        // An interrupted request comes back with no results: nothing is granted, no call is made.
        while (shadow.getNextStartedActivity() != null) {
            // the system's permission screen and what sign-in started
        }
        main.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        // Nothing may be started after the empty result, which is why the queue was drained just
        // before.
        assertNull(shadow.getNextStartedActivity());
        // Granting, then answering with the same request code, makes the app place the call to the
        // general number.
        shadow.grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+32 2 123 45 67", call.getDataString());

        // The mail action goes through a chooser that wraps an ACTION_SEND to the shown member's
        // address.
        click(main, R.id.layout_email_member);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"claire@atelier-dumont.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        click(main, R.id.layout_website);
        Intent web = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.atelier-dumont.example", web.getDataString());
    }

    /** Answers "Oui" to the survey's selection question, sends, and returns the evaluation the stand-in got. */
    JsonNode evaluate(Intent surveyIntent) throws Exception {
        // setup runs the survey activity through create, start and resume, so its fragments and
        // their lists exist.
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, surveyIntent).setup().get();
        SurveyFragment pages = (SurveyFragment) survey.getSupportFragmentManager().findFragmentById(R.id.container);
        // Every page that is a SelectionTextFragment gets the row at position 1 clicked; other
        // kinds of page are left unanswered.
        for (Fragment page : pages.getChildFragmentManager().getFragments()) {
            if (page instanceof SelectionTextFragment) {
                RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
                assertTrue(list.findViewHolderForAdapterPosition(1).itemView.performClick());
            }
        }
        // The answer is first kept in the local database: exactly one user response before
        // sending.
        assertEquals(1, ArchitectApplication.daoSession.getUserResponseDao().loadAll().size());
        click(survey, R.id.send);
        // The send must reach the server, and the local responses must then be cleared, before the
        // confirmation dialog is checked.
        ArrayNode evaluations = waitForEntries(server, "evaluations", 1);
        waitFor(() -> ArchitectApplication.daoSession.getUserResponseDao().loadAll().isEmpty());
        MaterialDialog sent = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(survey.getString(R.string.evaluation_sent), sent.getContentView().getText().toString());
        // Confirming the dialog finishes the survey with RESULT_OK, which the caller can feed back
        // to the screen that started it.
        assertTrue(sent.getActionButton(DialogAction.POSITIVE).performClick());
        assertTrue(survey.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(survey).getResultCode());
        return evaluations.get(0);
    }

    @Test
    public void evaluationOfTheChosenMemberReachesTheArchitect() throws Exception {
        MainActivity main = architectTab();
        click(main, R.id.evaluate);
        // With several members, evaluating first asks which one; row 1 is the second member, id
        // 102 on the server.
        tapRow(main, 1);
        // The survey was started for a result here, so the intent is taken from the for-result
        // queue.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SurveyActivity.class.getName(), intent.getComponent().getClassName());
        JsonNode evaluation = evaluate(intent);
        assertEquals(102, evaluation.path("member_id").asLong());
        // The answer sits in the first user response of the second question of the sent content.
        JsonNode answer = evaluation.path("json_content").path("questions").get(1).path("user_responses").get(0);
        assertEquals("Oui", answer.path("value").asText());
        // Feeding the result back must leave the architect fragment in the container.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ArchitectFragment);
    }

    @Test
    public void evaluationOfASingleMemberNamesThatMember() throws Exception {
        oneMember();
        MainActivity main = architectTab();
        click(main, R.id.evaluate);
        // With a single member no choice is offered: the survey starts at once with a plain start,
        // for member 101.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SurveyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(101, evaluate(intent).path("member_id").asLong());
    }

    @Test
    public void aRebuiltEvaluationScreenHoldsOneSurvey() throws Exception {
        oneMember();
        MainActivity main = architectTab();
        click(main, R.id.evaluate);
        ActivityController<SurveyActivity> controller = Robolectric.buildActivity(SurveyActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // recreate destroys and rebuilds the activity with its saved state; the restored fragments
        // plus any the new instance adds must still make one SurveyFragment.
        controller.recreate();
        int surveys = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            surveys += fragment instanceof SurveyFragment ? 1 : 0;
        }
        assertEquals(1, surveys);
    }

    @Test
    public void recommendationOfTheChosenMemberReachesTheArchitect() throws Exception {
        MainActivity main = architectTab();
        click(main, R.id.recommand);
        // Row 2 is the third member, id 103.
        tapRow(main, 2);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        RecommandArchitect recommend = Robolectric.buildActivity(RecommandArchitect.class, intent).setup().get();
        type(recommend, R.id.edit_text_recommand, "ami@example.com");
        // Sending stores one recommendation on the server, carrying the typed address and the
        // chosen member.
        click(recommend, R.id.next_container);
        ArrayNode recommendations = waitForEntries(server, "recommendations", 1);
        assertEquals("ami@example.com", recommendations.get(0).path("email").asText());
        assertEquals(103, recommendations.get(0).path("member_id").asLong());
    }

    @Test
    public void architectAnswerAfterLeavingTheScreenIsDropped() throws Exception {
        // At this point the main looper holds the queued answer that builds the tabs.
        ActivityController<MainActivity> controller = mainBeforeTabs(server);
        synchronized (server.db) {
            // Idling inside the lock builds the tabs, and the architect tab's request then waits
            // on the server.
            idleFor(0);
            assertNotNull(controller.get().findViewById(R.id.company_name));
            // The screen is destroyed before the lock is released, so the architect answer arrives
            // after destroy.
            controller.pause().stop().destroy();
        }
        // settle handles that late answer; the test passes if doing so throws nothing.
        ContactFormTest.settle();
    }
}
