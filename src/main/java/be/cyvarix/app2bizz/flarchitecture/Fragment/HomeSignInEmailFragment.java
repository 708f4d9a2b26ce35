/*
 * Sign-in form for email and password. Two TextWatchers keep isEmailOk and isPasswordOk equal to
 * "this field is not empty" and switch the next button's container between an active and a grey
 * circle. Next passes the raw field text to HomeActivity.setSignInScreen only when both flags are
 * true. Previous moves back a panel, and forgot password opens ForgotPasswordActivity with a
 * slide-up transition.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import be.cyvarix.app2bizz.flarchitecture.Activity.ForgotPasswordActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.HomeActivity;
import be.cyvarix.app2bizz.flarchitecture.R;

public class HomeSignInEmailFragment extends Fragment {

    private ViewHolder mViewHolder;
    /**
     * Both flags start false and change only inside the watchers, so next does nothing until both
     * fields have held text.
     */
    boolean isEmailOk = false;
    boolean isPasswordOk = false;

    OnClickListener mOnPreviousClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            ((HomeActivity) getActivity()).previousPanel();
        }
    };

    OnClickListener mOnNextClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // When either field is empty the click is ignored without any error message; the text
            // is passed as typed, without trimming.
            if (isEmailOk && isPasswordOk) {
                ((HomeActivity) getActivity()).setSignInScreen(mViewHolder.email.getText().toString(), mViewHolder.password.getText().toString());
            }
        }
    };

    OnClickListener mOnForgotPasswordClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(getActivity(), ForgotPasswordActivity.class));
            // Called right after startActivity so the slide-up animation applies to this launch.
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_signin_email, container, false);

        mViewHolder = new ViewHolder();
        mViewHolder.nextContainer = (RelativeLayout) v.findViewById(R.id.next_container);
        mViewHolder.previous = v.findViewById(R.id.previous);
        mViewHolder.next = v.findViewById(R.id.next);
        mViewHolder.email = (EditText) v.findViewById(R.id.email);
        mViewHolder.password = (EditText) v.findViewById(R.id.password);
        mViewHolder.forgotPassword = v.findViewById(R.id.forgot_password);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mViewHolder.next.setOnClickListener(mOnNextClickListener);
        mViewHolder.previous.setOnClickListener(mOnPreviousClickListener);
        mViewHolder.forgotPassword.setOnClickListener(mOnForgotPasswordClickListener);
        ((HomeActivity) getActivity()).setCover(null);

        // Watchers are added in onActivityCreated, after onCreateView has bound the fields they
        // read.
        mViewHolder.email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Reads the field's current length, which holds the same text as s; any character
                // counts, so a single space makes the email "ok".
                if (mViewHolder.email.getText().length() > 0) {
                    isEmailOk = true;
                    // The container turns active only when the other flag is also true, while
                    // emptying this field makes it grey whatever the other flag is.
                    if (isPasswordOk)
                        mViewHolder.nextContainer.setBackgroundResource(R.drawable.circle_background);
                } else {
                    isEmailOk = false;
                    mViewHolder.nextContainer.setBackgroundResource(R.drawable.circle_grey_background);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mViewHolder.password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Mirrors the email watcher with the roles swapped: only a non-empty password
                // together with isEmailOk makes the container active.
                if (mViewHolder.password.getText().length() > 0) {
                    isPasswordOk = true;
                    if (isEmailOk)
                        mViewHolder.nextContainer.setBackgroundResource(R.drawable.circle_background);
                } else {
                    isPasswordOk = false;
                    mViewHolder.nextContainer.setBackgroundResource(R.drawable.circle_grey_background);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the held view references when the fragment is destroyed.
        mViewHolder = null;
    }

    /**
     * Holds the views found in onCreateView; nextContainer is the layout whose background shows
     * whether next will act.
     */
    private class ViewHolder {
        View previous;
        View next;
        EditText email;
        EditText password;
        View forgotPassword;
        RelativeLayout nextContainer;
    }
}
