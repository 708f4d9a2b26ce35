/*
 * Shows one survey question's text choices as a list, restores the user's earlier picks from
 * stored user responses, and writes every change back through ArchitectApplication. The parent
 * SurveyFragment supplies the template id, the question and the single or multiple mode as
 * arguments. onActivityCreated depends on the views bound in onCreateView. The adapter reports
 * taps through onTextClickListener and onOtherClickListener. These update the checked flags on the
 * shared response list, replace the stored user responses, stamp the template's update time and
 * ask the parent to refresh its indicator. Comment edits are debounced and saved on the question.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment.Survey;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import be.cyvarix.app2bizz.flarchitecture.Adapter.SelectionTextAdapter;
import be.cyvarix.app2bizz.flarchitecture.ArchitectApplication;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Question;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Response;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Template;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.UserResponse;
import be.cyvarix.app2bizz.flarchitecture.R;

import java.util.List;

/**
 * Must be hosted as a child of SurveyFragment, because onTextClickListener casts getParentFragment
 * to that class.
 */
public class SelectionTextFragment extends Fragment implements SelectionTextAdapter.OnTextClickListener {

    public static final String ARG_MULTIPLE = "ARG_MULTIPLE";

    private ViewHolder mViewHolder;

    private SelectionTextAdapter mAdapter;

    private List<Response> mResponses;

    private boolean mIsMultiple;

    /**
     * In single-selection mode this is the row index of the checked choice, or -1 when none is
     * checked or the "other" answer replaced it. Multiple mode also sets it on each tap, but only
     * single mode reads it.
     */
    private int lastClickedItem = -1;

    private Question mQuestion;

    /**
     * Template id, passed by SurveyFragment under its ARG_ID key. The value -1 skips the template
     * timestamp update.
     */
    private Long mId;

    /**
     * Runs the delayed adapter refresh after an "other" answer. mCommentHandler only runs comment
     * saves, so clearing one handler's queue never drops the other's work.
     */
    private Handler mHandler;

    private Handler mCommentHandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.selection_image_fragment, container, false);

        mViewHolder = new ViewHolder();
        mViewHolder.recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mViewHolder.commentButton = (Button) v.findViewById(R.id.comment_button);
        mViewHolder.commentEditText = (EditText) v.findViewById(R.id.edit_text_comment);
        // Kept as a plain View because only its visibility is ever changed.
        mViewHolder.commentTitle = v.findViewById(R.id.comment_title);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mHandler = new Handler();
        mCommentHandler = new Handler();

        mId = getArguments().getLong(SurveyFragment.ARG_ID);

        mQuestion = getArguments().getParcelable(SurveyFragment.ARG_QUESTION);

        // This is the question's own list, so the setChecked flags set below are what the adapter
        // draws.
        mResponses = mQuestion.getResponses();

        mIsMultiple = getArguments().getBoolean(ARG_MULTIPLE);

        // A one-way reveal: tapping shows the comment field and title and hides the button for
        // good.
        mViewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewHolder.commentEditText.setVisibility(View.VISIBLE);
                mViewHolder.commentTitle.setVisibility(View.VISIBLE);
                mViewHolder.commentButton.setVisibility(View.GONE);
            }
        });

        if(mQuestion.getComment_option()){
            mViewHolder.commentButton.setVisibility(View.VISIBLE);
        }

        // A saved comment opens the field directly, whether or not the comment option is set.
        if(mQuestion.getComment_value() != null && !mQuestion.getComment_value().isEmpty()){
            mViewHolder.commentEditText.setVisibility(View.VISIBLE);
            mViewHolder.commentTitle.setVisibility(View.VISIBLE);

            mViewHolder.commentButton.setVisibility(View.GONE);
        }

        // The saved text is restored before the TextWatcher is added below, so restoring it does
        // not schedule a save.
        mViewHolder.commentEditText.setText(mQuestion.getComment_value());

        // Each stored user response keeps its choice's index in mResponses as a string row. For
        // example, a row of "2" checks the third choice.
        List<UserResponse> userResponses = ArchitectApplication.getUserResponseFromQuestion(mQuestion.getIdQuestion());

        if (userResponses != null && userResponses.size() > 0) {
            // Single mode reads only the first stored response. It stores the position in
            // lastClickedItem so the next tap can uncheck it.
            if (!mIsMultiple) {
                UserResponse response = userResponses.get(0);

                int position = Integer.parseInt(response.getRow());

                mResponses.get(position).setChecked(true);

                lastClickedItem = position;
            } else {
                for (UserResponse userResponse : userResponses) {
                    int position = Integer.parseInt(userResponse.getRow());

                    mResponses.get(position).setChecked(true);
                }
            }
        }

        // The adapter is created after the checked flags are restored, so its first draw already
        // shows the earlier picks.
        mAdapter = new SelectionTextAdapter(getActivity(), this, mQuestion , mResponses, mIsMultiple, mQuestion.getOther_option());

        mViewHolder.recyclerView.setAdapter(mAdapter);
        mViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        mViewHolder.commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Debounce: each keystroke cancels the pending save, so the comment is written 800
                // ms after typing stops. The comment has its own handler, so the delayed refresh
                // in onOtherClickListener is kept.
                mCommentHandler.removeCallbacksAndMessages(null);

                mCommentHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // s is the text at the moment of the last keystroke; after 800 ms with no
                        // new keystroke, that text is saved.
                        addCommentInDB(s.toString());
                    }
                }, 800);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sets the comment on the in-memory question and then persists the whole question.
     */
    private void addCommentInDB(String comment) {
        mQuestion.setComment_value(comment);
        ArchitectApplication.updateDBQuestion(mQuestion);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mViewHolder = null;
    }


    /**
     * The adapter calls this when the choice at position is set to check. First the checked flags
     * are updated, then the stored responses for the question or row are deleted, a new one is
     * added when check is true, the template is stamped and the parent indicator is refreshed.
     */
    @Override
    public void onTextClickListener(int position, boolean check) {
        if (!mIsMultiple) {
            // If an earlier answer exists, the "other" input is reset in the adapter. If not, any
            // "other" value is cleared on the question and stored instead.
            if (lastClickedItem != -1) {

                mAdapter.resetOther();

                // Example: the last pick is row 1 and the user taps row 3. Row 1 is unchecked, row
                // 3 takes check, and the list is handed back so the adapter redraws.
                mResponses.get(lastClickedItem).setChecked(false);
                mResponses.get(position).setChecked(check);

                mAdapter.setResponses(mResponses);
            }else{
                mQuestion.setOther_value(null);
                mQuestion.setOtherClicked(false);
                ArchitectApplication.updateDBQuestion(mQuestion);
                mAdapter.setQuestion(mQuestion);
            }
        }

        // This is recorded even when check is false.
        lastClickedItem = position;

        // Single mode deletes only the first stored response before adding the new one. Multiple
        // mode deletes only the responses whose row equals position, so re-checking a row does not
        // store it twice.
        List<UserResponse> userResponses = ArchitectApplication.getUserResponseFromQuestion(mQuestion.getIdQuestion());

        if (!mIsMultiple) {
            if (userResponses != null && userResponses.size() > 0) {
                ArchitectApplication.removeUserResponse(mQuestion, userResponses.get(0).getId());
            }
        } else {
            for (UserResponse userResponse : userResponses) {
                if (Integer.parseInt(userResponse.getRow()) == position) {
                    ArchitectApplication.removeUserResponse(mQuestion, userResponse.getId());
                }
            }
        }

        // The new response stores the row as a string, in the same form that onActivityCreated
        // parses back.
        if (check) {
            UserResponse userResponse = new UserResponse();
            userResponse.setRow(String.valueOf(position));
            userResponse.setValue(mResponses.get(position).getValue_text());
            userResponse.setImagePath(mResponses.get(position).getImage());
            userResponse.setQuestionId(mQuestion.getIdQuestion());

            ArchitectApplication.addDBUserResponse(userResponse);
        }

        // Any choice change sets the template's last-updated time to now.
        if(mId != -1){
            Template template = ArchitectApplication.getDBTemplate(mId);

            template.setLastUpdatedTime(System.currentTimeMillis());

            ArchitectApplication.updateTemplate(template);
        }

        ((SurveyFragment)getParentFragment()).updateQuestion();
    }

    /**
     * The adapter calls this with the typed "other" text. In single mode the other answer replaces
     * the current choice: the checked row is cleared, lastClickedItem becomes -1 and the stored
     * response is deleted. In multiple mode the checks stay as they are. In both modes the
     * question is persisted at the end.
     */
    @Override
    public void onOtherClickListener(String value) {
        mQuestion.setOtherClicked(true);
        mQuestion.setOther_value(value);

        if (!mIsMultiple) {
            if (lastClickedItem != -1) {

                mResponses.get(lastClickedItem).setChecked(false);

                // The adapter refresh is posted with a 100 ms delay on mHandler instead of running
                // immediately.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setResponses(mResponses);
                    }
                }, 100);
            }

            lastClickedItem = -1;

            List<UserResponse> userResponses = ArchitectApplication.getUserResponseFromQuestion(mQuestion.getIdQuestion());

            if (userResponses != null && userResponses.size() > 0) {
                ArchitectApplication.removeUserResponse(mQuestion, userResponses.get(0).getId());
            }
        }

        ArchitectApplication.updateDBQuestion(mQuestion);
    }

    /**
     * Holds the views found in onCreateView for use in later callbacks; onDestroy sets it to null.
     */
    private class ViewHolder{
        RecyclerView recyclerView;
        Button commentButton;
        EditText commentEditText;
        View commentTitle;
    }
}
