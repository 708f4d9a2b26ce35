/*
 * A sign-up step showing the general conditions: previous and next move through the host
 * HomeActivity's panels, and a link opens WebViewActivity on a conditions URL that matches the
 * device language. The views are found in onCreateView and their listeners attached in
 * onActivityCreated, so the host must be a HomeActivity for the casts to work. The keyboard is
 * hidden only when this page becomes visible.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import be.cyvarix.app2bizz.flarchitecture.Activity.HomeActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.WebViewActivity;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.Utils.ITKit;

import java.util.Locale;

public class HomeGeneralConditionsFragment extends Fragment {

    private ViewHolder mViewHolder;

    OnClickListener mOnPreviousClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            ((HomeActivity) getActivity()).previousPanel();
        }
    };

    /**
     * Calls setSignUpFourthScreen on the host before nextPanel, so the host is told which step
     * follows before the panel moves.
     */
    OnClickListener mOnNextClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            ((HomeActivity) getActivity()).setSignUpFourthScreen();
            ((HomeActivity) getActivity()).nextPanel();
        }
    };

    OnClickListener mOnGeneralClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            // The string resource holds a literal "%1$s" that is swapped with String.replace, not
            // with format, so every copy of it is replaced.
            String url = getString(R.string.general_conditions);
            String language = Locale.getDefault().getLanguage();
            // fr, nl and en map to themselves and every other language falls back to en; for
            // example a device set to "de" reaches default and gets the en URL.
            switch (language) {
                case "fr":
                    url = url.replace("%1$s", "fr");
                    break;
                case "nl":
                    url = url.replace("%1$s", "nl");
                    break;
                case "en":
                    url = url.replace("%1$s", "en");
                    break;
                default:
                    url = url.replace("%1$s", "en");
                    break;
            }

            Bundle args = new Bundle();
            // The finished URL is passed to WebViewActivity as a string extra under the key
            // "ARG_URL".
            args.putString("ARG_URL", url);
            intent.putExtras(args);
            startActivity(intent);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.view_conditions, container, false);

        mViewHolder = new ViewHolder();
        mViewHolder.previous = v.findViewById(R.id.previous);
        mViewHolder.next = v.findViewById(R.id.next);
        mViewHolder.general = v.findViewById(R.id.general_conditions);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mViewHolder.next.setOnClickListener(mOnNextClickListener);
        mViewHolder.previous.setOnClickListener(mOnPreviousClickListener);
        mViewHolder.general.setOnClickListener(mOnGeneralClickListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The keyboard is hidden only when the page becomes visible, not when it is left.
        if (isVisibleToUser) {
            ITKit.hideKeyboard(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mViewHolder = null;
    }

    /**
     * Holds the three clickable views found in onCreateView.
     */
    private class ViewHolder {
        View previous;
        View next;
        View general;
    }
}
