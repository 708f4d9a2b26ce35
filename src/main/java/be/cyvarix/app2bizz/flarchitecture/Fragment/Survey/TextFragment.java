/*
 * Shows one survey question with a free-text answer, an optional comment and up to two images, and
 * saves each edit to the app's database. onCreateView caches the views in a ViewHolder, and
 * onActivityCreated then fills them from the "ARG_QUESTION" and "ARG_ID" arguments, so
 * onCreateView must run first. Watchers on the answer and comment fields call addInDB through two
 * Handlers that delay saves by 800 ms. addInDB writes the comment onto the question or creates,
 * updates or deletes the stored answer, and also stamps the template's update time.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment.Survey;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.Activity.SimpleImageActivity;
import be.cyvarix.app2bizz.flarchitecture.ArchitectApplication;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Question;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Template;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.UserResponse;
import be.cyvarix.app2bizz.flarchitecture.R;

import com.bumptech.glide.Glide;

import java.util.List;

public class TextFragment extends Fragment {

    /**
     * Filled in onCreateView and read by every later callback. It is set to null in onDestroy.
     */
    private ViewHolder mViewHolder;
    /**
     * Kept apart from mCommentHandler because removeCallbacksAndMessages(null) drops every pending
     * runnable of a handler, and one field's keystrokes must not cancel the other field's save.
     */
    private Handler mHandler;
    private Handler mCommentHandler;
    /**
     * Holds the latest answer text. The delayed runnable reads this field when it fires, so a save
     * always writes the newest value.
     */
    private String mQueryString;
    private Question mQuestion;
    /**
     * A value of -1 makes addInDB skip the template timestamp update.
     */
    private Long mId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.text_fragment, container, false);

        mViewHolder = new ViewHolder();
        mViewHolder.title = (TextView) v.findViewById(R.id.title);
        mViewHolder.question = (TextView) v.findViewById(R.id.question);
        mViewHolder.explanation = (TextView) v.findViewById(R.id.explanation);
        mViewHolder.image = (ImageView) v.findViewById(R.id.image);
        mViewHolder.editText = (EditText) v.findViewById(R.id.edit_text_question);
        mViewHolder.photo = (ImageView) v.findViewById(R.id.photo);
        mViewHolder.commentEditText = (EditText) v.findViewById(R.id.edit_text_comment);
        mViewHolder.commentTitle = v.findViewById(R.id.comment_title);
        mViewHolder.commentButton = (Button) v.findViewById(R.id.comment_button);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mHandler = new Handler();
        mCommentHandler = new Handler();

        mId = getArguments().getLong("ARG_ID");

        mQuestion = getArguments().getParcelable("ARG_QUESTION");
        mViewHolder.title.setText(mQuestion.getTitle());
        mViewHolder.explanation.setText(mQuestion.getExplanation_text());
        mViewHolder.question.setText(mQuestion.getQuestion());

        // The text is set before the watcher is attached below, so restoring the stored comment
        // does not schedule a save.
        mViewHolder.commentEditText.setText(mQuestion.getComment_value());

        // The button appears only when the question allows comments, and the next check can hide
        // it again.
        if (mQuestion.getComment_option()) {
            mViewHolder.commentButton.setVisibility(View.VISIBLE);
        }

        // A non-empty stored comment opens the field and hides the button whatever the option
        // says, because this check runs after the one above.
        if (mQuestion.getComment_value() != null && !mQuestion.getComment_value().isEmpty()) {
            mViewHolder.commentEditText.setVisibility(View.VISIBLE);
            mViewHolder.commentTitle.setVisibility(View.VISIBLE);
            mViewHolder.commentButton.setVisibility(View.GONE);
        }

        // Tapping only reveals the comment field; nothing is saved until the user types.
        mViewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewHolder.commentEditText.setVisibility(View.VISIBLE);
                mViewHolder.commentTitle.setVisibility(View.VISIBLE);
                mViewHolder.commentButton.setVisibility(View.GONE);
            }
        });

        // Only the first stored response counts as the answer, both here and in addInDB.
        List<UserResponse> userResponseList = ArchitectApplication.getUserResponseFromQuestion(mQuestion.getIdQuestion());

        if (userResponseList != null && userResponseList.size() > 0) {
            // The answer is restored before its watcher is attached, so restoring it does not
            // trigger addInDB.
            mViewHolder.editText.setText(userResponseList.get(0).getValue());
        }

        // A path containing "missing" hides the view. Any other path is appended to the media host
        // prefix and loaded by Glide.
        if (!mQuestion.getImage().contains("missing")) {
            Glide.with(getActivity())
                    .load("http://media.example" + mQuestion.getImage())
                    .into(mViewHolder.image);
        } else {
            mViewHolder.image.setVisibility(View.GONE);
        }

        if (!mQuestion.getPhoto().contains("missing")) {
            Glide.with(getActivity())
                    .load("http://media.example" + mQuestion.getPhoto())
                    .into(mViewHolder.photo);
            mViewHolder.photo.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.photo.setVisibility(View.GONE);
        }

        mViewHolder.commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // The comment has its own handler, so a pending answer save is kept. The delayed
                // runnable reads the text when it runs, so it saves whatever was typed last.
                mCommentHandler.removeCallbacksAndMessages(null);

                mCommentHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addInDB(s.toString(), true);
                    }
                }, 800);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mViewHolder.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mQueryString = s.toString();

                mHandler.removeCallbacksAndMessages(null);

                // Text of length 0 or 1 is saved at once, and longer text waits 800 ms. For
                // example, typing "a" then "ab" quickly saves "a" immediately and posts "ab". A
                // third key pressed before that fires cancels the post and starts the wait again.
                // Clearing the field saves the empty text at once, which deletes the stored
                // response.
                if (mQueryString.length() == 1 || mQueryString.length() == 0) {
                    addInDB(mQueryString, false);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addInDB(mQueryString, false);
                        }
                    }, 800);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Opens SimpleImageActivity with the full URL in "ARG_URL". The photo listener below does
        // the same with the photo path.
        mViewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("ARG_URL", "http://media.example" + mQuestion.getImage());

                Intent detailIntent = new Intent(getActivity(), SimpleImageActivity.class);
                detailIntent.putExtras(args);
                startActivity(detailIntent);
            }
        });

        mViewHolder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("ARG_URL", "http://media.example" + mQuestion.getPhoto());

                Intent detailIntent = new Intent(getActivity(), SimpleImageActivity.class);
                detailIntent.putExtras(args);
                startActivity(detailIntent);
            }
        });
    }

    /**
     * When isComment is true, this sets the question's comment and updates the question. When it
     * is false, it creates, updates or removes the answer record and asks the parent, which must
     * be a SurveyFragment, to refresh. In both cases the template's last-updated time is then set,
     * unless mId is -1.
     */
    private void addInDB(String text, boolean isComment) {

        if (isComment) {
            mQuestion.setComment_value(text);
            ArchitectApplication.updateDBQuestion(mQuestion);
        } else {
            List<UserResponse> userResponseList = ArchitectApplication.getUserResponseFromQuestion(mQuestion.getIdQuestion());

            if (userResponseList != null && userResponseList.size() > 0) {
                UserResponse userResponse = userResponseList.get(0);

                // Clearing the answer removes the existing response, and an empty text never
                // stores a new one.
                if (text.length() == 0) {
                    ArchitectApplication.removeUserResponse(mQuestion, userResponse.getId());
                } else {
                    userResponse.setValue(text);
                    ArchitectApplication.updateDBUserResponse(userResponse);
                }
            } else if (text.length() > 0) {
                // This branch runs only when no response is stored and the text is non-empty.
                // Clearing an unanswered question therefore stores nothing, but the parent refresh
                // and the template stamp still run.
                UserResponse userResponse = new UserResponse();
                userResponse.setQuestionId(mQuestion.getIdQuestion());
                userResponse.setValue(text);
                ArchitectApplication.addDBUserResponse(userResponse);
            }

            ((SurveyFragment)getParentFragment()).updateQuestion();
        }

        if (mId != -1) {
            Template template = ArchitectApplication.getDBTemplate(mId);
            template.setLastUpdatedTime(System.currentTimeMillis());
            ArchitectApplication.updateTemplate(template);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mViewHolder = null;
    }

    private class ViewHolder {
        TextView question, title, explanation;
        ImageView image, photo;
        EditText editText, commentEditText;
        Button commentButton;
        View commentTitle;
    }
}
