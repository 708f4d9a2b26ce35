/*
 * Collects the sign-up email and password, and lets the user advance only when both fields hold
 * text. Two text watchers set isEmailOk and isPasswordOk. When an edit leaves both flags true, the
 * Next circle is redrawn tinted with the primary colour and the arrow with the secondary colour;
 * both colours are read from PreferencesHelper once, in onActivityCreated. When a field becomes
 * empty, the circle turns grey. The Next listener passes both strings to
 * HomeActivity.setSignUpThirdScreen and then calls nextPanel, while Previous calls previousPanel.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import be.cyvarix.app2bizz.flarchitecture.Activity.HomeActivity;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.R;

public class HomeSignUpEmailFragment extends Fragment {

    private ViewHolder mViewHolder;

    /**
     * Colour strings in the form Color.parseColor accepts, such as "#FF8800"; null means the
     * drawable keeps its own colour.
     */
    String mPrimaryColor;
    String mSecondaryColor;

    /**
     * Both flags start false, so Next does nothing until each field has been edited to non-empty
     * text.
     */
    boolean isEmailOk = false;
    boolean isPasswordOk = false;

    View.OnClickListener mOnPreviousClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            ((HomeActivity) getActivity()).previousPanel();
        }
    };

    View.OnClickListener mOnNextClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {

            // No format check is done here; any non-empty email and password are accepted.
            if(isEmailOk && isPasswordOk) {
                ((HomeActivity) getActivity()).setSignUpThirdScreen(mViewHolder.email.getText().toString(), mViewHolder.password.getText().toString());
                ((HomeActivity) getActivity()).nextPanel();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_signup_email, container, false);

        mViewHolder = new ViewHolder();
        mViewHolder.nextContainer = v.findViewById(R.id.next_container);
        mViewHolder.nextArrow = v.findViewById(R.id.next_arrow);
        mViewHolder.previous = v.findViewById(R.id.previous);
        mViewHolder.next = v.findViewById(R.id.next);
        mViewHolder.email = v.findViewById(R.id.email);
        mViewHolder.password = v.findViewById(R.id.password);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read when the activity is created rather than at construction, so the colours used are
        // the ones stored before this view was set up.
        mPrimaryColor = PreferencesHelper.getInstance().getPrimaryColor();
        mSecondaryColor = PreferencesHelper.getInstance().getSecondaryColor();

        mViewHolder.next.setOnClickListener(mOnNextClickListener);
        mViewHolder.previous.setOnClickListener(mOnPreviousClickListener);

        mViewHolder.email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if(mViewHolder.email.getText().length() > 0){
                    isEmailOk = true;

                    // Tinting happens only when the other field is also filled; otherwise the
                    // circle keeps its current background.
                    if(isPasswordOk){
                        // A fresh drawable is fetched for each qualifying edit. Example: typing
                        // the first password letter after an email is present makes both flags
                        // true and shows the tinted circle.
                        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.circle_background);
                        if (mPrimaryColor != null) {
                            drawable.setColorFilter(Color.parseColor(mPrimaryColor), PorterDuff.Mode.SRC_IN);
                        }

                        if (mSecondaryColor != null) {
                            // The arrow tint is not removed when a field is emptied; only the
                            // circle background goes grey.
                            mViewHolder.nextArrow.setColorFilter(Color.parseColor(mSecondaryColor), PorterDuff.Mode.SRC_IN);
                        }
                        mViewHolder.nextContainer.setBackgroundDrawable(drawable);
                    }
                } else {
                    // Emptying this field greys the circle whatever the password state is.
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Mirrors the email watcher with the roles of the two fields swapped.
                if(mViewHolder.password.getText().length() > 0){
                    isPasswordOk = true;

                    if(isEmailOk){
                        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.circle_background);
                        if (mPrimaryColor != null) {
                            drawable.setColorFilter(Color.parseColor(mPrimaryColor), PorterDuff.Mode.SRC_IN);
                        }

                        if (mSecondaryColor != null) {
                            mViewHolder.nextArrow.setColorFilter(Color.parseColor(mSecondaryColor), PorterDuff.Mode.SRC_IN);
                        }
                        mViewHolder.nextContainer.setBackgroundDrawable(drawable);
                    }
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
        // Released on destroy together with the views it references.
        mViewHolder = null;
    }

    /**
     * Holds this layout's views, including the arrow image that is tinted with the secondary
     * colour.
     */
    private class ViewHolder{
        RelativeLayout nextContainer;
        ImageView nextArrow;
        View previous;
        View next;
        EditText email;
        EditText password;
    }
}
