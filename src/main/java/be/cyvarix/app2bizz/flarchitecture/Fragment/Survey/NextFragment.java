/*
 * Footer page that shows the next section's title, passed under ARG_SECTION_TITLE, with a button
 * that asks the hosting ProjectActivity to move on. Views are bound in onCreateView and filled in
 * onActivityCreated.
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

public class NextFragment extends Fragment {
    /**
     * Argument key the creator must set; if it is absent, getString returns null and the title
     * stays empty.
     */
    public static final String ARG_SECTION_TITLE = "ARG_SECTION_TITLE";

    private ViewHolder mViewHolder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.next_fragment, container, false);
        mViewHolder = new ViewHolder();

        mViewHolder.nextSection = (TextView) v.findViewById(R.id.next_section);
        mViewHolder.button = v.findViewById(R.id.next);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mViewHolder.button.setOnClickListener(mOnNextClickListener);

        String nextSection = getArguments().getString(ARG_SECTION_TITLE);

        mViewHolder.nextSection.setText(nextSection);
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
    View.OnClickListener mOnNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((ProjectActivity)getActivity()).goNext();
        }
    };

    private class ViewHolder {
        TextView nextSection;
        View button;
    }
}
