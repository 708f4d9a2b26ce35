/*
 * Builds a swipeable pager for one survey, loaded by id from ArchitectApplication. It creates one
 * child fragment per local question, chosen by the question's response type string. When asked, a
 * leading PreviousFragment and a trailing NextFragment name the neighbouring sections, so question
 * i sits at page i + 1. The circle indicator receives both the questions and the pager. Child
 * fragments call updateQuestion after an answer changes, which reloads stored responses and
 * redraws the indicator. Forward and back buttons, shouldBeFirst, shouldBeLast and
 * setUserVisibleHint move the pager, the last three keeping it on question pages when frame pages
 * exist.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment.Survey;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.cyvarix.app2bizz.flarchitecture.Adapter.ViewPagerAdapter;
import be.cyvarix.app2bizz.flarchitecture.ArchitectApplication;
import be.cyvarix.app2bizz.flarchitecture.Fragment.BaseFragment;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Question;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Survey;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.UserResponse;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.Widget.ARCircleIndicator;
import be.cyvarix.app2bizz.flarchitecture.Widget.ARHorizontalScrollView;
import be.cyvarix.app2bizz.flarchitecture.Widget.ARSecondaryImageView;

import java.util.List;

public class SurveyFragment extends BaseFragment {
    public static final String ARG_TEMPLATE_ID = "ARG_TEMPLATE_ID";
    /**
     * This key holds the survey id in this fragment's arguments. The same key carries the template
     * id to each child page.
     */
    public static final String ARG_ID = "ARG_ID";
    public static final String ARG_QUESTION = "ARG_QUESTION";
    public static final String ARG_SHOULD_ADD_PREVIOUS_NEXT = "ARG_SHOULD_ADD_PREVIOUS_NEXT";
    public static final String ARG_SURVEY = "ARG_SURVEY";

    /**
     * Survey type values, read under ARG_SURVEY, that pick the section titles for the previous and
     * next frame pages.
     */
    public static final int PROJECT_SURVEY = 0;
    public static final int STYLE_SURVEY = 1;
    public static final int LAND_SURVEY = 2;

    private ViewHolder mViewHolder;

    private Survey mSurvey;

    private ViewPagerAdapter mAdapter;

    /**
     * When true, page 0 and the last page are frame pages rather than questions.
     */
    private boolean mShouldAddPreviousNext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.project_survey_fragment, container, false);

        mViewHolder = new ViewHolder();
        mViewHolder.viewPager = (ViewPager) v.findViewById(R.id.view_pager);
        mViewHolder.indicator = (ARCircleIndicator) v.findViewById(R.id.indicator);
        mViewHolder.scrollView = (ARHorizontalScrollView) v.findViewById(R.id.scroll_view);
        mViewHolder.back = v.findViewById(R.id.back);
        mViewHolder.forward = v.findViewById(R.id.forward);
        mViewHolder.previousImage = (ARSecondaryImageView) v.findViewById(R.id.previous_image);
        mViewHolder.nextImage = (ARSecondaryImageView) v.findViewById(R.id.next_image);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Long id = getArguments().getLong(ARG_ID);

        Long templateId = getArguments().getLong(ARG_TEMPLATE_ID);

        float radius = mViewHolder.indicator.getRadius();

        mViewHolder.scrollView.setCurrentX((int) radius);

        // Read once and captured by the page listener, which returns the arrows to normal colour
        // only when this is non-null.
        final String secondaryColor = PreferencesHelper.getInstance().getSecondaryColor();

        mShouldAddPreviousNext = getArguments().getBoolean(ARG_SHOULD_ADD_PREVIOUS_NEXT);

        mSurvey = ArchitectApplication.getDBSurveyById(id);

        mAdapter = new ViewPagerAdapter(getChildFragmentManager());

        // Frame pages must be added in this order, previous before the questions and next after
        // them. The indicator is told to count them so its dots line up with pager indexes.
        if (mShouldAddPreviousNext) {
            mViewHolder.indicator.setShouldCountPreviousAndNext(true);

            PreviousFragment previousFragment = new PreviousFragment();

            Bundle args = new Bundle();
            // A type outside the three constants leaves the section title argument unset.
            int type = getArguments().getInt(ARG_SURVEY);

            switch (type) {
                case PROJECT_SURVEY:
                    args.putString("ARG_SECTION_TITLE", getString(R.string.beginning_project));
                    break;

                case STYLE_SURVEY:
                    args.putString("ARG_SECTION_TITLE", getString(R.string.your_project));
                    break;

                case LAND_SURVEY:
                    args.putString("ARG_SECTION_TITLE", getString(R.string.your_tastes_your_style));
                    break;
            }

            previousFragment.setArguments(args);

            mAdapter.addFragment(previousFragment, "");
        } else {
            mViewHolder.indicator.setShouldCountPreviousAndNext(false);
        }


        if (mSurvey.getQuestions() != null) {
            for (int i = 0; i < mSurvey.getLocalQuestions().size(); i++) {

                Question question = mSurvey.getLocalQuestions().get(i);

                Fragment fragment;

                Bundle args = new Bundle();

                // The selection types share two fragment classes and differ only in ARG_MULTIPLE.
                // Both graduated types use GraduatedImageFragment. An unknown type still gets an
                // empty Fragment page, so the page count matches the question list.
                switch (question.getResponse_type()) {
                    case "single_selection_image":
                        fragment = new SelectionImageFragment();
                        args.putBoolean(SelectionImageFragment.ARG_MULTIPLE, false);
                        break;
                    case "multiple_selection_image":
                        fragment = new SelectionImageFragment();
                        args.putBoolean(SelectionImageFragment.ARG_MULTIPLE, true);
                        break;
                    case "single_selection_text":
                        fragment = new SelectionTextFragment();
                        args.putBoolean(SelectionTextFragment.ARG_MULTIPLE, false);
                        break;
                    case "multiple_selection_text":
                        fragment = new SelectionTextFragment();
                        args.putBoolean(SelectionTextFragment.ARG_MULTIPLE, true);
                        break;
                    case "text":
                        fragment = new TextFragment();
                        break;
                    case "graduated_image":
                        fragment = new GraduatedImageFragment();
                        break;
                    case "graduated_text":
                        fragment = new GraduatedImageFragment();
                        break;
                    default:
                        fragment = new Fragment();
                }

                args.putParcelable(ARG_QUESTION, question);
                // Each page receives its question and the template id. SelectionTextFragment reads
                // this id to stamp the template's update time.
                args.putLong(ARG_ID, templateId);

                fragment.setArguments(args);

                mAdapter.addFragment(fragment, "");
            }

            mViewHolder.indicator.setQuestions(mSurvey.getLocalQuestions());
        }

        if (mShouldAddPreviousNext) {
            NextFragment nextFragment = new NextFragment();

            Bundle args = new Bundle();
            int type = getArguments().getInt(ARG_SURVEY);

            switch (type) {
                case PROJECT_SURVEY:
                    args.putString("ARG_SECTION_TITLE", getString(R.string.your_tastes_your_style));
                    break;

                case STYLE_SURVEY:
                    args.putString("ARG_SECTION_TITLE", getString(R.string.field));
                    break;

                case LAND_SURVEY:
                    args.putString("ARG_SECTION_TITLE", getString(R.string.workshop_project));
                    break;
            }

            nextFragment.setArguments(args);

            mAdapter.addFragment(nextFragment, "");
        }

        // The adapter is attached only after every page is added, because ViewPager reads the page
        // count when the adapter is set.
        mViewHolder.viewPager.setAdapter(mAdapter);

        mViewHolder.indicator.setViewPager(mViewHolder.viewPager);

        if (mShouldAddPreviousNext) {
            // Opens on the first question rather than on the previous-section page.
            mViewHolder.viewPager.setCurrentItem(1);
        }

        mViewHolder.forward.setOnClickListener(mOnForwardClickListener);
        mViewHolder.back.setOnClickListener(mOnBackClickListener);

        mViewHolder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Page 0 greys the previous arrow and the last page greys the next arrow. Any page in
            // between clears both greys, but only when a secondary colour is set. For example,
            // with frame pages and 3 questions the count is 5, so page 4 greys the next arrow.
            @Override
            public void onPageSelected(int position) {
                Log.d("ITWLog", "onPageSelected: " + position);

                if (position == 0) {
                    mViewHolder.previousImage.setShouldBeGrey(true);
                } else if (position == mAdapter.getCount() - 1) {
                    mViewHolder.nextImage.setShouldBeGrey(true);
                } else if (secondaryColor != null) {
                    mViewHolder.previousImage.setShouldBeGrey(false);
                    mViewHolder.nextImage.setShouldBeGrey(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Jumps without animation to count minus 2, which is the last question when a next frame page
     * exists. For example, 3 questions with frame pages give a count of 5, so the jump goes to
     * page 3.
     */
    public void shouldBeLast() {
        if (mAdapter.getCount() > 1) {
            mViewHolder.viewPager.setCurrentItem(mAdapter.getCount() - 2, false);
        }
    }

    /**
     * Jumps without animation to page 1, the first question when a previous frame page exists.
     */
    public void shouldBeFirst() {
        if (mAdapter.getCount() > 0) {
            mViewHolder.viewPager.setCurrentItem(1, false);
        }
    }


    /**
     * Steps one page forward with animation. ViewPager clamps the index, so pressing this on the
     * last page leaves it in place.
     */
    View.OnClickListener mOnForwardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int current = mViewHolder.viewPager.getCurrentItem();

            mViewHolder.viewPager.setCurrentItem(current + 1, true);
        }
    };

    View.OnClickListener mOnBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int current = mViewHolder.viewPager.getCurrentItem();

            mViewHolder.viewPager.setCurrentItem(current - 1, true);
        }
    };

    /**
     * Reloads the survey's questions from storage and attaches each question's stored user
     * responses before handing them to the indicator. This is called by child pages, such as
     * SelectionTextFragment, after an answer changes.
     */
    public void updateQuestion() {

        List<Question> questions = ArchitectApplication.getQuestionsFromSurvey(mSurvey.getIdSurvey());

        for (Question question : questions) {
            List<UserResponse> userResponses = ArchitectApplication.getUserResponseFromQuestion(question.getIdQuestion());

            question.setLocalUserResponses(userResponses);
        }

        // A save still pending when the screen is gone is stored, with no indicator left to show.
        if (mViewHolder != null) {
            mViewHolder.indicator.setQuestions(questions);
        }
    }

    /**
     * When this page becomes visible with frame pages present, the pager is moved off them. Page 0
     * goes to page 1. Any page beyond the question count moves back one, so with 3 questions page
     * 4 becomes page 3.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && mShouldAddPreviousNext) {
            if (mViewHolder.viewPager.getCurrentItem() == 0) {
                mViewHolder.viewPager.setCurrentItem(1);
            } else if (mViewHolder.viewPager.getCurrentItem() > mSurvey.getLocalQuestions().size()) {
                mViewHolder.viewPager.setCurrentItem(mViewHolder.viewPager.getCurrentItem() - 1);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mViewHolder = null;
    }

    /**
     * Holds the views found in onCreateView; onDestroy sets it to null, which updateQuestion
     * checks for.
     */
    private class ViewHolder {
        ViewPager viewPager;
        ARCircleIndicator indicator;
        ARHorizontalScrollView scrollView;

        View back;
        View forward;
        ARSecondaryImageView previousImage;
        ARSecondaryImageView nextImage;

    }
}
