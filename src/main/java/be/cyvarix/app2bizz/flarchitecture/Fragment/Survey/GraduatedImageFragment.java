/*
 * Shows one survey question answered on a graduated slider, with an optional image, photo and
 * free-text comment, and keeps the stored answer in step with the slider. onCreateView binds the
 * views into a ViewHolder, and onActivityCreated relies on that. It reads the template id and
 * question from the arguments, restores the saved slider position and comment, and wires all
 * listeners. Each slider event replaces the question's stored user response through
 * ArchitectApplication, touches the template's update time and asks the parent SurveyFragment to
 * refresh. Comment edits are saved to the question after an 800 ms pause in typing.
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
import be.cyvarix.app2bizz.flarchitecture.Widget.ARSeekBar;

import com.bumptech.glide.Glide;

import java.util.List;

public class GraduatedImageFragment extends Fragment {

    /**
     * Filled once in onCreateView and released in onDestroy; every listener reaches its views
     * through it.
     */
    private ViewHolder mViewHolder;
    private Question mQuestion;
    /**
     * Created in onActivityCreated and used only to delay comment saves, so its callbacks run on
     * the thread that created it.
     */
    private Handler mHandler;
    /**
     * Template id read from "ARG_ID"; the value -1 means no template's update time is touched.
     */
    private Long mId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.graduated_image_fragment, container, false);
        mViewHolder = new ViewHolder();

        mViewHolder.title = (TextView) v.findViewById(R.id.title);
        mViewHolder.question = (TextView) v.findViewById(R.id.question);
        mViewHolder.explanation = (TextView) v.findViewById(R.id.explanation);
        mViewHolder.photo = (ImageView) v.findViewById(R.id.photo);
        mViewHolder.seekBar = (ARSeekBar) v.findViewById(R.id.seek_bar);
        mViewHolder.maxText = (TextView) v.findViewById(R.id.max_text);
        mViewHolder.minText = (TextView) v.findViewById(R.id.min_text);
        mViewHolder.imageView = (ImageView) v.findViewById(R.id.image);
        mViewHolder.commentButton = (Button) v.findViewById(R.id.comment_button);
        mViewHolder.commentEditText = (EditText) v.findViewById(R.id.edit_text_comment);
        mViewHolder.commentTitle = v.findViewById(R.id.comment_title);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHandler = new Handler();
        // The listeners below read mQuestion and mId only when they fire, so it is enough that
        // both are assigned further down in this method.
        mViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The viewer gets the server prefix joined with the question's image path, which
                // is the same URL Glide loads below.
                args.putString("ARG_URL", "http://survey-host.example" + mQuestion.getImage());
                Intent intent = new Intent(getActivity(), SimpleImageActivity.class);
                intent.putExtras(args);
                startActivity(intent);
            }
        });

        mViewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A one-way reveal: the button hides itself and nothing in this class shows it
                // again.
                mViewHolder.commentEditText.setVisibility(View.VISIBLE);
                mViewHolder.commentTitle.setVisibility(View.VISIBLE);
                mViewHolder.commentButton.setVisibility(View.GONE);
            }
        });

        mViewHolder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("ARG_URL", "http://survey-host.example" + mQuestion.getPhoto());
                Intent intent = new Intent(getActivity(), SimpleImageActivity.class);
                intent.putExtras(args);
                startActivity(intent);
            }
        });

        mViewHolder.seekBar.setSeekBarListener(new ARSeekBar.OnSeekBarEvent() {
            @Override
            public void onSeekBarEvent(int position) {
                // Only the first stored response is replaced, which keeps one response per
                // question as long as writes go through this listener.
                List<UserResponse> userResponses = ArchitectApplication.getUserResponseFromQuestion(mQuestion.getIdQuestion());

                if (userResponses != null && userResponses.size() > 0) {
                    ArchitectApplication.removeUserResponse(mQuestion, userResponses.get(0).getId());
                }

                UserResponse userResponse = new UserResponse();
                // The slider position is stored as text, for example 3 becomes "3", and is parsed
                // back when the fragment is rebuilt; the other fields are left empty and the row
                // is fixed at "0".
                userResponse.setGraduatedValue(String.valueOf(position));
                userResponse.setValue("");
                userResponse.setRow("0");
                userResponse.setQuestionId(mQuestion.getIdQuestion());
                userResponse.setImagePath("");
                userResponse.setOtherValue("");

                // Unboxes mId; with -1 the template's last-updated time is left as it is.
                if (mId != -1) {
                    Template template = ArchitectApplication.getDBTemplate(mId);
                    template.setLastUpdatedTime(System.currentTimeMillis());
                    ArchitectApplication.updateTemplate(template);
                }

                // Written before the parent is told to refresh, so the new response is already
                // stored when updateQuestion runs.
                ArchitectApplication.addDBUserResponse(userResponse);

                ((SurveyFragment)getParentFragment()).updateQuestion();
            }
        });

        mId = getArguments().getLong("ARG_ID");
        mQuestion = getArguments().getParcelable("ARG_QUESTION");

        List<UserResponse> userResponses = ArchitectApplication.getUserResponseFromQuestion(mQuestion.getIdQuestion());

        // Set before the TextWatcher is attached below, so restoring the saved comment does not
        // schedule a save.
        mViewHolder.commentEditText.setText(mQuestion.getComment_value());

        if (userResponses != null && userResponses.size() > 0) {
            UserResponse response = userResponses.get(0);
            // Reads back the value written by the slider listener; a non-numeric value makes
            // parseInt throw NumberFormatException.
            int position = Integer.parseInt(response.getGraduatedValue());

            mViewHolder.seekBar.setFirstSelectedBarItem(position);
        }

        mViewHolder.title.setText(mQuestion.getTitle());
        mViewHolder.question.setText(mQuestion.getQuestion());
        mViewHolder.explanation.setText(mQuestion.getExplanation_text());
        // The comment button appears only when the question allows comments; an existing non-empty
        // comment skips the button and opens the editor and its title straight away.
        if (mQuestion.getComment_option()) mViewHolder.commentButton.setVisibility(View.VISIBLE);
        if (mQuestion.getComment_value() != null && !mQuestion.getComment_value().isEmpty()) {
            mViewHolder.commentEditText.setVisibility(View.VISIBLE);
            mViewHolder.commentTitle.setVisibility(View.VISIBLE);
            mViewHolder.commentButton.setVisibility(View.GONE);
        }

        // A path containing "missing" means there is no picture, so the view is hidden instead of
        // loaded; the photo below follows the same rule.
        if (!mQuestion.getImage().contains("missing")) {
            Glide.with(getActivity()).load("http://survey-host.example" + mQuestion.getImage()).into(mViewHolder.imageView);
        } else {
            mViewHolder.imageView.setVisibility(View.GONE);
        }

        if (!mQuestion.getPhoto().contains("missing")) {
            Glide.with(getActivity()).load("http://survey-host.example" + mQuestion.getPhoto()).into(mViewHolder.photo);
            mViewHolder.photo.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.photo.setVisibility(View.GONE);
        }

        mViewHolder.minText.setText(mQuestion.getMin_text());
        mViewHolder.maxText.setText(mQuestion.getMax_text());

        mViewHolder.commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Save the comment only once typing has paused
                mHandler.removeCallbacksAndMessages(null);
                // removeCallbacksAndMessages(null) drops every pending save on this handler, so
                // typing "abc" quickly posts three saves but only the last one, holding "abc",
                // runs 800 ms after the final key.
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

    /**
     * Puts the text on mQuestion and writes the whole question back through updateDBQuestion.
     */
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

    /**
     * Caches the views looked up once in onCreateView.
     */
    private class ViewHolder {
        TextView title;
        TextView question;
        TextView explanation;
        ImageView photo;
        ImageView imageView;
        ARSeekBar seekBar;
        TextView minText;
        TextView maxText;
        Button commentButton;
        EditText commentEditText;
        View commentTitle;
    }
}
