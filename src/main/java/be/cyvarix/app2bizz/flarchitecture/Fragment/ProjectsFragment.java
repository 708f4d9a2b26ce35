/*
 * Shows the stored templates as a project list, with construction entries before renovation
 * entries and each numbered within its own group. A tapped template that was sent either opens its
 * downloaded PDF or asks MainActivity to download it. An unsent one opens ProjectActivity, whose
 * result switches to the architect tab on cancel and otherwise pushes the templates screen. The
 * add button pushes TemplatesFragment, and back pops this fragment.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.ProjectActivity;
import be.cyvarix.app2bizz.flarchitecture.Adapter.ProjectsAdapter;
import be.cyvarix.app2bizz.flarchitecture.ArchitectApplication;
import be.cyvarix.app2bizz.flarchitecture.Helper.DownloadHelper;
import be.cyvarix.app2bizz.flarchitecture.Helper.FileHelper;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Template;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.enums.TemplatesList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProjectsFragment extends BaseFragment implements MainActivity.OnBackPressedListener, ProjectsAdapter.OnProjectClickListener {

    private ViewHolder mViewHolder;
    private ProjectsAdapter mAdapter;

    public static final int PROJECT_REQUEST_CODE = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.projects_fragment, container, false);
        mViewHolder = new ViewHolder();
        mViewHolder.back = v.findViewById(R.id.back);
        mViewHolder.add = v.findViewById(R.id.add);
        mViewHolder.recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The layout manager and adapter are attached before the data is built; setProjects below
        // fills the already attached adapter.
        mAdapter = new ProjectsAdapter(getActivity(), this);
        mViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mViewHolder.recyclerView.setAdapter(mAdapter);

        List<Template> list = ArchitectApplication.getDBTemplates();

        // Two buckets let numbering restart at 1 per type: types C, R, C give positions 1, 1, 2
        // and the final order C1, C2, R1.
        ArrayList<Template> constructTemplates = new ArrayList<>();
        ArrayList<Template> renovTemplates = new ArrayList<>();

        for(Template template : list) {
            final TemplatesList templateType = TemplatesList.getTemplateFromString(template.getTitle());
            // Only CONSTRUCTION and RENOVATION have cases, so a template of any other type gets no
            // position and is left out of the list.
            switch (templateType) {
                case CONSTRUCTION:
                    // Position is set before the add, so size()+1 is the template's own 1-based
                    // index within its group.
                    template.setPosition(constructTemplates.size()+1);
                    constructTemplates.add(template);
                    break;
                case RENOVATION:
                    template.setPosition(renovTemplates.size()+1);
                    renovTemplates.add(template);
                    break;
            }
        }
        // Renovation entries are appended after construction entries, and this merged list goes to
        // the adapter.
        constructTemplates.addAll(renovTemplates);

        mAdapter.setProjects(constructTemplates);

        mViewHolder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).pop(R.anim.slide_out_right, R.anim.slide_in_left);
            }
        });

        mViewHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).push(new TemplatesFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mViewHolder = null;
    }

    @Override
    public void onBackPressed() {
        ((MainActivity) getActivity()).pop(R.anim.slide_out_right, R.anim.slide_in_left);
    }

    @Override
    public void onProjectClick(Template t) {
        // The placeholders are replaced as plain text rather than passed to String.format. Email
        // and token go in URL-encoded.
        String url = "https://api.example/%1$s/api/projects/%2$d/pdf?user_email=%3$s&user_token=%4$s";
        // For a sent template the backend id fills the URL path and also names the cached file, so
        // id 42 gives "project-42" for both the lookup and the download.
        if (t.getIsSent()) {

            // The language code of the device's default locale, such as "fr", fills the first
            // placeholder.
            url = url.replace("%1$s", Locale.getDefault().getLanguage());
            url = url.replace("%2$d", ""+t.getBackendSentId());
            url = url.replace("%3$s", Uri.encode(PreferencesHelper.getInstance().getUserEmail()));
            url = url.replace("%4$s", Uri.encode(PreferencesHelper.getInstance().getToken()));

            // A null file means nothing is cached under that name, so MainActivity downloads it
            // under the same name; otherwise the local file is opened as a PDF.
            File f = DownloadHelper.checkIfDownloaded("project-"+t.getBackendSentId());
            if(f == null) {
                ((MainActivity)getActivity()).downloadPdf(url, "project-"+t.getBackendSentId());
            } else {
                FileHelper.showPdf(getActivity(), Uri.fromFile(f));
            }
        } else {
            // Unsent templates open in ProjectActivity by their local template id, with the same
            // key MoreFragment uses.
            Intent intent = new Intent(getActivity(), ProjectActivity.class);
            Bundle args = new Bundle();
            args.putLong("EXTRA_PROJECT_ID", t.getIdTemplate());
            intent.putExtras(args);
            startActivityForResult(intent, PROJECT_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PROJECT_REQUEST_CODE) {
            // Cancel switches MainActivity to the architect tab with true as the second argument;
            // any other result pushes TemplatesFragment.
            if(resultCode == Activity.RESULT_CANCELED) {
                ((MainActivity)getActivity()).switchTab(MainActivity.INDEX_ARCHITECT, true);
            }
            else {
                ((MainActivity)getActivity()).push(new TemplatesFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }

    /**
     * Holds the views found in onCreateView for the listeners set up in onActivityCreated.
     */
    private class ViewHolder {
        View back, add;
        RecyclerView recyclerView;
    }
}
