/*
 * Entry screen of the home flow with four clickable views: sign-up, sign-in and Facebook each pass
 * the click to the HomeActivity host, and the "no info" view opens a simple dialog built from the
 * no_code and ask_code strings. onCreateView finds the views and onActivityCreated attaches the
 * listeners, so the host must be a HomeActivity or the casts throw ClassCastException.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import be.cyvarix.app2bizz.flarchitecture.Activity.HomeActivity;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.Utils.DialogUtils;
import be.cyvarix.app2bizz.flarchitecture.Utils.ITKit;

public class HomeFirstFragment extends Fragment {

    private ViewHolder mViewHolder;

    private OnClickListener mOnNoInfoClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog colour is resolved from the yellow resource through ContextCompat so it
            // also works on older API levels.
            DialogUtils.showSimpleDialog(getActivity(), getString(R.string.no_code), getString(R.string.ask_code), ContextCompat.getColor(getActivity(), R.color.yellow));
        }
    };

    private OnClickListener mOnSignUpClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            ((HomeActivity) getActivity()).onSignUpClick();
        }
    };

    private OnClickListener mOnConnectClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            ((HomeActivity) getActivity()).onConnectClick();
        }
    };

    private OnClickListener mOnFacebookClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ((HomeActivity) getActivity()).onFacebookClick();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_home, container, false);

        mViewHolder = new ViewHolder();
        mViewHolder.signIn = v.findViewById(R.id.sign_in);
        mViewHolder.signUp = (Button) v.findViewById(R.id.sign_up);
        mViewHolder.facebook = (Button) v.findViewById(R.id.facebook);
        mViewHolder.noInfo = v.findViewById(R.id.no_info);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Listeners are attached here because mViewHolder is filled in onCreateView, which runs
        // before this method.
        mViewHolder.signUp.setOnClickListener(mOnSignUpClickListener);
        mViewHolder.signIn.setOnClickListener(mOnConnectClickListener);
        mViewHolder.noInfo.setOnClickListener(mOnNoInfoClickListener);
        mViewHolder.facebook.setOnClickListener(mOnFacebookClickListener);
        ((HomeActivity) getActivity()).setCover(null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Hides the keyboard on every visibility change, both when the page is shown and when it
        // is hidden, because isVisibleToUser is not checked.
        ITKit.hideKeyboard(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mViewHolder = null;
    }

    /**
     * Holds the four views; signIn and noInfo stay plain Views because only their clicks are used.
     */
    private class ViewHolder {
        View noInfo;
        View signIn;
        Button signUp;
        Button facebook;
    }
}
