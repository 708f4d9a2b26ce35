/*
 * Shows a list of applications in a vertical RecyclerView, filled by a single getUsefulApplication
 * request through ApiRetriever. onCreateView inflates the layout and keeps the back button and
 * list in a ViewHolder. onActivityCreated then builds the adapter, wires the back click and starts
 * the request, so it relies on that holder already existing. Network results are parsed, stored
 * via ArchitectApplication.addDBApplications and displayed, while results from onDBResponse are
 * displayed without storing. The back button and onBackPressed both pop this fragment with the
 * same slide animations.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Adapter.ApplicationsAdapter;
import be.cyvarix.app2bizz.flarchitecture.Api.ApiRetriever;
import be.cyvarix.app2bizz.flarchitecture.Api.JsonParser;
import be.cyvarix.app2bizz.flarchitecture.Api.ResponseCallback;
import be.cyvarix.app2bizz.flarchitecture.ArchitectApplication;
import be.cyvarix.app2bizz.flarchitecture.R;

import java.util.List;

public class ApplicationsFragment extends BaseFragment implements MainActivity.OnBackPressedListener {

    private ApplicationsAdapter mAdapter;
    private ViewHolder mViewHolder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.applications_fragment, container, false);
        mViewHolder = new ViewHolder();
        mViewHolder.back = v.findViewById(R.id.back);
        mViewHolder.recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built here rather than in onCreateView, and before the request starts, so
        // both callbacks always find it set.
        mAdapter = new ApplicationsAdapter(getActivity());
        mViewHolder.back.setOnClickListener(mOnBackClickListener);
        mViewHolder.recyclerView.setAdapter(mAdapter);
        mViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        getApplications();

    }

    View.OnClickListener mOnBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MainActivity) getActivity()).pop(R.anim.slide_out_right, R.anim.slide_in_left);
        }
    };

    public void getApplications() {
        ApiRetriever.getInstance().getUsefulApplication(new ResponseCallback(getActivity()) {
            @Override
            public void onSuccess(String jsonString, int code) {
                super.onSuccess(jsonString, code);
                // Reads the array under the "applications" key as Application objects; the other
                // fields of the response are ignored.
                List<be.cyvarix.app2bizz.flarchitecture.Model.Application> applications = JsonParser.arrayListFromJsonArray(jsonString, "applications", be.cyvarix.app2bizz.flarchitecture.Model.Application.class);
                // Stores the fresh list before it is shown, so a later onDBResponse can deliver
                // it.
                ArchitectApplication.addDBApplications(applications);
                mAdapter.setData(applications);
            }

            @Override
            public void onDBResponse(Object object) {
                super.onDBResponse(object);
                // Unchecked cast: a value that is not a list of Application fails here or when the
                // adapter reads an element.
                List<be.cyvarix.app2bizz.flarchitecture.Model.Application> applications = (List<be.cyvarix.app2bizz.flarchitecture.Model.Application>) object;
                mAdapter.setData(applications);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view references taken in onCreateView.
        mViewHolder = null;
    }

    @Override
    public void onBackPressed() {
        ((MainActivity) getActivity()).pop(R.anim.slide_out_right, R.anim.slide_in_left);
    }

    /**
     * Caches the views found once in onCreateView for reuse in onActivityCreated.
     */
    private class ViewHolder {
        View back;
        RecyclerView recyclerView;
    }
}
