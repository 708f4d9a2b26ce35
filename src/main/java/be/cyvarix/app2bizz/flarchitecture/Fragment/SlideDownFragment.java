/*
 * Shows a menu of the five sections of one project with per-section progress, greying the section
 * that matches the current title. The title comes from setTitle or the ARG_TITLE argument and the
 * project id from ARG_ID; onActivityCreated wires the handlers and applies the first grey, and
 * getUpdates, run on every resume and from updateFragment, reloads the percentages and resets
 * which section is grey. Tapping a section asks ProjectActivity to remove the slide-down fragment
 * with that section's index, while cross and add finish the activity with a cancelled or an ok
 * result. Sending posts the template, saves its sent state and backend id, then shows a
 * confirmation whose button closes the activity.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import be.cyvarix.app2bizz.flarchitecture.Activity.ProjectActivity;
import be.cyvarix.app2bizz.flarchitecture.Api.ApiRetriever;
import be.cyvarix.app2bizz.flarchitecture.Api.JsonParser;
import be.cyvarix.app2bizz.flarchitecture.Api.ResponseCallback;
import be.cyvarix.app2bizz.flarchitecture.ArchitectApplication;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Model.Person;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Template;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Workshop;
import be.cyvarix.app2bizz.flarchitecture.Model.SentProjectResponse;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.Utils.DialogUtils;
import be.cyvarix.app2bizz.flarchitecture.Widget.ARSecondaryImageView;
import be.cyvarix.app2bizz.flarchitecture.Widget.ARSecondaryTextView;
import be.cyvarix.app2bizz.flarchitecture.Widget.DonutProgress;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

/**
 * <p/>
 * This Fragment is designed to show each of the 5 menu (Project, Style, field, ... ) It is called with a given
 * title indication
 */
public class SlideDownFragment extends BaseFragment {

    /**
     * Argument key for the section title; used only when setTitle was not called first.
     */
    public static final String ARG_TITLE = "ARG_TITLE";
    /**
     * Argument key for the project id; Bundle.getLong gives 0 if it is absent.
     */
    public static final String ARG_ID = "ARG_ID";
    private ViewHolder mViewHolder;
    /**
     * Compared by exact text against five French section names; any other value takes the default
     * branch and greys nothing.
     */
    private String mTitle;
    private Long mId;

    /**
     * need to access ProjectActivity as it has the list of fragments
     */
    View.OnClickListener mOnLayoutBeginningClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((ProjectActivity) getActivity()).removeSlideDownFragment(0); // Beginning is the 0
        }
    };
    /**
     * Field is 3 while style is 2, so moving a section means changing these numbers and
     * ProjectActivity's use of them together.
     */
    View.OnClickListener mOnLayoutFieldClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((ProjectActivity) getActivity()).removeSlideDownFragment(3);
        }
    };
    View.OnClickListener mOnLayoutStyleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((ProjectActivity) getActivity()).removeSlideDownFragment(2);
        }
    };
    View.OnClickListener mOnLayoutProjectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((ProjectActivity) getActivity()).removeSlideDownFragment(1);
        }
    };
    View.OnClickListener mOnLayoutWorkshopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((ProjectActivity) getActivity()).removeSlideDownFragment(4);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The casts below must match the widget types in slide_down_fragment, or they throw
        // ClassCastException when the view is built.
        View v = inflater.inflate(R.layout.slide_down_fragment, container, false);
        mViewHolder = new ViewHolder();
        mViewHolder.cross = v.findViewById(R.id.cross);
        mViewHolder.add = v.findViewById(R.id.add);
        mViewHolder.projectProgressBar = (ProgressBar) v.findViewById(R.id.project_progress_bar);
        mViewHolder.styleProgressBar = (ProgressBar) v.findViewById(R.id.style_progress_bar);
        mViewHolder.fieldProgressBar = (ProgressBar) v.findViewById(R.id.field_progress_bar);
        mViewHolder.workshopProgressBar = (ProgressBar) v.findViewById(R.id.workshop_progress_bar);
        mViewHolder.percentage = (DonutProgress) v.findViewById(R.id.progress);
        mViewHolder.layoutBeginning = (ARSecondaryTextView) v.findViewById(R.id.layout_beginning);
        mViewHolder.layoutField = v.findViewById(R.id.layout_field);
        mViewHolder.layoutProject = v.findViewById(R.id.layout_project);
        mViewHolder.layoutStyle = v.findViewById(R.id.layout_style);
        mViewHolder.layoutWorkshop = v.findViewById(R.id.layout_workshop);
        mViewHolder.project = (ARSecondaryTextView) v.findViewById(R.id.textview_project);
        mViewHolder.style = (ARSecondaryTextView) v.findViewById(R.id.textview_style);
        mViewHolder.land = (ARSecondaryTextView) v.findViewById(R.id.textview_land);
        mViewHolder.workshop = (ARSecondaryTextView) v.findViewById(R.id.textview_workshop);
        mViewHolder.beginningImage = (ARSecondaryImageView) v.findViewById(R.id.beginning_image);
        mViewHolder.projectImage = (ARSecondaryImageView) v.findViewById(R.id.project_image);
        mViewHolder.styleImage = (ARSecondaryImageView) v.findViewById(R.id.style_image);
        mViewHolder.fieldImage = (ARSecondaryImageView) v.findViewById(R.id.field_image);
        mViewHolder.workshopImage = (ARSecondaryImageView) v.findViewById(R.id.workshop_image);
        mViewHolder.sendProject = v.findViewById(R.id.send_project);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mId = getArguments().getLong(ARG_ID);
        // A fragment the system rebuilds from saved state was never given setTitle: it takes the
        // title its arguments were created with.
        if (mTitle == null) mTitle = getArguments().getString(ARG_TITLE);
        // Only sets the chosen section to grey; the others keep their layout state until
        // getUpdates clears them.
        switch (mTitle) {
            case "Avant de commencer":
                mViewHolder.layoutBeginning.setShouldBeGrey(true);
                mViewHolder.beginningImage.setShouldBeGrey(true);
                break;
            case "Votre projet":
                mViewHolder.project.setShouldBeGrey(true);
                mViewHolder.projectImage.setShouldBeGrey(true);
                break;
            case "Vos goûts, votre style":
                mViewHolder.style.setShouldBeGrey(true);
                mViewHolder.styleImage.setShouldBeGrey(true);
                break;
            case "Le terrain":
                mViewHolder.land.setShouldBeGrey(true);
                mViewHolder.fieldImage.setShouldBeGrey(true);
                break;
            case "Maître d'ouvrage":
                mViewHolder.workshop.setShouldBeGrey(true);
                mViewHolder.workshopImage.setShouldBeGrey(true);
                break;
            default:
                break;
        }

        // Allows to close the project and the Projectactivity
        mViewHolder.cross.setOnClickListener(new View.OnClickListener() {
            // Cross and add differ only in the result code handed back before finishing.
            @Override
            public void onClick(View v) {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });
        mViewHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });

        // The listeners are fields, so the same instances are reused each time the views are
        // rebuilt.
        mViewHolder.layoutBeginning.setOnClickListener(mOnLayoutBeginningClickListener);
        mViewHolder.layoutField.setOnClickListener(mOnLayoutFieldClickListener);
        mViewHolder.layoutStyle.setOnClickListener(mOnLayoutStyleClickListener);
        mViewHolder.layoutProject.setOnClickListener(mOnLayoutProjectClickListener);
        mViewHolder.layoutWorkshop.setOnClickListener(mOnLayoutWorkshopClickListener);

        /**
         * Allows to send the project
         */
        mViewHolder.sendProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse,
                // before any dialog appears; the parsed value tints both dialogs.
                String color = PreferencesHelper.getInstance().getPrimaryColor();
                final int idColor = Color.parseColor(color);
                DialogUtils.showChoiceDialog(getActivity(), R.string.sure_to_send, R.string.yes, R.string.no, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        MaterialDialog loadingDialog = DialogUtils.loadingDialog(getActivity(), R.string.sending);
                        // Final so the success callback can mark and save this same instance.
                        final Template template = ArchitectApplication.getDBTemplate(mId);
                        ApiRetriever.getInstance().postProject(template, new ResponseCallback(getActivity(), loadingDialog) {
                            @Override
                            public void onSuccess(String jsonString, int code) {
                                super.onSuccess(jsonString, code);
                                /** Get from json query the id of the project */
                                SentProjectResponse response = JsonParser.objectFromJson(jsonString, SentProjectResponse.class);

                                // Null once onDestroy has run, which can happen while the request
                                // is in flight.
                                if (mViewHolder != null) {
                                    mViewHolder.sendProject.setVisibility(View.GONE);
                                }
                                // The sent flag and backend id are set before updateTemplate
                                // persists them together.
                                template.setIsSent(true);
                                if (response != null)
                                    template.setBackEndSentId(response.getId());

                                ArchitectApplication.updateTemplate(template);
                                // After the screen is left there is no activity to show it in.
                                if (getActivity() == null) {
                                    return;
                                }
                                DialogUtils.showSimpleDialog(getActivity(), getString(R.string.project_successfully_sent), new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // The confirmation ends the activity with the same
                                        // cancelled result as the cross button.
                                        getActivity().setResult(Activity.RESULT_CANCELED);
                                        getActivity().finish();
                                    }
                                }, idColor);
                            }
                        });
                    }
                }, null, idColor);
            }
        });
    }

    /**
     * Must run before onActivityCreated to take precedence over ARG_TITLE; a later call takes
     * effect on the next getUpdates.
     */
    public void setTitle(String t) {
        mTitle = t;
    }

    /**
     * Public refresh entry; like onResume it needs the views from onCreateView and a non-null
     * title, since getUpdates uses both.
     */
    public void updateFragment() {
        Log.d("ITWLog", "updateFragment: ");
        getUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        getUpdates();
    }

    /**
     * Updates the progress views and highlights the current section
     */
    private void getUpdates() {
        // The overall donut uses the project percentage, the workshop bar is computed here and the
        // three other bars come from each survey id.
        int pourcentage = ArchitectApplication.getPercentageFromProject(mId);
        mViewHolder.percentage.setProgress(pourcentage);
        mViewHolder.percentage.setFinishedStrokeWidth(10);
        mViewHolder.percentage.setUnfinishedStrokeWidth(10);
        mViewHolder.percentage.setTextSize(getResources().getDimension(R.dimen.big_donut));
        Template template = ArchitectApplication.getDBTemplate(mId);
        Workshop workshop = template.getWorkshop();
        int workshopPercentage = getPercentageFromWorkshop(workshop);
        int projectPercentage = ArchitectApplication.getPercentageFromSurvey(template.getProjectSurveyId());
        int stylePercentage = ArchitectApplication.getPercentageFromSurvey(template.getStyleSurveyId());
        int fieldPercentage = ArchitectApplication.getPercentageFromSurvey(template.getLandSurveyId());
        mViewHolder.workshopProgressBar.setProgress(workshopPercentage);
        mViewHolder.projectProgressBar.setProgress(projectPercentage);
        mViewHolder.styleProgressBar.setProgress(stylePercentage);
        mViewHolder.fieldProgressBar.setProgress(fieldPercentage);
        // Every case sets all five text and image pairs, one to grey and four back, so changing
        // the title clears the previous highlight; the default leaves them unchanged.
        switch (mTitle) {
            case "Avant de commencer":
                mViewHolder.layoutBeginning.setShouldBeGrey(true);
                mViewHolder.beginningImage.setShouldBeGrey(true);
                mViewHolder.project.setShouldBeGrey(false);
                mViewHolder.projectImage.setShouldBeGrey(false);
                mViewHolder.style.setShouldBeGrey(false);
                mViewHolder.styleImage.setShouldBeGrey(false);
                mViewHolder.land.setShouldBeGrey(false);
                mViewHolder.fieldImage.setShouldBeGrey(false);
                mViewHolder.workshop.setShouldBeGrey(false);
                mViewHolder.workshopImage.setShouldBeGrey(false);
                break;
            case "Votre projet":
                mViewHolder.project.setShouldBeGrey(true);
                mViewHolder.projectImage.setShouldBeGrey(true);
                mViewHolder.layoutBeginning.setShouldBeGrey(false);
                mViewHolder.beginningImage.setShouldBeGrey(false);
                mViewHolder.style.setShouldBeGrey(false);
                mViewHolder.styleImage.setShouldBeGrey(false);
                mViewHolder.land.setShouldBeGrey(false);
                mViewHolder.fieldImage.setShouldBeGrey(false);
                mViewHolder.workshop.setShouldBeGrey(false);
                mViewHolder.workshopImage.setShouldBeGrey(false);
                break;
            case "Vos goûts, votre style":
                mViewHolder.style.setShouldBeGrey(true);
                mViewHolder.styleImage.setShouldBeGrey(true);
                mViewHolder.project.setShouldBeGrey(false);
                mViewHolder.projectImage.setShouldBeGrey(false);
                mViewHolder.layoutBeginning.setShouldBeGrey(false);
                mViewHolder.beginningImage.setShouldBeGrey(false);
                mViewHolder.land.setShouldBeGrey(false);
                mViewHolder.fieldImage.setShouldBeGrey(false);
                mViewHolder.workshop.setShouldBeGrey(false);
                mViewHolder.workshopImage.setShouldBeGrey(false);
                break;
            case "Le terrain":
                mViewHolder.land.setShouldBeGrey(true);
                mViewHolder.fieldImage.setShouldBeGrey(true);
                mViewHolder.project.setShouldBeGrey(false);
                mViewHolder.projectImage.setShouldBeGrey(false);
                mViewHolder.style.setShouldBeGrey(false);
                mViewHolder.styleImage.setShouldBeGrey(false);
                mViewHolder.layoutBeginning.setShouldBeGrey(false);
                mViewHolder.beginningImage.setShouldBeGrey(false);
                mViewHolder.workshop.setShouldBeGrey(false);
                mViewHolder.workshopImage.setShouldBeGrey(false);
                break;
            case "Maître d'ouvrage":
                mViewHolder.workshop.setShouldBeGrey(true);
                mViewHolder.workshopImage.setShouldBeGrey(true);
                mViewHolder.project.setShouldBeGrey(false);
                mViewHolder.projectImage.setShouldBeGrey(false);
                mViewHolder.style.setShouldBeGrey(false);
                mViewHolder.styleImage.setShouldBeGrey(false);
                mViewHolder.land.setShouldBeGrey(false);
                mViewHolder.fieldImage.setShouldBeGrey(false);
                mViewHolder.layoutBeginning.setShouldBeGrey(false);
                mViewHolder.beginningImage.setShouldBeGrey(false);
                break;
            default:
                break;
        }
    }

    /**
     * Get the % from workshop actual status
     */
    public int getPercentageFromWorkshop(Workshop workshop) {
        // Email and phone give two fields; each linked person adds two more for first and last
        // name. With email set, no phone, and one person with only a first name, answered is 2 of
        // 4, so 50.
        float total = 2;
        float answered = 0;
        // Null and empty strings both count as unanswered.
        if (workshop.getEmail() != null && !workshop.getEmail().isEmpty()) {
            answered++;
        }
        if (workshop.getPhone() != null && !workshop.getPhone().isEmpty()) {
            answered++;
        }
        List<Person> persons = ArchitectApplication.getPersonsFromWorkshop(workshop.getId());
        for (Person person : persons) {
            total += 2;
            if (person.getFirstname() != null && !person.getFirstname().isEmpty()) {
                answered++;
            }
            if (person.getLastname() != null && !person.getLastname().isEmpty()) {
                answered++;
            }
        }
        // Float division avoids integer truncation to 0; the int cast then drops the fraction, so
        // 1 of 3 gives 33.
        float percentage = answered / total * 100;
        return (int) percentage;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the holder lets the send callback's null check skip the views after
        // destruction.
        mViewHolder = null;
    }

    /**
     * Views bound once in onCreateView and shared by onActivityCreated, getUpdates and the send
     * callback.
     */
    private class ViewHolder {
        View cross;
        DonutProgress percentage;
        ProgressBar projectProgressBar;
        ProgressBar styleProgressBar;
        ProgressBar fieldProgressBar;
        ProgressBar workshopProgressBar;
        ARSecondaryTextView layoutBeginning;
        View layoutField;
        View layoutProject;
        View layoutStyle;
        View layoutWorkshop;
        View add;
        ARSecondaryTextView project;
        ARSecondaryTextView style;
        ARSecondaryTextView land;
        ARSecondaryTextView workshop;
        ARSecondaryImageView beginningImage;
        ARSecondaryImageView projectImage;
        ARSecondaryImageView styleImage;
        ARSecondaryImageView fieldImage;
        ARSecondaryImageView workshopImage;
        View sendProject;
    }
}
