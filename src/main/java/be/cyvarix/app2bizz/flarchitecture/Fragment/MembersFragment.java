/*
 * Lists the architect's members and, on a tap, opens the survey screen or the recommendation
 * screen for that member, depending on the mode passed in ARG_TYPE. onCreateView stores the views
 * in a holder. onActivityCreated then reads the mode and survey id from the arguments, sets the
 * title and fills the adapter from the stored architect record. Taps arrive through the adapter's
 * MemberClicked callback, and the result of either launched activity pops this fragment off
 * MainActivity's stack. The header back button and the system back key both pop with the same
 * slide-right animation.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.RecommandArchitect;
import be.cyvarix.app2bizz.flarchitecture.Activity.SurveyActivity;
import be.cyvarix.app2bizz.flarchitecture.Adapter.RecommandAdapter;
import be.cyvarix.app2bizz.flarchitecture.ArchitectApplication;
import be.cyvarix.app2bizz.flarchitecture.Model.Architect;
import be.cyvarix.app2bizz.flarchitecture.Model.Member;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.enums.MemberType;

public class MembersFragment extends BaseFragment implements RecommandAdapter.MemberClicked, MainActivity.OnBackPressedListener {

    /**
     * One request code serves both the survey launch and the recommendation launch, so
     * onActivityResult handles their results the same way.
     */
    public static final int SURVEY_REQUEST_CODE = 0;
    public static final String ARG_SURVEY_ID = "ARG_SURVEY_ID";
    public static final String ARG_TYPE = "ARG_TYPE";

    private ViewHolder mViewHolder;
    private RecommandAdapter mAdapter;
    /**
     * Mode string compared with MemberType titles; a value matching neither leaves the title
     * unchanged and makes member taps do nothing.
     */
    private String mType;
    /**
     * Only sent on in EVALUATE mode; when the caller leaves ARG_SURVEY_ID out, Bundle.getLong
     * yields 0.
     */
    private long mSurveyId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.members_fragment, container, false);
        mViewHolder = new ViewHolder();
        mViewHolder.recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mViewHolder.back = v.findViewById(R.id.back);
        mViewHolder.title = (TextView) v.findViewById(R.id.title);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // get arguments
        mType = getArguments().getString(ARG_TYPE);
        mSurveyId = getArguments().getLong(ARG_SURVEY_ID);

        // Both branches compare against the enum's title string, which is the value callers put in
        // ARG_TYPE (MoreFragment passes MemberType.RECOMMAND.getTitle()).
        if (mType.equals(MemberType.EVALUATE.getTitle())) {
            mViewHolder.title.setText(R.string.evaluate_architect);
        } else if (mType.equals(MemberType.RECOMMAND.getTitle())) {
            mViewHolder.title.setText(R.string.recommand);
        }

        mAdapter = new RecommandAdapter(getActivity());
        mAdapter.setListener(this);
        // The list shown is the member list of the architect held by ArchitectApplication, read
        // once when the view is set up.
        Architect architect = ArchitectApplication.getDBArchitect();
        mAdapter.setMembers(architect.getMembers());
        mViewHolder.recyclerView.setAdapter(mAdapter);
        mViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mViewHolder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).pop(R.anim.slide_out_right, R.anim.slide_in_left);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the holder's view references once the fragment itself is destroyed.
        mViewHolder = null;
    }

    @Override
    public void onMemberClicked(Member member) {
        // EVALUATE sends the survey id under ARG_ID and the member id under ARG_MEMBER_ID;
        // RECOMMAND sends only the member id. The keys are literal strings, so they have to match
        // what SurveyActivity and RecommandArchitect read.
        if (mType.equals(MemberType.EVALUATE.getTitle())) {
            Intent intent = new Intent(getActivity(), SurveyActivity.class);
            Bundle args = new Bundle();
            args.putLong("ARG_ID", mSurveyId);
            args.putLong("ARG_MEMBER_ID", member.getId());
            intent.putExtras(args);
            startActivityForResult(intent, SURVEY_REQUEST_CODE);
            // Called right after the launch so the new activity slides up instead of using the
            // default transition.
            getActivity().overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
        } else if (mType.equals(MemberType.RECOMMAND.getTitle())) {
            Intent intent = new Intent(getActivity(), RecommandArchitect.class);
            Bundle args = new Bundle();
            args.putLong("ARG_MEMBER_ID", member.getId());
            intent.putExtras(args);
            startActivityForResult(intent, SURVEY_REQUEST_CODE);
            getActivity().overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, cancel included, pops this fragment, so returning from a survey or
        // recommendation lands on the screen below the member list.
        if (requestCode == SURVEY_REQUEST_CODE) {
            ((MainActivity) getActivity()).pop();
        }
    }

    /**
     * Keeps the views found in onCreateView so later code and the click listeners need no further
     * lookups.
     */
    private class ViewHolder {
        RecyclerView recyclerView;
        View back;
        TextView title;
    }

    @Override
    public void onBackPressed() {
        ((MainActivity) getActivity()).pop(R.anim.slide_out_right, R.anim.slide_in_left);
    }
}
