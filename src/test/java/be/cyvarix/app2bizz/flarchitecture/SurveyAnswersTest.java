/*
 * Fills every kind of survey answer in a project screen, along with the owner's details page. It
 * then checks what lands in the local database through ArchitectApplication, and what the screen
 * shows again after the DAO session is cleared or the activity is rebuilt from a parcelled state.
 * page opens a survey section from its drawer row and steps that section's ViewPager forward. row
 * lays out a page's RecyclerView so its rows exist. stored and answers read a template's question
 * and its responses back by survey index. Pages save after a delay, so typing is followed by
 * idleFor.
 */
package be.cyvarix.app2bizz.flarchitecture;

import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.Activity.ProjectActivity;
import be.cyvarix.app2bizz.flarchitecture.Fragment.WorkshopFragment;
import be.cyvarix.app2bizz.flarchitecture.Model.Person;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Question;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Template;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.UserResponse;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Workshop;
import be.cyvarix.app2bizz.flarchitecture.Widget.ARSeekBar;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J29 (survey answers of every kind) and J30 (project owner's details). */
public class SurveyAnswersTest extends AppTest {

    /**
     * Section indexes serve both as indexes into ROWS and into the survey ids in stored, so both
     * follow the order project, style, land.
     */
    static final int PROJECT = 0, STYLE = 1, LAND = 2;
    static final int[] ROWS = {R.id.layout_project, R.id.layout_style, R.id.layout_field};

    /** Opens the section by its drawer row and moves to the page by the survey's forward arrow. */
    static View page(ProjectActivity project, int survey, int item) {
        DrawerLayout drawer = (DrawerLayout) project.findViewById(R.id.drawer_layout);
        ProjectTest.settle(project);
        // The menu is clicked only while the drawer is shut, so a drawer left open by an earlier
        // call stays open for the row click.
        if (!drawer.isDrawerOpen(GravityCompat.START)) {
            click(project, R.id.menu);
            ProjectTest.settle(project);
        }
        click(project, ROWS[survey]);
        ProjectTest.settle(project);
        View section = ProjectTest.survey(project, survey).getView();
        ViewPager pager = (ViewPager) section.findViewById(R.id.view_pager);
        // Pages are reached only through the forward arrow, one click and 500 ms of idling each.
        // Page item n shows question index n - 1, as the checks pair page(…, 1) with answers(…,
        // 0).
        while (pager.getCurrentItem() < item) {
            assertTrue(section.findViewById(R.id.forward).performClick());
            idleFor(500);
        }
        // Pages are found by the tag FragmentPagerAdapter gives its fragments, "android:switcher:"
        // plus the pager's id and the position.
        return ProjectTest.survey(project, survey).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + item).getView();
    }

    /** Types into the field and waits out the page's 800 ms save delay. */
    static void enter(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
        // 1000 ms leaves 200 ms beyond the page's save delay.
        idleFor(1000);
    }

    /** The list laid out on screen, its row's view. */
    static View row(View page, int row) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_view);
        // An exact width of 360 and an unspecified height (spec 0), then a 5000-pixel-tall layout,
        // make the list create its rows. Without this, getChildAt finds no row in the test.
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 360, 5000);
        // With the list unscrolled, child index equals adapter position, so row(page, 2) is the
        // third item.
        return list.getChildAt(row);
    }

    static boolean checked(View page, int row, int id) {
        return ((CompoundButton) row(page, row).findViewById(id)).isChecked();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** A finger put down on the scale, moved to the fraction of its width, and lifted. */
    static void slide(View seekBar, float fraction) {
        long now = SystemClock.uptimeMillis();
        // x is the touch point on the scale: on a 200-pixel-wide bar, fraction 0.3 touches x = 60,
        // and y stays at 5.
        float x = seekBar.getWidth() * fraction;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down, move and up all use the same time and position, so the scale sees a tap that
            // ends at x.
            seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 5, 0));
        }
        idleFor(100);
    }

    static Question stored(long templateId, int survey, int index) {
        Template template = ArchitectApplication.getDBTemplate(templateId);
        // The survey index picks the template's survey id, e.g. STYLE (1) picks
        // getStyleSurveyId().
        Long surveyId = new Long[]{template.getProjectSurveyId(), template.getStyleSurveyId(), template.getLandSurveyId()}[survey];
        // index is the question's place in the list ArchitectApplication returns for that survey.
        return ArchitectApplication.getQuestionsFromSurvey(surveyId).get(index);
    }

    static List<UserResponse> answers(long templateId, int survey, int index) {
        return ArchitectApplication.getUserResponseFromQuestion(stored(templateId, survey, index).getIdQuestion());
    }

    @Test
    public void everyKindOfAnswerIsStoredAndShownAgain() throws Exception {
        signIn();
        // storeProject returns the local template id, used both to open the screen and to read
        // answers back.
        long id = ProjectTest.storeProject(server, 0);
        ProjectActivity project = ProjectTest.openProject(id).get();

        // Project survey: text, one text choice, graduated text with a comment.
        enter(page(project, PROJECT, 1), R.id.edit_text_question, "Maison passive");
        View choice = page(project, PROJECT, 2);
        ((EditText) row(choice, 4).findViewById(R.id.other_value)).setText("Bel étage");
        assertTrue(row(choice, 2).findViewById(R.id.container).performClick());
        View budget = page(project, PROJECT, 3);
        // The comment button shows the comment field that enter then fills.
        assertTrue(budget.findViewById(R.id.comment_button).performClick());
        enter(budget, R.id.edit_text_comment, "Hors terrain");
        ARSeekBar scale = (ARSeekBar) budget.findViewById(R.id.seek_bar);
        slide(scale, 0.3f);
        // The chosen bar item is read from the widget, not worked out from 0.3, so the check does
        // not depend on how widths map to items.
        int budgetValue = scale.getFirstSelectedBarItem();

        // Style survey: one image, several images, graduated image.
        View style = page(project, STYLE, 1);
        assertTrue(row(style, 2).findViewById(R.id.radio_button_2).performClick());
        // The list drawn again, e.g. after a scroll, still shows the tapped image chosen.
        ((RecyclerView) style.findViewById(R.id.recycler_view)).getAdapter().notifyDataSetChanged();
        assertTrue(checked(style, 2, R.id.radio_button_2));
        View materials = page(project, STYLE, 2);
        // Rows 1 and 3 are picked; the second stored response, "Crépi", comes from row 3.
        assertTrue(row(materials, 1).findViewById(R.id.radio_button).performClick());
        assertTrue(row(materials, 3).findViewById(R.id.radio_button).performClick());
        ARSeekBar light = (ARSeekBar) page(project, STYLE, 3).findViewById(R.id.seek_bar);
        slide(light, 0.9f);
        int lightValue = light.getFirstSelectedBarItem();

        // Land survey: several texts and "other", text with a comment.
        View land = page(project, LAND, 1);
        assertTrue(row(land, 1).findViewById(R.id.container).performClick());
        ((EditText) row(land, 4).findViewById(R.id.other_value)).setText("Bord de rivière");
        // Idling lets the "other" text save before the next page is opened.
        idleFor(500);
        View area = page(project, LAND, 2);
        assertTrue(area.findViewById(R.id.comment_button).performClick());
        // Answer and comment typed back to back: each keeps its own pending save.
        ((EditText) area.findViewById(R.id.edit_text_question)).setText("800");
        enter(area, R.id.edit_text_comment, "Orienté sud");

        // Choices and texts are stored as responses, graduated answers as strings, while comments
        // and "other" text are stored on the question itself.
        assertEquals("Maison passive", answers(id, PROJECT, 0).get(0).getValue());
        assertEquals("Trois façades", answers(id, PROJECT, 1).get(0).getValue());
        assertEquals(String.valueOf(budgetValue), answers(id, PROJECT, 2).get(0).getGraduatedValue());
        assertEquals("Hors terrain", stored(id, PROJECT, 2).getComment_value());
        assertEquals("Classique", answers(id, STYLE, 0).get(0).getValue());
        List<UserResponse> picked = answers(id, STYLE, 1);
        // Two picks on a multi-choice page give two responses.
        assertEquals(2, picked.size());
        assertEquals("Crépi", picked.get(1).getValue());
        assertEquals(String.valueOf(lightValue), answers(id, STYLE, 2).get(0).getGraduatedValue());
        assertEquals("Plat", answers(id, LAND, 0).get(0).getValue());
        assertEquals("Bord de rivière", stored(id, LAND, 0).getOther_value());
        assertEquals("800", answers(id, LAND, 1).get(0).getValue());
        assertEquals("Orienté sud", stored(id, LAND, 1).getComment_value());

        // Progress: every question answered; the owner's page has the e-mail and one named person, no phone.
        click(project, R.id.menu);
        assertEquals(100, ((ProgressBar) project.findViewById(R.id.project_progress_bar)).getProgress());
        assertEquals(100, ((ProgressBar) project.findViewById(R.id.style_progress_bar)).getProgress());
        assertEquals(100, ((ProgressBar) project.findViewById(R.id.field_progress_bar)).getProgress());
        assertEquals(75, ((ProgressBar) project.findViewById(R.id.workshop_progress_bar)).getProgress());
        // 11 * 100 / 12 is integer arithmetic: 1100 / 12 = 91, so the overall donut must show 91.
        assertEquals(11 * 100 / 12, ((com.github.lzyzsd.circleprogress.DonutProgress) project.findViewById(R.id.progress)).getProgress(), 0.01);
        project.finish();

        // Back to the project after a restart, the rows read again: every answer is shown again.
        ArchitectApplication.daoSession.clear();
        ProjectActivity again = ProjectTest.openProject(id).get();
        assertEquals("Maison passive", text(page(again, PROJECT, 1), R.id.edit_text_question));
        View choiceAgain = page(again, PROJECT, 2);
        // Row 2 is chosen and row 4, whose "other" text was typed, is not.
        assertTrue(checked(choiceAgain, 2, R.id.radio_button_2) && !checked(choiceAgain, 4, R.id.radio_button_2));
        View budgetAgain = page(again, PROJECT, 3);
        assertEquals("Hors terrain", text(budgetAgain, R.id.edit_text_comment));
        // A stored comment must reopen with its field already visible.
        assertEquals(View.VISIBLE, budgetAgain.findViewById(R.id.edit_text_comment).getVisibility());
        assertEquals(budgetValue, ((ARSeekBar) budgetAgain.findViewById(R.id.seek_bar)).getFirstSelectedBarItem());
        assertTrue(checked(page(again, STYLE, 1), 2, R.id.radio_button_2));
        View materialsAgain = page(again, STYLE, 2);
        assertTrue(checked(materialsAgain, 1, R.id.radio_button) && !checked(materialsAgain, 2, R.id.radio_button) && checked(materialsAgain, 3, R.id.radio_button));
        assertEquals(lightValue, ((ARSeekBar) page(again, STYLE, 3).findViewById(R.id.seek_bar)).getFirstSelectedBarItem());
        View landAgain = page(again, LAND, 1);
        assertTrue(checked(landAgain, 1, R.id.radio_button));
        assertEquals("Bord de rivière", ((EditText) row(landAgain, 4).findViewById(R.id.other_value)).getText().toString());
        View areaAgain = page(again, LAND, 2);
        assertEquals("800", text(areaAgain, R.id.edit_text_question));
        assertEquals("Orienté sud", text(areaAgain, R.id.edit_text_comment));
    }

    @Test
    public void commentAndOtherTextAreShownAgainAfterTheScreenIsRestored() throws Exception {
        signIn();
        long id = ProjectTest.storeProject(server, 0);
        ActivityController<ProjectActivity> controller = ProjectTest.openProject(id);
        View budget = page(controller.get(), PROJECT, 3);
        assertTrue(budget.findViewById(R.id.comment_button).performClick());
        enter(budget, R.id.edit_text_comment, "Hors terrain");
        // One page back: the text page passed without typing comes back, and stores no answer.
        assertTrue(ProjectTest.survey(controller.get(), PROJECT).getView().findViewById(R.id.back).performClick());
        idleFor(1000);
        // Moving back to the question 0 page without typing must store no answer there.
        assertEquals(0, answers(id, PROJECT, 0).size());
        ((EditText) row(page(controller.get(), LAND, 1), 4).findViewById(R.id.other_value)).setText("Bord de rivière");
        // Idling lets the "other" text save before the next page is opened.
        idleFor(500);
        // An answer typed right before the screen goes, its save still pending.
        ((EditText) page(controller.get(), LAND, 2).findViewById(R.id.edit_text_question)).setText("800");

        // The system keeps the screen's state as a parcel and rebuilds the screen from it.
        Bundle state = new Bundle();
        // State is saved before teardown, as the system does. The bundle then goes through a
        // Parcel, so anything in it that cannot be parcelled fails here.
        controller.saveInstanceState(state).pause().stop().destroy();
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        // The parcel is rewound to its start before it is read.
        parcel.setDataPosition(0);
        // ProjectActivity's class loader lets the app's own parcelled classes be read back.
        Bundle restored = parcel.readBundle(ProjectActivity.class.getClassLoader());
        // The same intent with the restored state rebuilds the screen as after a process restart.
        ProjectActivity again = Robolectric.buildActivity(ProjectActivity.class, controller.getIntent()).setup(restored).get();
        idleFor(500);
        // The rebuilt screen must come back on pager item 3, titled "Le terrain", the section last
        // opened.
        assertEquals(3, ((ViewPager) again.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("Le terrain", ProjectTest.title(again));

        View budgetAgain = page(again, PROJECT, 3);
        assertEquals(View.VISIBLE, budgetAgain.findViewById(R.id.edit_text_comment).getVisibility());
        assertEquals("Hors terrain", text(budgetAgain, R.id.edit_text_comment));
        assertEquals("Bord de rivière", ((EditText) row(page(again, LAND, 1), 4).findViewById(R.id.other_value)).getText().toString());
        assertEquals("Hors terrain", stored(id, PROJECT, 2).getComment_value());
        assertEquals("Bord de rivière", stored(id, LAND, 0).getOther_value());
        // The answer whose save was still pending when the screen went must be in the database.
        assertEquals("800", answers(id, LAND, 1).get(0).getValue());
    }

    @Test
    public void projectOfAnArchitectWithoutSecondaryColourIsShown() throws Exception {
        ((ObjectNode) server.db.withArray("architects").get(0)).remove("secondary_color");
        signIn();
        long id = ProjectTest.storeProject(server, 0);
        ProjectActivity project = ProjectTest.openProject(id).get();
        // The drawer draws its current section greyed, with no colour stored to fade.
        enter(page(project, PROJECT, 1), R.id.edit_text_question, "Maison passive");
        assertEquals("Maison passive", answers(id, PROJECT, 0).get(0).getValue());
    }

    /** The owner's page, by its drawer row. */
    static View owner(ProjectActivity project) {
        ProjectTest.settle(project);
        click(project, R.id.layout_workshop);
        ProjectTest.settle(project);
        // The owner's page is the WorkshopFragment among the activity's fragments; null means it
        // was not shown.
        for (android.support.v4.app.Fragment fragment : project.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WorkshopFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    @Test
    public void ownerDetailsAreStoredAndShownAgain() throws Exception {
        signIn();
        long id = ProjectTest.storeProject(server, 0);
        ProjectActivity project = ProjectTest.openProject(id).get();
        View owner = owner(project);
        // The signed-in client is the first owner, with the account's e-mail.
        assertEquals(EMAIL, text(owner, R.id.email));
        // Row 0 is the signed-in client, Jean Martin.
        assertEquals("Jean", text(row(owner, 0), R.id.firstname));
        assertEquals("Martin", text(row(owner, 0), R.id.lastname));

        ((EditText) owner.findViewById(R.id.email)).setText("famille.martin@example.com");
        ((EditText) owner.findViewById(R.id.phone)).setText("0470 12 34 56");
        // Each add_people tap appends an empty person row; the first becomes Marie Dupont.
        assertTrue(owner.findViewById(R.id.add_people).performClick());
        ((EditText) row(owner, 1).findViewById(R.id.firstname)).setText("Marie");
        ((EditText) row(owner, 1).findViewById(R.id.lastname)).setText("Dupont");
        assertTrue(owner.findViewById(R.id.add_people).performClick());
        // Tapped twice: the second tap lands while the row is being removed.
        View delete = row(owner, 2).findViewById(R.id.delete);
        assertTrue(delete.performClick());
        assertTrue(delete.performClick());
        // Idling lets the delayed saves of the e-mail, phone and names run.
        idleFor(500);

        Workshop stored = ArchitectApplication.getDBTemplate(id).getWorkshop();
        assertEquals("famille.martin@example.com", stored.getEmail());
        assertEquals("0470 12 34 56", stored.getPhone());
        List<Person> persons = ArchitectApplication.getPersonsFromWorkshop(stored.getId());
        // Two persons remain, Jean and Marie. The third row, added then deleted by a double tap,
        // is not stored, and the double tap removed no other person.
        assertEquals(2, persons.size());
        assertEquals("Marie", persons.get(1).getFirstname());
        assertEquals("Dupont", persons.get(1).getLastname());
        click(project, R.id.menu);
        // With the phone now set, the owner's bar reads 100, up from the 75 shown without one.
        assertEquals(100, ((ProgressBar) project.findViewById(R.id.workshop_progress_bar)).getProgress());
        project.finish();

        View again = owner(ProjectTest.openProject(id).get());
        assertEquals("famille.martin@example.com", text(again, R.id.email));
        assertEquals("0470 12 34 56", text(again, R.id.phone));
        // The reopened page lists the same two people, read from the database.
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("Dupont", text(row(again, 1), R.id.lastname));
    }
}
