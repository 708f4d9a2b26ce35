/*
 * Lets the user type the e-mail address of a forgotten password and asks the server to send a
 * reset mail. While the request runs, a loading dialog is shown and handed to the
 * ResponseCallback. On success a confirmation dialog appears and its button closes the activity.
 * Cancel closes it at once. The window background uses the stored primary color made slightly
 * transparent, or the default yellow when no color is stored yet, as before sign-in.
 */
package be.cyvarix.app2bizz.flarchitecture.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;

import be.cyvarix.app2bizz.flarchitecture.Api.ApiRetriever;
import be.cyvarix.app2bizz.flarchitecture.Api.ResponseCallback;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.Utils.DialogUtils;
import be.cyvarix.app2bizz.flarchitecture.Utils.ITKit;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class ForgotPasswordActivity extends SawPageActivity {

    private MaterialDialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_activity);

        String color = PreferencesHelper.getInstance().getPrimaryColor();

        if (color != null) {
            // Inserts an alpha byte after the '#', so "#336699" becomes "#EE336699", which
            // parseColor reads as mostly opaque. This expects a "#RRGGBB" string.
            color = color.substring(0, 1) + "EE" + color.substring(1, color.length());

            getWindow().getDecorView().setBackgroundColor(Color.parseColor(color));
        } else {
            getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, R.color.yellow));
        }
        final EditText editText = (EditText) findViewById(R.id.edit_text_forgot);
        View cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The keyboard opens at once so the user can type the address straight away.
        ITKit.showKeyboard(this, editText);
        View next = findViewById(R.id.next_container);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input does nothing: no dialog and no request.
                if (editText.getText() != null && !editText.getText().toString().trim().isEmpty()) {
                    mDialog = DialogUtils.loadingDialog(ForgotPasswordActivity.this, R.string.sending);
                    ApiRetriever.getInstance().forgotPassword(editText.getText().toString().trim(), new ResponseCallback(ForgotPasswordActivity.this, mDialog) {
                        @Override
                        public void onSuccess(String jsonString, int code) {
                            super.onSuccess(jsonString, code);
                            // The confirmation dialog is tinted with the same color as the window.
                            int idColor = DialogUtils.primaryColor(ForgotPasswordActivity.this);
                            DialogUtils.showSimpleDialog(ForgotPasswordActivity.this, getString(R.string.forgot_password_sent), new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    finish();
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
        // Applies the slide-down animation when the activity leaves the screen, the reverse of the
        // slide-up it was opened with.
        overridePendingTransition( R.anim.slide_in_down, R.anim.slide_out_down );
    }
}
