/*
 * Shows the project templates fetched from the backend, using a ViewAnimator to switch between
 * loading, content and no-result panels. onCreateView binds the views into a ViewHolder, and
 * onActivityCreated wires the adapter and starts the request. The request callbacks then choose
 * the panel once the list or a failure arrives. Tapping a template fetches its details, stores the
 * template with the current user id and opens ProjectActivity for the stored id. That activity's
 * result decides whether MainActivity switches tab or pushes a fresh templates screen.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.ProjectActivity;
import be.cyvarix.app2bizz.flarchitecture.Adapter.TemplateAdapter;
import be.cyvarix.app2bizz.flarchitecture.Api.ApiRetriever;
import be.cyvarix.app2bizz.flarchitecture.Api.JsonParser;
import be.cyvarix.app2bizz.flarchitecture.Api.ResponseCallback;
import be.cyvarix.app2bizz.flarchitecture.ArchitectApplication;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Template;
import be.cyvarix.app2bizz.flarchitecture.R;

import java.util.List;

public class TemplatesFragment extends BaseFragment implements MainActivity.OnBackPressedListener, TemplateAdapter.OnTemplateClickListener {
    
    /**
     * Set in onCreateView and cleared in onDestroy, so a null value tells late network callbacks
     * that the views are gone.
     */
    private ViewHolder mViewHolder;
    
    /**
     * These are child indexes passed to setDisplayedChild, so they must match the order of the
     * ViewAnimator's children in the templates_fragment layout.
     */
    public static final int VIEW_CONTENT = 0, VIEW_LOADING = 1, VIEW_NO_RESULT = 2;
    /**
     * Sent with startActivityForResult in onTemplateClick and compared again in onActivityResult
     * to recognise the project screen's result.
     */
    public static final int PROJECT_REQUEST_CODE = 0;
    
    private TemplateAdapter mAdapter;
    
    /**
     * Pops this screen with the same animations as onBackPressed, so the header button and the
     * system back key behave alike.
     */
    View.OnClickListener mOnBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((MainActivity) getActivity()).pop(R.anim.slide_out_right, R.anim.slide_in_left);
        }
    };
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.templates_fragment, container, false);
        mViewHolder = new ViewHolder();
        mViewHolder.back = v.findViewById(R.id.back);
    
        mViewHolder.recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mViewHolder.viewAnimator = (ViewAnimator) v.findViewById(R.id.view_animator);
        
        return v;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        mViewHolder.back.setOnClickListener(mOnBackClickListener);
        
        // The adapter receives this fragment as its click listener, so row taps arrive in
        // onTemplateClick.
        mAdapter = new TemplateAdapter(getActivity(), this);
        mViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mViewHolder.recyclerView.setAdapter(mAdapter);
        // Loading is shown first; only the request callbacks below switch away from it.
        mViewHolder.viewAnimator.setDisplayedChild(VIEW_LOADING);
        
        getTemplates();
    }
    
    private void getTemplates() {
        // The request is asynchronous, so the callback can run after the screen has been
        // destroyed; both branches check the ViewHolder first.
        ApiRetriever.getInstance().getTemplatesList(new ResponseCallback(getActivity()) {
            @Override
            public void onSuccess(String jsonString, int code) {
                super.onSuccess(jsonString, code);
                // The screen was popped before the list arrived.
                if (mViewHolder == null) {
                    return;
                }
                
                // Reads the array under "project_templates"; a null or empty list ends in the
                // no-result panel, the same as a failed request.
                List<Template> templates = JsonParser.listFromJsonArray(jsonString, "project_templates", Template.class);
                
                if (templates != null && templates.size() > 0) {
                    mAdapter.setTemplates(templates);
                    mViewHolder.viewAnimator.setDisplayedChild(VIEW_CONTENT);
                } else {
                    mViewHolder.viewAnimator.setDisplayedChild(VIEW_NO_RESULT);
                }
            }
    
            @Override
            public void onFailure(String errorString, int errorCode) {
                super.onFailure(errorString, errorCode);
                // Same guard as in onSuccess: after onDestroy there are no views to update.
                if (mViewHolder == null) {
                    return;
                }
                mViewHolder.viewAnimator.setDisplayedChild(VIEW_NO_RESULT);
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
    public void onTemplateClick(Template t) {
        // Fetches the full template by its backend id; only success is overridden, so a failure is
        // left to ResponseCallback's own handling and the list stays shown.
        ApiRetriever.getInstance().getTemplateDetails(t.getBackEndId(), new ResponseCallback(getActivity()){
            @Override
            public void onSuccess(String jsonString, int code) {
                super.onSuccess(jsonString, code);
                // The screen was left before the details arrived: no project is made.
                if (getActivity() == null) {
                    return;
                }

                // Fires a separate request with a plain callback; the project is opened without
                // waiting for its answer.
                ApiRetriever.getInstance().startSurvey(new ResponseCallback(getActivity()));

                Template template = JsonParser.objectFromJson(jsonString, Template.class);
                // Tags the template with the signed-in user id from preferences before it is
                // stored.
                template.setUserId(PreferencesHelper.getInstance().getUserId());
                // The id returned by the store, not anything from the JSON, is what
                // ProjectActivity receives under EXTRA_PROJECT_ID.
                Long id = ArchitectApplication.setDBTemplate(template);

                Intent intent = new Intent(getActivity(), ProjectActivity.class);
                Bundle args = new Bundle();
                args.putBoolean("EXTRA_OPEN", false);
                args.putLong("EXTRA_PROJECT_ID", id);
                intent.putExtras(args);
                startActivityForResult(intent, PROJECT_REQUEST_CODE);

                // Replaces the default transition so the project slides in from the right, the
                // reverse of the slide used when popping.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED sends MainActivity to the architect tab; any other result pushes a new
        // TemplatesFragment with a forward slide.
        if (requestCode == PROJECT_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_CANCELED) {
                ((MainActivity) getActivity()).switchTab(MainActivity.INDEX_ARCHITECT, true);
            } else {
                ((MainActivity) getActivity()).push(new TemplatesFragment(), R.anim.slide_in_right, R.anim.slide_out_left, true);
            }
        }
    }
    
    /**
     * Holds the views found once in onCreateView so later code does not repeat findViewById.
     */
    private class ViewHolder {
        RecyclerView recyclerView;
        ViewAnimator viewAnimator;
        View back;
    }
}
