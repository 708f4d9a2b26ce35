/*
 * Shows how far one stored project has got and lets the user continue it, send it to the backend
 * or open its PDF. onCreateView binds the views into a ViewHolder, onActivityCreated reads the
 * project id and plus-button flag from the arguments and wires the click handlers, and onResume
 * reads the template and its percentage from ArchitectApplication to choose which buttons are
 * visible. A successful send marks the template as sent and stores the backend id, which the PDF
 * handler later uses to build both the download URL and the local file name. The arguments must be
 * set before onActivityCreated runs.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.ProjectActivity;
import be.cyvarix.app2bizz.flarchitecture.Api.ApiRetriever;
import be.cyvarix.app2bizz.flarchitecture.Api.JsonParser;
import be.cyvarix.app2bizz.flarchitecture.Api.ResponseCallback;
import be.cyvarix.app2bizz.flarchitecture.ArchitectApplication;
import be.cyvarix.app2bizz.flarchitecture.Helper.DownloadHelper;
import be.cyvarix.app2bizz.flarchitecture.Helper.FileHelper;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Template;
import be.cyvarix.app2bizz.flarchitecture.Model.SentProjectResponse;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.Utils.DialogUtils;
import be.cyvarix.app2bizz.flarchitecture.Widget.DonutProgress;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.Locale;

/**
 * <p/>
 * This fragment is a view done to resume a started project , and if 100% completed allowed to post it online
 * <p/>
 * Once sent , it cannot be edited anymore, and only the Pdf can be downloaded
 */
public class ResumeFragment extends BaseFragment implements MainActivity.OnBackPressedListener {
    /**
     * Argument key for the flag that shows or hides the add button; read once in
     * onActivityCreated.
     */
    public static final String ARG_SHOW_PLUS = "ARG_SHOW_PLUS";
    /**
     * Argument key for the local project id; every lookup through ArchitectApplication in this
     * fragment uses the value read from it.
     */
    public static final String ARG_PROJECT_ID = "ARG_PROJECT_ID";
    /**
     * Set in onCreateView and cleared in onDestroy, so the send callback checks it for null before
     * touching views.
     */
    private ViewHolder mViewHolder;
    /**
     * Bundle.getLong returns 0 when the key is absent, so a missing argument gives id 0 rather
     * than null.
     */
    private Long mProjectId;
    private boolean mShowPlus;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.resume_fragment, container, false);
        mViewHolder = new ViewHolder();
        mViewHolder.add = v.findViewById(R.id.add);
        mViewHolder.back = v.findViewById(R.id.back);
        mViewHolder.progress = (DonutProgress) v.findViewById(R.id.progress);
        mViewHolder.continueButton = v.findViewById(R.id.continue_button);
        mViewHolder.sendProject = v.findViewById(R.id.send_project);
        mViewHolder.visualise = v.findViewById(R.id.visualise);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must not be null here, or this line throws.
        mShowPlus = getArguments().getBoolean(ARG_SHOW_PLUS);
        mProjectId = getArguments().getLong(ARG_PROJECT_ID);
        // Only hidden, never shown again, so a fragment created with the flag false keeps no add
        // button for its lifetime.
        if (!mShowPlus)
            mViewHolder.add.setVisibility(View.GONE);

        /**
         * Allows to add a new project
         */
        mViewHolder.add.setOnClickListener(new View.OnClickListener() {
            // Pops this fragment with the no-time animation before pushing TemplatesFragment, so
            // only the new screen animates in.
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).pop(R.anim.no_slide_no_time, R.anim.no_slide_no_time);
                ((MainActivity) getActivity()).push(new TemplatesFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        /**
         * Go to last visible fragment
         */
        mViewHolder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).pop(R.anim.slide_out_right, R.anim.slide_in_left);
            }
        });

        /**
         * Allows to continue a project
         */
        mViewHolder.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open ProjectActivity and load offline template
                Intent intent = new Intent(getActivity(), ProjectActivity.class);
                Bundle args = new Bundle();
                // The id travels under the literal key EXTRA_PROJECT_ID; a change here must be
                // matched wherever that extra is read.
                args.putLong("EXTRA_PROJECT_ID", mProjectId);
                intent.putExtras(args);
                startActivity(intent);
            }
        });

        /**
         * Allows project sending
         */
        mViewHolder.sendProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is handed, together with the activity, to the ResponseCallback below.
                MaterialDialog loadingDialog = DialogUtils.loadingDialog(getActivity(), R.string.sending);
                // Final so the success callback can mark and save this same instance.
                final Template template = ArchitectApplication.getDBTemplate(mProjectId);
                ApiRetriever.getInstance().postProject(template, new ResponseCallback(getActivity(), loadingDialog) {
                    @Override
                    public void onSuccess(String jsonString, int code) {
                        super.onSuccess(jsonString, code);

                        // If parsing yields null, the project is still marked sent but no backend
                        // id is stored.
                        SentProjectResponse response = JsonParser.objectFromJson(jsonString, SentProjectResponse.class);
                        // These views are switched to the same layout that onResume shows for a
                        // sent, fully completed project, so the screen changes without waiting for
                        // a resume.
                        // After onDestroy there are no views, but the sent state is still saved.
                        if (mViewHolder != null) {
                            mViewHolder.continueButton.setVisibility(View.GONE);
                            mViewHolder.sendProject.setVisibility(View.GONE);
                            mViewHolder.visualise.setVisibility(View.VISIBLE);
                        }
                        // Both fields are set on the template before updateTemplate persists them
                        // in one call.
                        template.setIsSent(true);
                        if (response != null)
                            template.setBackEndSentId(response.getId());

                        ArchitectApplication.updateTemplate(template);
                    }
                });
            }
        });


        /**
         * Allows visualisation of the pdf
         */
        mViewHolder.visualise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positional placeholders filled with String.replace, not String.format, as plain
                // text swaps; with language fr and sent id 42 the path becomes
                // /fr/api/projects/42/pdf, and email and token are URI-encoded for the query
                // string.
                String url = "https://architects.example/%1$s/api/projects/%2$d/pdf?user_email=%3$s&user_token=%4$s";
                Template template = ArchitectApplication.getDBTemplate(mProjectId);

                // With no stored template the click does nothing.
                if (template != null) {
                    url = url.replace("%1$s", Locale.getDefault().getLanguage());
                    url = url.replace("%2$d", "" + template.getBackendSentId());
                    url = url.replace("%3$s", Uri.encode(PreferencesHelper.getInstance().getUserEmail()));
                    url = url.replace("%4$s", Uri.encode(PreferencesHelper.getInstance().getToken()));
                    // The same name, project-<backend id>, is used to check for and to download
                    // the file, so the next click finds the file and opens it.
                    File f = DownloadHelper.checkIfDownloaded("project-" + template.getBackendSentId()); // If downloaded, open the file otherwise download it
                    if (f == null) {
                        ((MainActivity) getActivity()).downloadPdf(url, "project-" + template.getBackendSentId());
                    } else {
                        FileHelper.showPdf(getActivity(), Uri.fromFile(f));
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        /** update view and status of the page */

        Template template = ArchitectApplication.getDBTemplate(mProjectId);
        int percentage = ArchitectApplication.getPercentageFromProject(mProjectId);
        // Stroke widths and text size are set again on every resume, together with the progress.
        mViewHolder.progress.setProgress(percentage);
        mViewHolder.progress.setFinishedStrokeWidth(10);
        mViewHolder.progress.setUnfinishedStrokeWidth(10);
        mViewHolder.progress.setTextSize(getResources().getDimension(R.dimen.big_donut));
        // Three cases: complete and unsent shows continue and send; complete and sent shows only
        // visualise; incomplete and unsent shows only continue. Any other combination keeps the
        // visibilities the layout or an earlier pass left.
        if (percentage == 100 && template.getIsSent() == false ) {
            mViewHolder.continueButton.setVisibility(View.VISIBLE);
            mViewHolder.sendProject.setVisibility(View.VISIBLE);
        }
        if ( percentage == 100 && template.getIsSent() == true ) {
            mViewHolder.continueButton.setVisibility(View.GONE);
            mViewHolder.sendProject.setVisibility(View.GONE);
            mViewHolder.visualise.setVisibility(View.VISIBLE);
        }
        if ( percentage < 100 && template.getIsSent() == false ) {
            mViewHolder.continueButton.setVisibility(View.VISIBLE);
            mViewHolder.sendProject.setVisibility(View.GONE);
            mViewHolder.visualise.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the holder is what makes the null check in the send callback skip the views
        // after the fragment is gone.
        mViewHolder = null;
    }

    /**
     * Same pop and animations as the back button.
     */
    @Override
    public void onBackPressed() {
        ((MainActivity) getActivity()).pop(R.anim.slide_out_right, R.anim.slide_in_left);

    }

    /**
     * Holds the views bound in onCreateView so the handlers and onResume avoid repeated lookups.
     */
    private class ViewHolder {
        View add;
        DonutProgress progress;
        View back;
        View continueButton;
        View sendProject;
        View visualise;
    }
}
