/*
 * Shows one survey question answered by picking images from a list, in single or multiple choice
 * mode chosen by ARG_MULTIPLE, with an optional free-text comment. onActivityCreated reads the
 * template id and question from the arguments, marks the responses already stored for the question
 * as checked, and hands them to SelectionImageAdapter. The adapter reports each tap to
 * onImageClickListener, which rewrites the stored user responses, touches the template's update
 * time and asks the parent SurveyFragment to refresh. Comment edits are saved to the question
 * after an 800 ms pause in typing.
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

import be.cyvarix.app2bizz.flarchitecture.Adapter.SelectionImageAdapter;
import be.cyvarix.app2bizz.flarchitecture.ArchitectApplication;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Question;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Response;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Template;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.UserResponse;
import be.cyvarix.app2bizz.flarchitecture.R;

import java.util.List;

public class SelectionImageFragment extends Fragment implements SelectionImageAdapter.OnImageClickListener {

    private ViewHolder mViewHolder;
    private SelectionImageAdapter mAdapter;
    private List<Response> mResponses;
    private Question mQuestion;
    /**
     * Read from ARG_MULTIPLE; when false, this class unchecks the previous item on each later tap.
     */
    private boolean mIsMultiple;
    private Handler mHandler;
    /**
     * Template id read from "ARG_ID"; the value -1 leaves the template's update time untouched.
     */
    private Long mId;

    public static final String ARG_MULTIPLE = "ARG_MULTIPLE";

    /**
     * Index into mResponses of the last tapped or restored item; -1 until there is one.
     */
    private int lastClickedItem = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.selection_image_fragment, container, false);
        mViewHolder = new ViewHolder();

        mViewHolder.recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mViewHolder.commentButton = (Button) v.findViewById(R.id.comment_button);
        mViewHolder.commentEditText = (EditText) v.findViewById(R.id.edit_text_comment);
        mViewHolder.commentTitle = v.findViewById(R.id.comment_title);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHandler = new Handler();

        mId = getArguments().getLong("ARG_ID");
        mQuestion = getArguments().getParcelable("ARG_QUESTION");
        // Stored user responses keep their choice as a row index into this list.
        mResponses = mQuestion.getResponses();
        mIsMultiple = getArguments().getBoolean(ARG_MULTIPLE);

        if (mQuestion.getComment_option()) mViewHolder.commentButton.setVisibility(View.VISIBLE);
        mViewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewHolder.commentEditText.setVisibility(View.VISIBLE);
                mViewHolder.commentTitle.setVisibility(View.VISIBLE);
                mViewHolder.commentButton.setVisibility(View.GONE);
            }
        });
        // An existing non-empty comment skips the button and opens the editor and its title
        // straight away.
        if (mQuestion.getComment_value() != null && !mQuestion.getComment_value().isEmpty()) {
            mViewHolder.commentEditText.setVisibility(View.VISIBLE);
            mViewHolder.commentTitle.setVisibility(View.VISIBLE);
            mViewHolder.commentButton.setVisibility(View.GONE);
        }
        // Set before the TextWatcher is attached below, so restoring the saved comment does not
        // schedule a save.
        mViewHolder.commentEditText.setText(mQuestion.getComment_value());

        List<UserResponse> userResponses = ArchitectApplication.getUserResponseFromQuestion(mQuestion.getIdQuestion());

        if (userResponses != null && userResponses.size() > 0) {
            // Single mode uses only the first stored response; a row of "2" checks the third item
            // and becomes lastClickedItem, so the next tap can uncheck it.
            if (!mIsMultiple) {
                UserResponse response = userResponses.get(0);
                // A non-numeric row makes parseInt throw, and a row past the end of the list makes
                // get throw IndexOutOfBoundsException.
                int position = Integer.parseInt(response.getRow());
                mResponses.get(position).setChecked(true);
                lastClickedItem = position;
            } else {
                // Multiple mode checks the item for every stored row.
                for (UserResponse userResponse : userResponses) {
                    int position = Integer.parseInt(userResponse.getRow());
                    mResponses.get(position).setChecked(true);
                }
            }
        }

        // Built after the checked flags are restored, so the list it receives already carries
        // them.
        mAdapter = new SelectionImageAdapter(getActivity(), this, mQuestion, mResponses, mIsMultiple);
        mViewHolder.recyclerView.setAdapter(mAdapter);
        mViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mViewHolder.commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Save the comment only once typing has paused
                mHandler.removeCallbacksAndMessages(null);
                // Each keystroke cancels the pending save and posts a new one, so only the text
                // present 800 ms after the last change is written.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addCommentInDB(s.toString());
                    }
                }, 800);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void addCommentInDB(String comment) {
        mQuestion.setComment_value(comment);
        ArchitectApplication.updateDBQuestion(mQuestion);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the view references are dropped; a pending comment save still runs, since it uses
        // mQuestion and not the views.
        mViewHolder = null;
    }

    @Override
    public void onImageClickListener(int position, boolean check) {
        // In single choice mode the previous item is unchecked and the new one takes the reported
        // state here, as its stored response does below; on the first click (lastClickedItem is
        // -1) the adapter's own state is relied on.
        if (!mIsMultiple && lastClickedItem != -1) {
            mResponses.get(lastClickedItem).setChecked(false);
            mResponses.get(position).setChecked(check);
            mAdapter.setResponses(mResponses);
        }
        // Recorded whether the tap checked or unchecked the item.
        lastClickedItem = position;

        List<UserResponse> userResponses = ArchitectApplication.getUserResponseFromQuestion(mQuestion.getIdQuestion());
        // Single mode removes the first stored response whatever its row; multiple mode removes
        // only responses on the tapped row, so with rows 0 and 1 stored, tapping row 1 removes
        // just that one.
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

        // Only a check adds a response, so unchecking leaves that row with none. For a single-mode
        // tap on row 2 after row 0, row 0's response was removed above and one for row 2 is added
        // here with that item's value text and image.
        if (check) {
            UserResponse userResponse = new UserResponse();
            userResponse.setRow(String.valueOf(position));
            userResponse.setValue(mResponses.get(position).getValue_text());
            userResponse.setImagePath(mResponses.get(position).getImage());
            userResponse.setQuestionId(mQuestion.getIdQuestion());

            ArchitectApplication.addDBUserResponse(userResponse);
        }

        // Unboxes mId; with -1 the template's last-updated time is left as it is.
        if (mId != -1) {
            Template template = ArchitectApplication.getDBTemplate(mId);
            template.setLastUpdatedTime(System.currentTimeMillis());
            ArchitectApplication.updateTemplate(template);
        }

        ((SurveyFragment)getParentFragment()).updateQuestion();
    }

    /**
     * Caches the views looked up once in onCreateView.
     */
    private class ViewHolder {
        RecyclerView recyclerView;
        Button commentButton;
        EditText commentEditText;
        View commentTitle;
    }
}
