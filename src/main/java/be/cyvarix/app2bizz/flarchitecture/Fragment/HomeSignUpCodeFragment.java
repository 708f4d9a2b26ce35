/*
 * Shows the sign-up step where the user types a code, and moves on only after the server accepts
 * it. The Next listener sends the typed text through ApiRetriever.verifyArchitect with a loading
 * dialog. On success the JSON is parsed into a CodeCall, whose cover path and colours are pushed
 * to HomeActivity and PreferencesHelper; the code is then handed to setSignUpFirstScreen and the
 * activity advances with nextPanel. A text watcher keeps isNextOk and the button background in
 * step with whether the field is empty. Views are bound in onCreateView and listeners in
 * onActivityCreated, so that order is required, and onDestroy nulls the view holder, which the
 * success callback checks.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment;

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
import android.widget.RelativeLayout;

import be.cyvarix.app2bizz.flarchitecture.Activity.HomeActivity;
import be.cyvarix.app2bizz.flarchitecture.Api.ApiRetriever;
import be.cyvarix.app2bizz.flarchitecture.Api.JsonParser;
import be.cyvarix.app2bizz.flarchitecture.Api.ResponseCallback;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Model.CodeCall;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.Utils.DialogUtils;

import com.afollestad.materialdialogs.MaterialDialog;

public class HomeSignUpCodeFragment extends Fragment {

    /**
     * Holds the views found in onCreateView; null before that and again after onDestroy.
     */
    private ViewHolder mViewHolder;

    /**
     * Gate for the Next listener; it starts true and is rewritten by the text watcher on every
     * edit, becoming false when the field becomes empty.
     */
    private boolean isNextOk = true;
    /**
     * Loading dialog for the latest verification, passed into the ResponseCallback along with the
     * activity.
     */
    private MaterialDialog mDialog;

    View.OnClickListener mOnAskCodeClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Only tells the user how to get a code; no fragment state changes here.
            DialogUtils.showSimpleDialog(getActivity(), getString(R.string.no_code), getString(R.string.ask_code), ContextCompat.getColor(getActivity(), R.color.yellow));
        }
    };

    View.OnClickListener mOnPreviousClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            ((HomeActivity) getActivity()).previousPanel();
        }
    };

    View.OnClickListener mOnNextClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {

            // Each tap while isNextOk holds starts its own request and its own loading dialog.
            if(isNextOk) {
                mDialog = DialogUtils.loadingDialog(getActivity(), R.string.verifying);
                ApiRetriever.getInstance()
                        .verifyArchitect(
                                mViewHolder.editText.getText().toString(),
                                new ResponseCallback(getActivity(), mDialog) {
                                    @Override
                                    public void onSuccess(String jsonString, int code) {
                                        super.onSuccess(jsonString, code);
                                        // The screen was left while the code was checked.
                                        if (mViewHolder == null) {
                                            return;
                                        }

                                        // A null parse result skips all the branding below, but
                                        // the step still advances with the typed code.
                                        CodeCall codeCall = JsonParser.objectFromJson(
                                                jsonString,
                                                CodeCall.class);

                                        if (codeCall != null) {
                                            // An empty or missing cover path leaves the cover as
                                            // onActivityCreated cleared it.
                                            if (codeCall.getCover_path() != null && !codeCall.getCover_path().isEmpty()) {
                                                ((HomeActivity) getActivity()).setCover(codeCall.getCover_path());
                                            }

                                            // Only the primary colour is tested; the secondary
                                            // colour follows the same form, and a null secondary
                                            // is stored as null in both branches.
                                            if (codeCall.getPrimary_color() != null) {
                                                // The other sign-up screens pass these strings to
                                                // Color.parseColor, which expects a leading '#', so
                                                // a bare value such as "FF8800" is stored as
                                                // "#FF8800" while "#FF8800" is stored unchanged; a
                                                // null primary colour writes neither preference, so
                                                // earlier stored values remain.
                                                if (!codeCall.getPrimary_color().contains("#")) {
                                                    PreferencesHelper.getInstance().setPrimaryColor("#" + codeCall.getPrimary_color());
                                                    PreferencesHelper.getInstance().setSecondaryColor(codeCall.getSecondary_color() != null ? "#" + codeCall.getSecondary_color() : null);
                                                } else {
                                                    PreferencesHelper.getInstance().setPrimaryColor(codeCall.getPrimary_color());
                                                    PreferencesHelper.getInstance().setSecondaryColor(codeCall.getSecondary_color());
                                                }
                                            }
                                        }

                                        ((HomeActivity) getActivity()).setSignUpFirstScreen(mViewHolder.editText.getText().toString());
                                        ((HomeActivity) getActivity()).nextPanel();
                                    }
                                });
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view
        // itself.
        View v = inflater.inflate(R.layout.view_signup_code, container, false);

        // A new holder is built each time onCreateView runs, replacing references to any earlier
        // layout.
        mViewHolder = new ViewHolder();
        mViewHolder.editText = v.findViewById(R.id.edit_text);
        mViewHolder.nextContainer = v.findViewById(R.id.next_container);
        mViewHolder.previous = v.findViewById(R.id.previous);
        mViewHolder.next = v.findViewById(R.id.next);
        mViewHolder.askCode = v.findViewById(R.id.ask_code);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Listeners are attached here, after onCreateView has filled the holder.
        mViewHolder.next.setOnClickListener(mOnNextClickListener);
        mViewHolder.previous.setOnClickListener(mOnPreviousClickListener);
        mViewHolder.askCode.setOnClickListener(mOnAskCodeClickListener);

        ((HomeActivity) getActivity()).setCover(null);

        mViewHolder.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Reads the field itself rather than the CharSequence argument; any non-empty
                // text, even a single space, enables Next and shows the coloured circle.
                if(mViewHolder.editText.getText().length() > 0){
                    isNextOk = true;
                    mViewHolder.nextContainer.setBackgroundResource(R.drawable.circle_background);
                } else {
                    isNextOk = false;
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
        // Cleared so that a verification response arriving after this point sees null and returns
        // early instead of touching views.
        mViewHolder = null;
    }

    /**
     * Plain holder for the view references of one inflated layout.
     */
    private class ViewHolder{
        RelativeLayout nextContainer;
        EditText editText;
        View previous;
        View next;
        View askCode;
    }
}
