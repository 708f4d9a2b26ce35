/*
 * Shows one tutorial page from a Tuto passed under ARG_TUTO: a title, a body and a round picture
 * bordered in the user's primary color. The inflated view and a filled flag are kept in fields, so
 * when the pager recreates the view the same instance is returned and filled only once.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Model.Tuto;
import be.cyvarix.app2bizz.flarchitecture.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class TutoFragment extends Fragment {

    private ViewHolder mViewHolder;
    
    /* Caching */
    private View v;
    /**
     * Stays 0 until the page has been filled, then becomes 1; onActivityCreated skips filling
     * while it is 1.
     */
    private int mCachedData;

    public static final String ARG_TUTO = "ARG_TUTO";
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only on the first call; later calls return the cached view, which still holds
        // the text set earlier.
        if (v == null) {
            v = inflater.inflate(R.layout.tuto_fragment, container, false);
            mViewHolder = new ViewHolder();
            mViewHolder.title = (TextView) v.findViewById(R.id.title);
            mViewHolder.body = (TextView) v.findViewById(R.id.body);
            mViewHolder.picture = (CircleImageView) v.findViewById(R.id.picture);
        }
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!(mCachedData == 1)) {
            mCachedData = 1;
            // The argument must be set before the fragment is attached, as TutosFragment does
            // through setArguments.
            Tuto tuto = getArguments().getParcelable(ARG_TUTO);

            mViewHolder.title.setText(tuto.getTitle());
            mViewHolder.body.setText(tuto.getBody());

            mViewHolder.picture.setImageResource(tuto.getPictureResourceId());
            // The stored primary color must be a string Color.parseColor accepts, such as
            // "#1A2B3C".
            mViewHolder.picture.setBorderColor(Color.parseColor(PreferencesHelper.getInstance().getPrimaryColor()));
            mViewHolder.picture.setBorderWidth(12);
            // Paints a white fill behind the picture inside the border.
            mViewHolder.picture.setFillColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mViewHolder = null;
    }

    private class ViewHolder {
        TextView title;
        TextView body;
        CircleImageView picture;
    }
}
