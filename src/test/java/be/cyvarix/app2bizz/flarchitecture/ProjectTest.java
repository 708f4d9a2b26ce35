/*
 * Tests projects built from templates. storeProject saves a seeded template into the local
 * database without the screens. openMore, tapRow and nextStarted drive MainActivity's More tab to
 * the template or project list and catch the ProjectActivity start. openProject, settle and marked
 * then drive ProjectActivity's drawer and survey pages; the drawer's slide only advances when
 * frames are drawn. The fake server's db records survey starts and sent projects. Once a template
 * is sent, its list row downloads a PDF instead of opening, and this is checked through
 * Robolectric's DownloadManager shadow.
 */
package be.cyvarix.app2bizz.flarchitecture;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.ProjectActivity;
import be.cyvarix.app2bizz.flarchitecture.Api.JsonParser;
import be.cyvarix.app2bizz.flarchitecture.Fragment.Survey.NextFragment;
import be.cyvarix.app2bizz.flarchitecture.Fragment.Survey.PreviousFragment;
import be.cyvarix.app2bizz.flarchitecture.Fragment.Survey.SurveyFragment;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Question;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Template;
import be.cyvarix.app2bizz.flarchitecture.Widget.NoSwipeViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.JsonNode;
import com.roughike.bottombar.BottomBar;

import backend.ArchitectServer;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27, J28, J31, J32 and B3: projects, from a signed-in start on the More tab. */
public class ProjectTest extends AppTest {

    /** A signed-in start on MainActivity's More tab. */
    static MainActivity openMore() throws Exception {
        signIn();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final BottomBar bar = (BottomBar) main.findViewById(R.id.bottomBar);
        // The bar's tabs may not exist yet after setup, and selecting a position needs them.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bar.getChildCount() > 0;
            }
        });
        // The last position is the More tab.
        bar.selectTabAtPosition(bar.getChildCount() - 1);
        idleFor(500);
        // Robolectric keeps every start, the sign-in's start of MainActivity too.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            continue;
        }
        return main;
    }

    /** Lays out the list on screen and taps its row. */
    static void tapRow(final RecyclerView list, int row, int id) throws Exception {
        // Measures and lays out the list on every poll, at 360 by 640, so rows become child views
        // once the adapter has data.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.measure(0, 0);
                list.layout(0, 0, 360, 640);
                return list.getChildCount() > 0;
            }
        });
        // row counts laid-out children from the top of an unscrolled list. performClick returns
        // true only when the view has a click listener, so the assertion also fails on a row that
        // does nothing.
        assertTrue(list.getChildAt(row).findViewById(id).performClick());
    }

    static Intent nextStarted(final Activity activity) throws Exception {
        // The peek leaves the start queued. Once one appears it is popped and its intent returned;
        // only starts for result are seen.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivityForResult() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Stores a seeded template the way J27 does, without the screens. */
    static long storeProject(ArchitectServer server, int seedIndex) {
        // The seeded template JSON is parsed with the app's own JsonParser and tied to user 2, the
        // signed-in user's id in these tests, before it is stored. The returned id is what
        // ProjectActivity takes as EXTRA_PROJECT_ID.
        Template template = JsonParser.objectFromJson(server.db.withArray("project_templates").get(seedIndex).toString(), Template.class);
        template.setUserId(2L);
        return ArchitectApplication.setDBTemplate(template);
    }

    static ActivityController<ProjectActivity> openProject(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectActivity.class);
        intent.putExtra(ProjectActivity.EXTRA_PROJECT_ID, id);
        // The controller is returned so callers can pause, stop and destroy the screen themselves.
        ActivityController<ProjectActivity> controller = Robolectric.buildActivity(ProjectActivity.class, intent).setup();
        idleFor(500);
        return controller;
    }

    /** Whether the drawer shows this section's row as the current one (drawn in the faded colour). */
    static boolean marked(ProjectActivity project, int id) {
        TextView row = (TextView) project.findViewById(id);
        // The row is drawn once into a throwaway 10 by 10 bitmap before its colour is read. The
        // faded colour has alpha 0x66, which is 102 of 255; any other alpha counts as not marked.
        row.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        return Color.alpha(row.getCurrentTextColor()) == 0x66;
    }

    /** Draws the screen frame by frame for a second, so the drawer's slide (computeScroll) runs. */
    static void settle(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The decor view must already have a size, because createBitmap throws on a zero width or
        // height. Sixty steps of 16 ms give about 960 ms of drawn frames.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            idleFor(16);
            root.draw(canvas);
        }
    }

    static String title(ProjectActivity project) {
        return ((TextView) project.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void newProjectFromTemplateIsStoredWholeAndOpened() throws Exception {
        MainActivity main = openMore();
        // No project stored: straight to the templates.
        click(main, R.id.project);
        // Row 0 is the first seeded template, titled Construction.
        tapRow((RecyclerView) main.findViewById(R.id.recycler_view), 0, R.id.container);
        Intent intent = nextStarted(main);
        assertEquals(ProjectActivity.class.getName(), intent.getComponent().getClassName());
        // Opening the template reports a survey start to the server asynchronously, carrying the
        // signed-in user's id, 2.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.db.withArray("survey_starts").size() == 1;
            }
        });
        assertEquals(2, server.db.withArray("survey_starts").get(0).get("user_id").asInt());

        // The whole template is stored: three project and three style questions, two land
        // questions with their responses, the start text sections and the workshop.
        List<Template> stored = ArchitectApplication.getDBTemplates();
        assertEquals(1, stored.size());
        Template template = ArchitectApplication.getDBTemplate(intent.getLongExtra(ProjectActivity.EXTRA_PROJECT_ID, -1));
        assertEquals("Construction", template.getTitle());
        assertEquals(Long.valueOf(2), template.getUserId());
        assertFalse(template.getIsSent());
        assertEquals(3, ArchitectApplication.getQuestionsFromSurvey(template.getProjectSurveyId()).size());
        assertEquals(3, ArchitectApplication.getQuestionsFromSurvey(template.getStyleSurveyId()).size());
        List<Question> land = ArchitectApplication.getQuestionsFromSurvey(template.getLandSurveyId());
        assertEquals(2, land.size());
        assertEquals("Arboré", land.get(0).getResponses().get(2).getValue_text());
        assertEquals("Comment ça marche ?", template.getStart_text_sections().get(1).getTitle());
        assertNotNull(template.getWorkshop());

        // A new project opens on the start section with the drawer closed, and its pager holds
        // five sections.
        ProjectActivity project = Robolectric.buildActivity(ProjectActivity.class, intent).setup().get();
        idleFor(500);
        assertEquals("Avant de commencer", title(project));
        assertFalse(((DrawerLayout) project.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertEquals(5, ((NoSwipeViewPager) project.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    /** The land survey page's fragment (ARG_SURVEY 2) of the open project. */
    static Fragment survey(ProjectActivity project, int type) {
        // Returns the first attached SurveyFragment whose ARG_SURVEY equals type, or null if none
        // is attached. The tests pass 1 for the style survey and 2 for the land survey.
        for (Fragment fragment : project.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SurveyFragment && fragment.getArguments().getInt(SurveyFragment.ARG_SURVEY) == type) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void projectRowOpensItsSectionsAndTheDrawerFollows() throws Exception {
        // Both projects are stored before MainActivity starts, so the More tab finds two and shows
        // their list, with construction first.
        long construction = storeProject(server, 0);
        storeProject(server, 1);
        MainActivity main = openMore();
        click(main, R.id.project);
        // Two projects: the list, construction first.
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        tapRow(list, 0, R.id.container);
        Intent intent = nextStarted(main);
        assertEquals(construction, intent.getLongExtra(ProjectActivity.EXTRA_PROJECT_ID, -1));

        ProjectActivity project = Robolectric.buildActivity(ProjectActivity.class, intent).setup().get();
        idleFor(500);
        DrawerLayout drawer = (DrawerLayout) project.findViewById(R.id.drawer_layout);
        NoSwipeViewPager pager = (NoSwipeViewPager) project.findViewById(R.id.view_pager);
        // An existing project opens with the drawer already open and the start section marked.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("Avant de commencer", title(project));
        assertTrue(marked(project, R.id.layout_beginning));
        assertFalse(marked(project, R.id.textview_project));

        // Drawer row: straight to the land survey.
        click(project, R.id.layout_field);
        // Frames are drawn so the drawer's closing slide finishes before isDrawerOpen is read.
        settle(project);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Page 3 is the land survey.
        assertEquals(3, pager.getCurrentItem());
        assertEquals("Le terrain", title(project));
        click(project, R.id.menu);
        settle(project);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(marked(project, R.id.textview_land));
        assertFalse(marked(project, R.id.layout_beginning));
        click(project, R.id.menu);
        settle(project);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Previous section: the land survey's first page leads back to the style survey.
        View previous = null;
        // The loop keeps the last PreviousFragment among the land survey's children. Its view
        // names the section before, which is the style survey.
        for (Fragment child : survey(project, 2).getChildFragmentManager().getFragments()) {
            if (child instanceof PreviousFragment) {
                previous = child.getView();
            }
        }
        assertEquals("Vos goûts, votre style", ((TextView) previous.findViewById(R.id.previous_section)).getText().toString());
        assertTrue(previous.findViewById(R.id.back).performClick());
        idleFor(500);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Vos goûts, votre style", title(project));

        // The style survey shows its last question; its next page leads on to the land survey.
        View style = survey(project, 1).getView();
        // Going back lands on the style survey's last question, index 3 of its inner pager.
        assertEquals(3, ((ViewPager) style.findViewById(R.id.view_pager)).getCurrentItem());
        // Each NextFragment child of the style survey is clicked; its next page leads on to page
        // 3, the land survey.
        for (Fragment child : survey(project, 1).getChildFragmentManager().getFragments()) {
            if (child instanceof NextFragment) {
                assertTrue(child.getView().findViewById(R.id.next).performClick());
            }
        }
        idleFor(500);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("Le terrain", title(project));
    }

    @Test
    public void sentProjectReachesTheArchitectAndBecomesReadOnly() throws Exception {
        // MainActivity is started first so its More tab can be used again once the project is
        // sent.
        MainActivity main = openMore();
        final long id = storeProject(server, 0);
        ActivityController<ProjectActivity> controller = openProject(id);
        ProjectActivity project = controller.get();
        // An answer is entered on the first project question, so the sent content carries a user
        // response.
        SurveyAnswersTest.enter(SurveyAnswersTest.page(project, SurveyAnswersTest.PROJECT, 1), R.id.edit_text_question, "Maison passive");
        click(project, R.id.menu);
        settle(project);
        click(project, R.id.send_project);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(project.getString(R.string.sure_to_send), confirm.getContentView().getText().toString());
        assertTrue(confirm.getActionButton(DialogAction.POSITIVE).performClick());
        // Sending is asynchronous; the local template is marked sent once the server has taken the
        // project.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ArchitectApplication.getDBTemplate(id).getIsSent();
            }
        });
        // The server's first project holds the id kept as backendSentId. Its JSON content has the
        // template, the entered answer under the first question's first response, the signed-in
        // e-mail and one user.
        JsonNode sent = server.db.withArray("projects").get(0);
        assertEquals(sent.get("id").asLong(), ArchitectApplication.getDBTemplate(id).getBackendSentId());
        JsonNode content = sent.get("json_content");
        assertEquals("Construction", content.get("template").get("title").asText());
        assertEquals("Maison passive", content.at("/template/project_survey/questions/0/user_responses/0/value").asText());
        assertEquals(EMAIL, content.get("user_email").asText());
        assertEquals(1, content.get("users").size());

        MaterialDialog done = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(project.getString(R.string.project_successfully_sent), done.getContentView().getText().toString());
        // Closing the success dialog finishes ProjectActivity without setting a result, so the
        // code stays RESULT_CANCELED.
        assertTrue(done.getActionButton(DialogAction.POSITIVE).performClick());
        assertTrue(project.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(project).getResultCode());

        // The one project is sent: More `project` shows the list, whose row downloads its PDF.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage write permission granted beforehand, the sent project's row starts no
        // activity and queues one download.
        click(main, R.id.project);
        tapRow((RecyclerView) main.findViewById(R.id.recycler_view), 0, R.id.container);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(1, shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void sentProjectRowDownloadsAndOpensItsPdf() throws Exception {
        // The second template is marked sent with backend id 7 and updated. Its row comes second
        // in the list and downloads instead of opening.
        storeProject(server, 0);
        long id = storeProject(server, 1);
        Template sent = ArchitectApplication.getDBTemplate(id);
        sent.setIsSent(true);
        sent.setBackEndSentId(7);
        ArchitectApplication.updateTemplate(sent);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = openMore();
        click(main, R.id.project);
        tapRow((RecyclerView) main.findViewById(R.id.recycler_view), 1, R.id.container);

        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowManager = shadowOf(manager);
        assertEquals(1, shadowManager.getRequestCount());
        long download = 0;
        // Download ids are not known ahead of time, so ids are tried from 0 until the queued
        // request is found. The count check above guarantees one exists.
        while (shadowManager.getRequest(download) == null) {
            download++;
        }
        DownloadManager.Request request = shadowManager.getRequest(download);
        String url = shadowOf(request).getUri().toString();
        assertTrue(url, url.startsWith("https://api.example/"));
        // The PDF URL carries backend id 7, the signed-in e-mail URL-encoded, and the user token.
        assertTrue(url, url.contains("/api/projects/7/pdf?user_email=client%40example.com&user_token="));
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // Marks the download successful and sends the completion broadcast with its id, as
        // DownloadManager would. The app then offers the PDF through a chooser wrapping an
        // ACTION_VIEW intent.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download));
        idleFor(100);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewed file's name ends with project-7, built from the backend id.
        assertTrue(view.getData().toString(), view.getData().toString().endsWith("project-7"));
    }

    @Test
    public void answersAfterLeavingTheScreensAreStillHandled() throws Exception {
        MainActivity main = openMore();
        ContactFormTest.settle();
        // Holding server.db's monitor across both taps keeps any server code that locks the same
        // object from answering until the templates screen has been left.
        synchronized (server.db) {
            // The templates screen asks for its list, and is left before the answer.
            click(main, R.id.project);
            click(main, R.id.back);
        }
        // Once the lock is released, the late answer arrives for a screen that is already gone.
        ContactFormTest.settle();

        // A project sent, its screen closed before the answer: it is still marked as sent.
        final long id = storeProject(server, 0);
        ActivityController<ProjectActivity> controller = openProject(id);
        ProjectActivity project = controller.get();
        click(project, R.id.menu);
        settle(project);
        click(project, R.id.send_project);
        // The same happens for sending: the confirmation starts the send, and the activity is
        // destroyed before the server can answer.
        synchronized (server.db) {
            assertTrue(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick());
            controller.pause().stop().destroy();
        }
        ContactFormTest.settle();
        // The late answer still records the backend id and the sent flag on the stored template.
        assertEquals(server.db.withArray("projects").get(0).get("id").asLong(), ArchitectApplication.getDBTemplate(id).getBackendSentId());
        assertTrue(ArchitectApplication.getDBTemplate(id).getIsSent());
    }
}
