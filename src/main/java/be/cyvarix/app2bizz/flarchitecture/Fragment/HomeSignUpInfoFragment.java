/*
 * Collects a first and last name plus a client-or-workshop choice, with the names prefilled from
 * fragment arguments, and advances only when both names hold text. onCreateView binds the views
 * and reads the stored primary and secondary colours. onActivityCreated applies the arguments,
 * tints the Next circle if both names are already present, tints the radio buttons and sets their
 * checked text colour, and selects client; it then attaches two watchers that keep isFirstNameOk
 * and isLastNameOk current. setUserVisibleHint and onResume reread the colours, so values stored
 * after this view was built still reach the Next circle and the radio text. Next hands the names
 * and a role string to HomeActivity.setSignUpSecondScreen and calls nextPanel.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import be.cyvarix.app2bizz.flarchitecture.Activity.HomeActivity;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.R;

public class HomeSignUpInfoFragment extends Fragment {

    /**
     * Argument keys for prefilling the name fields; a missing or empty value leaves the field
     * blank and its flag false.
     */
    public static final String ARG_FIRSTNAME = "ARG_FIRST_NAME";
    public static final String ARG_LASTNAME = "ARG_LASTNAME";

    private ViewHolder mViewHolder;

    /**
     * Set by the argument prefill and by the watchers; both must be true for Next to act and for
     * the circle to be tinted.
     */
    private boolean isLastNameOk = false;
    private boolean isFirstNameOk = false;
    /**
     * Colour strings for Color.parseColor, reread on visibility and on resume; null keeps the
     * default drawables and text colours.
     */
    String mPrimaryColor;
    String mSecondaryColor;

    View.OnClickListener mOnPreviousClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((HomeActivity) getActivity()).previousPanel();
        }
    };

    View.OnClickListener mOnNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The role sent is the client_param string when client is checked and workshop_param
            // otherwise, so with client preselected an untouched choice sends client_param.
            if (isFirstNameOk && isLastNameOk) {
                ((HomeActivity) getActivity()).setSignUpSecondScreen(
                        mViewHolder.firstname.getText().toString(),
                        mViewHolder.lastname.getText().toString(),
                        mViewHolder.client.isChecked() ? getString(R.string.client_param) : getString(R.string.workshop_param));

                ((HomeActivity) getActivity()).nextPanel();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_signup_info, container, false);

        mViewHolder = new ViewHolder();
        mViewHolder.firstname = v.findViewById(R.id.firstname);
        mViewHolder.lastname = v.findViewById(R.id.lastname);
        mViewHolder.nextContainer = v.findViewById(R.id.next_container);
        mViewHolder.nextArrow = v.findViewById(R.id.next_arrow);
        mViewHolder.previous = v.findViewById(R.id.previous);
        mViewHolder.next = v.findViewById(R.id.next);
        mViewHolder.client = v.findViewById(R.id.client);
        mViewHolder.workshop = v.findViewById(R.id.workshop);
        mViewHolder.relativePrevious = v.findViewById(R.id.relative_previous);
        mViewHolder.imagePrevious = v.findViewById(R.id.image_previous);

        // First read of the colours; later reads in setUserVisibleHint and onResume replace these
        // values.
        mPrimaryColor = PreferencesHelper.getInstance().getPrimaryColor();
        mSecondaryColor = PreferencesHelper.getInstance().getSecondaryColor();

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d("ITWLog", "onActivityCreated: " + mPrimaryColor + "   " + mSecondaryColor);

        mViewHolder.next.setOnClickListener(mOnNextClickListener);
        mViewHolder.previous.setOnClickListener(mOnPreviousClickListener);

        Bundle args = getArguments();
        // The prefill runs before the watchers are attached below, so setText here does not
        // trigger them; the flags are set directly instead.
        if (args != null) {

            String firstname = args.getString(ARG_FIRSTNAME);
            String lastname = args.getString(ARG_LASTNAME);

            if (firstname != null && !firstname.isEmpty()) {
                mViewHolder.firstname.setText(firstname);
                isFirstNameOk = true;
            }

            if (lastname != null && !lastname.isEmpty()) {
                mViewHolder.lastname.setText(lastname);
                isLastNameOk = true;
            }
        }

        // Example: arguments with both names set make both flags true, so the circle is tinted at
        // once without any typing.
        if (isFirstNameOk && isLastNameOk) {
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.circle_background);
            if (mPrimaryColor != null) {
                drawable.setColorFilter(Color.parseColor(mPrimaryColor), PorterDuff.Mode.SRC_IN);
            }

            if (mSecondaryColor != null) {
                mViewHolder.nextArrow.setColorFilter(Color.parseColor(mSecondaryColor), PorterDuff.Mode.SRC_IN);
            }
            mViewHolder.nextContainer.setBackgroundDrawable(drawable);
        }

        if (mPrimaryColor != null) {
            // Tints each radio button's background drawable, not its text, with the primary
            // colour.
            mViewHolder.client.getBackground().setColorFilter(Color.parseColor(mPrimaryColor), PorterDuff.Mode.SRC_IN);
            mViewHolder.workshop.getBackground().setColorFilter(Color.parseColor(mPrimaryColor), PorterDuff.Mode.SRC_IN);
        }

        if (mSecondaryColor != null) {

            // A negative attribute in a state set means that state is absent, and the first
            // matching row wins, so unchecked text is black and checked text takes the secondary
            // colour.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_checked}, // unchecked
                            new int[]{android.R.attr.state_checked}  // checked
                    },
                    new int[]{
                            Color.BLACK,
                            Color.parseColor(mSecondaryColor)
                    }
            );
            mViewHolder.client.setTextColor(colorStateList);
            mViewHolder.workshop.setTextColor(colorStateList);
        }

        // Client is selected each time the view is set up, so the role stays client unless the
        // user changes it.
        mViewHolder.client.setChecked(true);

        mViewHolder.lastname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // This flag follows whether the field is non-empty, and the circle is tinted only
                // when the other flag is also true; emptying this field greys the circle
                // regardless of the other flag.
                if (mViewHolder.lastname.getText().length() > 0) {
                    isLastNameOk = true;
                    if (isFirstNameOk) {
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
                    isLastNameOk = false;
                    mViewHolder.nextContainer.setBackgroundResource(R.drawable.circle_grey_background);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mViewHolder.firstname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Example: clearing the first name while the last name stays filled sets
                // isFirstNameOk false and greys the circle, and typing one letter again restores
                // the tint.
                if (mViewHolder.firstname.getText().length() > 0) {
                    isFirstNameOk = true;
                    if (isLastNameOk) {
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
                    isFirstNameOk = false;
                    mViewHolder.nextContainer.setBackgroundResource(R.drawable.circle_grey_background);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs whenever the visible-to-user hint changes. On becoming visible, the colours are
        // reread and, if both names are filled, the circle and arrow are retinted, so a colour
        // stored after this view was created is shown.
        if (isVisibleToUser) {
            mPrimaryColor = PreferencesHelper.getInstance().getPrimaryColor();
            mSecondaryColor = PreferencesHelper.getInstance().getSecondaryColor();

            if (isLastNameOk && isFirstNameOk) {
                // Unlike the watchers, nothing here greys the circle when a name is empty; it is
                // left as the watchers set it.
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.circle_background);
                if (mPrimaryColor != null) {
                    drawable.setColorFilter(Color.parseColor(mPrimaryColor), PorterDuff.Mode.SRC_IN);
                }

                if (mSecondaryColor != null) {
                    mViewHolder.nextArrow.setColorFilter(Color.parseColor(mSecondaryColor), PorterDuff.Mode.SRC_IN);
                }
                mViewHolder.nextContainer.setBackgroundDrawable(drawable);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The colours are reread on each resume, but only the radio text colours are refreshed
        // here; the Next circle is refreshed in setUserVisibleHint.
        mPrimaryColor = PreferencesHelper.getInstance().getPrimaryColor();
        mSecondaryColor = PreferencesHelper.getInstance().getSecondaryColor();

        // Rebuilt from the freshly read secondary colour; a null value leaves the previous text
        // colours in place.
        if (mSecondaryColor != null) {
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_checked}, // unchecked
                            new int[]{android.R.attr.state_checked}  // checked
                    },
                    new int[]{
                            Color.BLACK,
                            Color.parseColor(mSecondaryColor)
                    }
            );
            mViewHolder.client.setTextColor(colorStateList);
            mViewHolder.workshop.setTextColor(colorStateList);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropped with the fragment so the holder no longer keeps its views.
        mViewHolder = null;
    }

    /**
     * Holds this layout's views, including both role radio buttons.
     */
    private class ViewHolder{
        RelativeLayout nextContainer;
        ImageView nextArrow;
        View previous;
        View next;
        EditText lastname;
        EditText firstname;
        RadioButton client;
        RadioButton workshop;
        RelativeLayout relativePrevious;
        ImageView imagePrevious;
    }
}
