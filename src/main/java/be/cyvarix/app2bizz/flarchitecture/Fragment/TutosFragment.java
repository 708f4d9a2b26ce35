/*
 * Tutorial screen: a ViewPager of seven TutoFragment pages with a circle indicator, a back button
 * and a rewatch button. The view and the one-time setup are cached in fields, so returning to this
 * fragment reuses the pager instead of building it again. The rewatch button resets three
 * preference flags and shows a dialog. The indicator colors are derived from the stored primary
 * color. Back, from the button or from the system key, pops this screen in MainActivity.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Adapter.ViewPagerAdapter;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Model.Tuto;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.Utils.DialogUtils;

import be.cyvarix.app2bizz.flarchitecture.Widget.ARCircleIndicator;

public class TutosFragment extends BaseFragment implements MainActivity.OnBackPressedListener {
    
    private ViewHolder mViewHolder;
    
    /* Caching */
    private View v;
    /**
     * Stays 0 until the listeners, colors and pager are set up, then becomes 1, so
     * onActivityCreated runs that setup once per instance.
     */
    private int mCachedData;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the view from an earlier call; the ViewHolder is rebuilt only when the view is
        // inflated again.
        if (v ==  null) {
            v = inflater.inflate(R.layout.tutos_fragment, container, false);
            mViewHolder = new ViewHolder();
            mViewHolder.viewPager = (ViewPager) v.findViewById(R.id.view_pager);
            mViewHolder.circleIndicator = (ARCircleIndicator) v.findViewById(R.id.circle_indicator);
            mViewHolder.back = v.findViewById(R.id.back);
            mViewHolder.rewatch = v.findViewById(R.id.rewatch);
        }
        return v;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!(mCachedData == 1)) {
            mCachedData = 1;

            mViewHolder.rewatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the document, contact and recommand tutorial flags so those tutorials
                    // count as not yet shown.
                    PreferencesHelper.getInstance().setHasShownTutoDocument(false);
                    PreferencesHelper.getInstance().setHasShownTutoContact(false);
                    PreferencesHelper.getInstance().setHasShownTutoRecommand(false);
                    String color = PreferencesHelper.getInstance().getPrimaryColor();
                    int idColor = Color.parseColor(color);
                    // The dialog is tinted with the primary color, parsed the same way as the
                    // indicator colors below.
                    DialogUtils.showSimpleDialog(getActivity(), getString(R.string.navigate_to_see), idColor);
                }
            });

            // The indicator receives the raw primary string here and a translucent variant of it
            // as its secondary color.
            mViewHolder.circleIndicator.setPrimaryColor(PreferencesHelper.getInstance().getPrimaryColor());
            String color = PreferencesHelper.getInstance().getPrimaryColor();
            // Drops the leading "#", so the primary color is expected in the "#RRGGBB" form; for
            // "#1A2B3C" hexColor is "1A2B3C".
            String hexColor = color.substring(1, color.length());
            // Same color with a translucent alpha channel
            String secondaryColor = "#66" + hexColor;
            // For "#1A2B3C" this passes "#661A2B3C", an ARGB value with alpha 0x66 (102 of 255,
            // about 40% opacity).
            mViewHolder.circleIndicator.setSecondaryColor(secondaryColor);

            mViewHolder.back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) getActivity()).pop(R.anim.slide_out_right, R.anim.slide_in_left);
                }
            });

            // Each page pairs a title and a body string with a drawable; the page order in the
            // pager follows the addFragment calls below.
            Tuto t1 = new Tuto(getString(R.string.tuto_1_title), getString(R.string.tuto_1_body),R.drawable.icon_tuto_circle_contact);
            Tuto t2 = new Tuto(getString(R.string.tuto_2_title), getString(R.string.tuto_2_body),R.drawable.icon_tuto_circle_document);
            Tuto t3 = new Tuto(getString(R.string.tuto_3_title), getString(R.string.tuto_3_body),R.drawable.icon_tuto_circle_compteur);
            Tuto t4 = new Tuto(getString(R.string.tuto_4_title), getString(R.string.tuto_4_body),R.drawable.icon_tuto_circle_poll);
            Tuto t5 = new Tuto(getString(R.string.tuto_5_title), getString(R.string.tuto_5_body),R.drawable.icon_tuto_circle_apps);
            Tuto t6 = new Tuto(getString(R.string.tuto_6_title), getString(R.string.tuto_6_body),R.drawable.icon_tuto_circle_recommand);
            Tuto t7 = new Tuto(getString(R.string.tuto_7_title), getString(R.string.tuto_7_body),R.drawable.icon_tuto);

            // Each page gets its Tuto through arguments so that TutoFragment can read it in
            // onActivityCreated.
            TutoFragment tuto1 = new TutoFragment();
            Bundle args1 = new Bundle();
            args1.putParcelable(TutoFragment.ARG_TUTO, t1);
            tuto1.setArguments(args1);

            TutoFragment tuto2 = new TutoFragment();
            Bundle args2 = new Bundle();
            args2.putParcelable(TutoFragment.ARG_TUTO, t2);
            tuto2.setArguments(args2);

            TutoFragment tuto3 = new TutoFragment();
            Bundle args3 = new Bundle();
            args3.putParcelable(TutoFragment.ARG_TUTO, t3);
            tuto3.setArguments(args3);

            TutoFragment tuto4 = new TutoFragment();
            Bundle args4 = new Bundle();
            args4.putParcelable(TutoFragment.ARG_TUTO, t4);
            tuto4.setArguments(args4);

            TutoFragment tuto5 = new TutoFragment();
            Bundle args5 = new Bundle();
            args5.putParcelable(TutoFragment.ARG_TUTO, t5);
            tuto5.setArguments(args5);

            TutoFragment tuto6 = new TutoFragment();
            Bundle args6 = new Bundle();
            args6.putParcelable(TutoFragment.ARG_TUTO, t6);
            tuto6.setArguments(args6);

            TutoFragment tuto7 = new TutoFragment();
            Bundle args7 = new Bundle();
            args7.putParcelable(TutoFragment.ARG_TUTO, t7);
            tuto7.setArguments(args7);

            // Uses the child fragment manager because the pages are nested inside this fragment.
            ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

            adapter.addFragment(tuto1, "");
            adapter.addFragment(tuto2, "");
            adapter.addFragment(tuto3, "");
            adapter.addFragment(tuto4, "");
            adapter.addFragment(tuto5, "");
            adapter.addFragment(tuto6, "");
            adapter.addFragment(tuto7, "");

            // Keeps one page on each side of the current one alive.
            mViewHolder.viewPager.setOffscreenPageLimit(1);
            mViewHolder.viewPager.setAdapter(adapter);


            // Bound after setAdapter, so the pager already holds all seven pages when the
            // indicator attaches.
            mViewHolder.circleIndicator.setViewPager(mViewHolder.viewPager);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        mViewHolder = null;
    }
    
    /**
     * Uses the same pop and animations as the back button.
     */
    @Override
    public void onBackPressed() {
        ((MainActivity) getActivity()).pop(R.anim.slide_out_right, R.anim.slide_in_left);
    }
    
    private class ViewHolder {
        ViewPager viewPager;
        ARCircleIndicator circleIndicator;
        View back;
        View rewatch;
    }
}
