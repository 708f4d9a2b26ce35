/*
 * Hosts a project's five pages in a pager that cannot be swiped, with a drawer that holds a
 * SlideDownFragment menu, so pages change only through goNext, goBack and removeSlideDownFragment.
 * onCreate reads the project id from the intent, builds the pager from the stored Template, and
 * puts the menu fragment into the drawer container. mTitles is indexed in step with the pager
 * pages, and mCurrentTitle holds the title currently shown. Every title change goes through
 * setTitle, so the header text and mCurrentTitle always match. goBack and goNext find the next
 * title by locating mCurrentTitle in mTitles rather than by reading the pager index.
 */
package be.cyvarix.app2bizz.flarchitecture.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.Adapter.ViewPagerAdapter;
import be.cyvarix.app2bizz.flarchitecture.ArchitectApplication;
import be.cyvarix.app2bizz.flarchitecture.Fragment.BeginningProjectFragment;
import be.cyvarix.app2bizz.flarchitecture.Fragment.SlideDownFragment;
import be.cyvarix.app2bizz.flarchitecture.Fragment.Survey.SurveyFragment;
import be.cyvarix.app2bizz.flarchitecture.Fragment.WorkshopFragment;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Template;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.Widget.NoSwipeViewPager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ProjectActivity extends BaseActivity {

  /**
   * Intent extra key for the project id. onCreate reads it as a long and treats -1 as no project.
   */
  public static final String EXTRA_PROJECT_ID = "EXTRA_PROJECT_ID";
  /**
   * Intent extra key that says whether the drawer starts open; it defaults to true when absent.
   */
  public static final String EXTRA_OPEN = "EXTRA_OPEN";

    private ViewHolder mViewHolder;

    /**
     * Titles in pager order, indices 0 to 4: beginning, project, style, field, workshop.
     * removeSlideDownFragment and the step methods index into this list.
     */
    private ArrayList<String> mTitles = new ArrayList<>();

    //Save id of a project
    private Long mProjectId;

    private Handler mHandler;

    /**
     * Must always equal one of the mTitles entries, because goBack and goNext search for it to
     * find the neighbouring title.
     */
    private String mCurrentTitle;

    /**
     * Kept so goBack and goNext can reach the neighbouring page's fragment through getItem.
     */
    private ViewPagerAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.project_activity);

        mHandler = new Handler();

        mViewHolder = new ViewHolder();
        mViewHolder.viewPager = ((NoSwipeViewPager) findViewById(R.id.view_pager));
        mViewHolder.title = ((TextView) findViewById(R.id.title));
        mViewHolder.menu = findViewById(R.id.menu);
        mViewHolder.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mViewHolder.menu.setOnClickListener(mOnMenuClickListener);
        mViewHolder.containerMenu = (FrameLayout) findViewById(R.id.container_menu);

        boolean shouldOpen = getIntent().getBooleanExtra(ProjectActivity.EXTRA_OPEN, true);
        if(shouldOpen) {
            mViewHolder.drawerLayout.openDrawer(Gravity.LEFT);
        }

        // This order must match the fragment list in createPagerFragments, so that
        // mTitles.get(position) names the page at that position.
        mTitles.add(getString(R.string.beginning_project));
        mTitles.add(getString(R.string.your_project));
        mTitles.add(getString(R.string.your_tastes_your_style));
        mTitles.add(getString(R.string.field));
        mTitles.add(getString(R.string.workshop_project));

        //Retrieve the id of the selected project
        mProjectId = getIntent().getLongExtra(ProjectActivity.EXTRA_PROJECT_ID, -1);

        // Without an id, the pager gets no adapter and mCurrentTitle stays null. The menu fragment
        // below is still created, with ARG_ID -1.
        if(mProjectId != -1) {

            // The Template is loaded here only to be handed on; createPagerFragments loads it
            // again by the same id.
            Template project = ArchitectApplication.getDBTemplate(mProjectId);

            setUpViewPager(project);

            // The pager starts on page 0, so the header starts on the first title.
            mCurrentTitle = mTitles.get(0);
            this.setTitle(mCurrentTitle);
        }

        SlideDownFragment fragment = new SlideDownFragment();
        // Right after setup the current item is 0, so the menu receives the first title.
        String title = mTitles.get(mViewHolder.viewPager.getCurrentItem());
        fragment.setTitle(title);

        //Send current template id to the fragment
        Bundle args = new Bundle();
        args.putLong("ARG_ID", mProjectId);
        args.putString(SlideDownFragment.ARG_TITLE, title);
        fragment.setArguments(args);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Uses replace so that the container ends up holding only this menu fragment.
        transaction.replace(mViewHolder.containerMenu.getId(), fragment);
        transaction.commit();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The pager goes back to the page it showed, and the header follows it.
        super.onRestoreInstanceState(savedInstanceState);
        setTitle(mTitles.get(mViewHolder.viewPager.getCurrentItem()));
    }

    /**
     * Toggles the drawer. Before opening it, the menu fragment is refreshed with the current title
     * so its checked entry matches the page. The cast assumes the container still holds the
     * SlideDownFragment committed in onCreate.
     */
    View.OnClickListener mOnMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(mViewHolder.drawerLayout.isDrawerOpen(Gravity.START)) {
                mViewHolder.drawerLayout.closeDrawer(Gravity.START);
            } else {
                SlideDownFragment fragment = (SlideDownFragment) getSupportFragmentManager().findFragmentById(mViewHolder.containerMenu.getId());

                fragment.setTitle(mCurrentTitle);

                //Update the checked element in the menu
                fragment.updateFragment();

                mViewHolder.drawerLayout.openDrawer(Gravity.START);
            }
        }
    };

    /**
     * Builds the pages in display order: beginning, project survey, style survey, land survey,
     * workshop. Each survey page gets its survey id from the Template, the template id, an
     * ARG_SURVEY number and the previous/next flag. ARG_SURVEY equals the page index minus one;
     * for example, style sits at index 2 with 1 and land at index 3 with 2.
     */
    private List<Fragment> createPagerFragments(Long projectId) {

        Template template = ArchitectApplication.getDBTemplate(projectId);
        
        Bundle argsBeginning = new Bundle();
        argsBeginning.putLong("ARG_ID", projectId);

        BeginningProjectFragment beginningProjectFragment = new BeginningProjectFragment();
        beginningProjectFragment.setArguments(argsBeginning);

        Bundle argsProject = new Bundle();
        argsProject.putLong("ARG_ID", template.getProjectSurveyId());
        argsProject.putLong("ARG_TEMPLATE_ID", projectId);
        argsProject.putInt("ARG_SURVEY", 0);
        argsProject.putBoolean("ARG_SHOULD_ADD_PREVIOUS_NEXT", true);

        SurveyFragment projectSurveyFragment = new SurveyFragment();
        projectSurveyFragment.setArguments(argsProject);

        Bundle argsLand = new Bundle();
        argsLand.putLong("ARG_ID", template.getLandSurveyId());
        argsLand.putLong("ARG_TEMPLATE_ID", projectId);
        argsLand.putInt("ARG_SURVEY", 2);
        argsLand.putBoolean("ARG_SHOULD_ADD_PREVIOUS_NEXT", true);

        SurveyFragment landSurveyFragment = new SurveyFragment();
        landSurveyFragment.setArguments(argsLand);

        Bundle argsStyle = new Bundle();
        argsStyle.putLong("ARG_ID", template.getStyleSurveyId());
        argsStyle.putLong("ARG_TEMPLATE_ID", projectId);
        argsStyle.putInt("ARG_SURVEY", 1);
        argsStyle.putBoolean("ARG_SHOULD_ADD_PREVIOUS_NEXT", true);

        SurveyFragment styleSurveyFragment = new SurveyFragment();
        styleSurveyFragment.setArguments(argsStyle);

        Bundle workshopArgs = new Bundle();
        workshopArgs.putLong("ARG_ID", projectId);

        WorkshopFragment workshopFragment = new WorkshopFragment();
        workshopFragment.setArguments(workshopArgs);

        // This order fixes the page indices that mTitles, goNext's limit of 4 and the menu
        // positions rely on.
        List<Fragment> dataList = new LinkedList<>();
        dataList.add(beginningProjectFragment);
        dataList.add(projectSurveyFragment);
        dataList.add(styleSurveyFragment);
        dataList.add(landSurveyFragment);
        dataList.add(workshopFragment);

        return dataList;
    }

    /**
     * Registers the fragments under the labels "0" to "4", attaches the adapter, and turns swiping
     * off so that only the navigation methods change the page.
     */
    public void setUpViewPager(Template template) {

        List<Fragment> pagerFragments = createPagerFragments(template.getIdTemplate());

        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        int i = 0;
        for (Fragment fragment : pagerFragments) {
            mAdapter.addFragment(fragment, "" + i++);
        }

        mViewHolder.viewPager.setAdapter(mAdapter);

        // There are five pages, so a limit of 5 keeps every page attached whichever one is shown,
        // and no survey page is torn down while the user moves around.
        mViewHolder.viewPager.setOffscreenPageLimit(5);

        mViewHolder.viewPager.setAllowedSwipeDirection(NoSwipeViewPager.SwipeDirection.none);
    }

    /**
     * Called with a position chosen in the menu, where -1 means close the drawer without moving. A
     * jump is made without animation, and setTitle keeps mCurrentTitle in step with it.
     */
    public void removeSlideDownFragment(int position) {
        mViewHolder.drawerLayout.closeDrawer(Gravity.LEFT);

        if(position != -1) {
            mViewHolder.viewPager.setCurrentItem(position, false);
            String title = mTitles.get(position);
            this.setTitle(title);
        }
    }

    /**
     * Moves back one page unless the pager is on page 0. For example, on page 3 the title "field"
     * is found at index 3, and mTitles.get(2) becomes the title.
     */
    public void goBack() {

        if(mViewHolder.viewPager.getCurrentItem() > 0) {
            for(int i = 0; i < mTitles.size(); i++) {
                if(mTitles.get(i).equals(mCurrentTitle)) {
                    if(i == 0) {
                        mCurrentTitle = mTitles.get(mTitles.size()-1);
                        this.setTitle(mCurrentTitle);
                    } else {
                        mCurrentTitle = mTitles.get(i-1);
                        this.setTitle(mCurrentTitle);
                    }
                    break;
                }
            }


            //If the previous page is a survey, tell it to show its last part
            if(mViewHolder.viewPager.getCurrentItem()-1 >= 0) {
                Fragment frag = mAdapter.getItem(mViewHolder.viewPager.getCurrentItem()-1);
                if (frag instanceof SurveyFragment) {
                    ((SurveyFragment) frag).shouldBeLast();
                }
            }

            // The animated move comes last, so the previous survey is already set to its last part
            // when it appears.
            mViewHolder.viewPager.setCurrentItem(mViewHolder.viewPager.getCurrentItem()-1, true);
        }

    }

    /**
     * Moves forward while the pager is before index 4, the workshop page. For example, from page 1
     * the title becomes mTitles.get(2), and the style survey at index 2 is told to start at its
     * first part.
     */
    public void goNext() {
        if(mViewHolder.viewPager.getCurrentItem() < 4) {
            for(int i = 0; i < mTitles.size(); i++) {
                if(mTitles.get(i).equals(mCurrentTitle)) {
                    if(i == mTitles.size()-1) {
                        mCurrentTitle = mTitles.get(0);
                        this.setTitle(mCurrentTitle);
                    } else {
                        mCurrentTitle = mTitles.get(i + 1);
                        this.setTitle(mCurrentTitle);
                    }
                    break;
                }
            }

            //If the next page is a survey, tell it to show its first part
            if(mViewHolder.viewPager.getCurrentItem()+1 >= 0) {
                // The guard at the top limits this index to at most 4, the last page.
                Fragment frag = mAdapter.getItem(mViewHolder.viewPager.getCurrentItem() + 1);
                if (frag instanceof SurveyFragment) {
                    ((SurveyFragment) frag).shouldBeFirst();
                }
            }

            mViewHolder.viewPager.setCurrentItem(mViewHolder.viewPager.getCurrentItem() + 1, true);
        }
    }

    /**
     * Takes a String, so calls with a String bind to this overload and not to Activity's
     * setTitle(CharSequence). This keeps the header text and mCurrentTitle together.
     */
    public void setTitle(String title) {
        mCurrentTitle = title;
        mViewHolder.title.setText(title);
    }

    /**
     * Caches the views found in onCreate so they are not looked up again.
     */
    private class ViewHolder {
        NoSwipeViewPager viewPager;
        TextView title;
        View menu;
        DrawerLayout drawerLayout;
        FrameLayout containerMenu;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the cached views. The listener and navigation methods above all dereference
        // mViewHolder and must not run after this.
        mViewHolder = null;
    }
}
