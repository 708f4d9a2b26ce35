/*
 * Shows the opening text sections of a stored project template as an expandable list, and hands
 * control to the host activity when the begin view is tapped. The template id comes from the
 * fragment arguments, and the template is loaded in onActivityCreated. Each section becomes one
 * header holding a single content item. Views found in onCreateView are kept in a small holder,
 * which onActivityCreated then wires to the adapter and the click listener.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.cyvarix.app2bizz.flarchitecture.Activity.ProjectActivity;
import be.cyvarix.app2bizz.flarchitecture.Adapter.BeginningAdapter;
import be.cyvarix.app2bizz.flarchitecture.ArchitectApplication;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.BeginningContent;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.BeginningHeader;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.BeginningSection;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Template;
import be.cyvarix.app2bizz.flarchitecture.R;

import java.util.ArrayList;
import java.util.List;

public class BeginningProjectFragment extends BaseFragment {

    private ViewHolder mViewHolder;

    /**
     * Argument key for the template id; Bundle.getLong reads a missing key as 0, which is then
     * passed to getDBTemplate.
     */
    public static final String ARG_ID = "ARG_ID";

    private BeginningAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.beginning_project_fragment, container, false);
        mViewHolder = new ViewHolder();
        mViewHolder.recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mViewHolder.begin = v.findViewById(R.id.begin);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Long id = getArguments().getLong(ARG_ID);
        final Template template = ArchitectApplication.getDBTemplate(id);
        // Each section's title becomes a header's text and its content becomes that header's only
        // child.
        List<BeginningSection> beginningSections = template.getStart_text_sections();

        //PASS DATA TO LIST HEADERS
        ArrayList<BeginningHeader> listHeaders = new ArrayList<>();
        for (int i = 0; i < beginningSections.size(); i++) {
            BeginningSection beginningSection = beginningSections.get(i);

            BeginningContent content = new BeginningContent(beginningSection.getContent());

            // Each header gets its own one-item list, so every section shows exactly one content
            // block under its title.
            ArrayList<BeginningContent> listContent = new ArrayList<>();
            listContent.add(content);

            BeginningHeader header = new BeginningHeader(listContent);
            // Only the first section starts expanded; with sections A, B and C, only A is open
            // when the list appears.
            if (i == 0) {
                header.setIsInitiallyExpanded(true);
            } else {
                header.setIsInitiallyExpanded(false);
            }
            header.setText(beginningSection.getTitle());
            listHeaders.add(header);
        }

        mAdapter = new BeginningAdapter(getActivity(), listHeaders);


        mViewHolder.recyclerView.setAdapter(mAdapter);
        mViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        // The cast requires the host to be a ProjectActivity; tapping begin simply delegates to
        // its goNext.
        mViewHolder.begin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProjectActivity)getActivity()).goNext();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view references on destroy; onCreateView builds a new holder if the view is
        // created again.
        mViewHolder = null;
    }

    private class ViewHolder {

        RecyclerView recyclerView;
        View begin;
    }
}
