/*
 * Shows one survey in a standalone SurveyFragment and sends its answers to the API as an
 * evaluation of a member. The survey id and member id come from the intent. The fragment gets -1
 * as template id and no previous/next controls. On send, the survey is read from the local
 * database and posted. On success, a dialog is shown whose button sets RESULT_OK and finishes, and
 * the stored responses are removed. The cross finishes with RESULT_CANCELED.
 */
package be.cyvarix.app2bizz.flarchitecture.Activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import be.cyvarix.app2bizz.flarchitecture.Api.ApiRetriever;
import be.cyvarix.app2bizz.flarchitecture.Api.ResponseCallback;
import be.cyvarix.app2bizz.flarchitecture.ArchitectApplication;
import be.cyvarix.app2bizz.flarchitecture.Fragment.Survey.SurveyFragment;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Question;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Survey;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.UserResponse;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.Utils.DialogUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

public class SurveyActivity extends BaseActivity {

    /**
     * Intent extra key for the survey id, also used as the fragment's ARG_ID. It is -1 when
     * absent.
     */
    public static final String ARG_ID = "ARG_ID";
    /**
     * Intent extra key for the member being evaluated. It is -1 when absent.
     */
    public static final String ARG_MEMBER_ID = "ARG_MEMBER_ID";

    private ViewHolder mViewHolder;
    private Long mSurveyId;
    private long mMemberId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.survey_activity);

        mViewHolder = new ViewHolder();
        mViewHolder.container = (FrameLayout) findViewById(R.id.container);
        mViewHolder.cross = findViewById(R.id.cross);
        mViewHolder.send = findViewById(R.id.send);

        mViewHolder.cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        mSurveyId = getIntent().getLongExtra(ARG_ID, -1);
        mMemberId = getIntent().getLongExtra(ARG_MEMBER_ID, -1);

        Bundle argsProject = new Bundle();
        argsProject.putLong("ARG_ID", mSurveyId);
        // A template id of -1 marks the survey as not belonging to a project.
        argsProject.putLong("ARG_TEMPLATE_ID", -1);
        argsProject.putInt("ARG_SURVEY", 0);
        // There are no previous/next controls, because this survey is the only page.
        argsProject.putBoolean("ARG_SHOULD_ADD_PREVIOUS_NEXT", false);

        SurveyFragment projectSurveyFragment = new SurveyFragment();
        projectSurveyFragment.setArguments(argsProject);

        // A screen rebuilt from saved state (a rotation) already has its restored fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(mViewHolder.container.getId(), projectSurveyFragment).commit();
        }

        mViewHolder.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Send the survey to the api
                MaterialDialog dialog = DialogUtils.loadingDialog(SurveyActivity.this, R.string.sending);

                // Read when send is tapped, not at creation, so it reflects the database at the
                // moment of sending. It is final so the callback can clear its responses.
                final Survey survey = ArchitectApplication.getDBSurveyById(mSurveyId);

                ApiRetriever.getInstance().evaluateArchitect(survey, mMemberId,
                        new ResponseCallback(SurveyActivity.this, dialog) {
                            @Override
                            public void onSuccess(String jsonString, int code) {
                                super.onSuccess(jsonString, code);

                                int idColor = DialogUtils.primaryColor(SurveyActivity.this);

                                // The dialog does not block this code. The responses below are
                                // removed at once, before the user taps the dialog button.
                                DialogUtils.showSimpleDialog(SurveyActivity.this, SurveyActivity.this.getString(R.string.success),
                                        SurveyActivity.this.getString(R.string.evaluation_sent),
                                        new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                SurveyActivity.this.setResult(RESULT_OK);
                                                SurveyActivity.this.finish();
                                            }
                                        }, idColor);


                                // Clears every question's stored responses so the next evaluation
                                // starts empty. This happens only in onSuccess, so the answers are
                                // kept unless the send succeeds.
                                List<Question> questions = survey.getLocalQuestions();
                                for(Question question: questions) {
                                    for(UserResponse response: question.getLocalUserResponses()) {
                                        ArchitectApplication.removeUserResponse(question, response.getId());
                                    }
                                }

                            }
                        });
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set in onPause, so the slide-out animation applies whenever this screen is paused,
        // including after finish.
        overridePendingTransition(R.anim.slide_out_up, R.anim.slide_out_down);
    }

    private class ViewHolder {
        FrameLayout container;
        View cross;
        View send;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the cached views once the activity is destroyed.
        mViewHolder = null;
    }
}
