/*
 * Header page that shows the previous section's title, passed under ARG_SECTION_TITLE, with a
 * button that asks the hosting ProjectActivity to go back. Views are bound in onCreateView and
 * filled in onActivityCreated.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment.Survey;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.Activity.ProjectActivity;
import be.cyvarix.app2bizz.flarchitecture.R;

public class PreviousFragment extends Fragment {
    /**
     * Argument key the creator must set; if it is absent, getString returns null and the title
     * stays empty.
     */
    public static final String ARG_SECTION_TITLE = "ARG_SECTION_TITLE";

    private ViewHolder mViewHolder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.previous_fragment, container, false);
        mViewHolder = new ViewHolder();

        mViewHolder.previousSection = (TextView) v.findViewById(R.id.previous_section);
        mViewHolder.button = v.findViewById(R.id.back);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mViewHolder.button.setOnClickListener(mOnBackClickListener);

        String previousSection = getArguments().getString(ARG_SECTION_TITLE);

        mViewHolder.previousSection.setText(previousSection);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the cached views when the fragment is destroyed.
        mViewHolder = null;
    }

    /**
     * Created with the fragment, so it already exists when onActivityCreated attaches it; the cast
     * throws ClassCastException if the host activity is not a ProjectActivity.
     */
    View.OnClickListener mOnBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((ProjectActivity)getActivity()).goBack();
        }
    };

    private class ViewHolder {
        TextView previousSection;
        View button;
    }
}
