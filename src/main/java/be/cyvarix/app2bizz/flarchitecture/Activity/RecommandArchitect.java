/*
 * Lets the user type a recommendation and send it, together with a member id from the intent,
 * through ApiRetriever. On success it shows a confirmation dialog in the stored primary colour,
 * and closing that dialog finishes the screen. Extending SawPageActivity means that opening the
 * screen also reports a page view. Cancel finishes without sending.
 */
package be.cyvarix.app2bizz.flarchitecture.Activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.Api.ApiRetriever;
import be.cyvarix.app2bizz.flarchitecture.Api.ResponseCallback;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.Utils.DialogUtils;
import be.cyvarix.app2bizz.flarchitecture.Utils.ITKit;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class RecommandArchitect extends SawPageActivity {

    /**
     * Intent extra key for the member id. When it is absent, -1 is used and sent as it is.
     */
    public static final String ARG_MEMBER_ID = "ARG_MEMBER_ID";

    long mMemberId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recommand_activity);

        mMemberId = getIntent().getLongExtra(ARG_MEMBER_ID, -1);

        final EditText editText = (EditText) findViewById(R.id.edit_text_recommand);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        // Underlines the cancel label by adding the underline to its paint flags.
        cancel.setPaintFlags(cancel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The keyboard opens at once so the user can start typing.
        ITKit.showKeyboard(this, editText);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        View next = findViewById(R.id.next_container);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty input does nothing: no dialog and no request.
                if(editText.getText() != null && !editText.getText().toString().isEmpty()) {

                    // The loading dialog is handed to ResponseCallback along with the activity.
                    MaterialDialog dialog = DialogUtils.loadingDialog(RecommandArchitect.this, R.string.sending);

                    ApiRetriever.getInstance().recommandArchitect(editText.getText().toString(),
                            mMemberId, new ResponseCallback(RecommandArchitect.this, dialog) {
                                @Override
                                public void onSuccess(String jsonString, int code) {
                                    super.onSuccess(jsonString, code);

                                    int idColor = DialogUtils.primaryColor(RecommandArchitect.this);

                                    DialogUtils.showSimpleDialog(RecommandArchitect.this, RecommandArchitect.this.getString(R.string.email_sent), new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            RecommandArchitect.this.finish();
                                        }
                                    }, idColor);

                                }
                            });


                }

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set in onPause, so the slide-out animation applies whenever this screen is paused,
        // including when it finishes.
        overridePendingTransition(R.anim.slide_out_up, R.anim.slide_out_down);
    }
}
