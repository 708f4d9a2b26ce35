/*
 * Serves pages from a list that can be swapped with setPagerFragments. Because getItemPosition
 * always returns POSITION_NONE, notifyDataSetChanged makes the pager drop and rebuild every page.
 * A null list gives zero pages.
 */
package be.cyvarix.app2bizz.flarchitecture.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class InfiniteViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> pagerFragments;

    public InfiniteViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public List<Fragment> getPagerFragments() {
        return pagerFragments;
    }

    public void setPagerFragments(List<Fragment> pagerFragments) {
        this.pagerFragments = pagerFragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null instead of throwing when the list is unset or the position is past its end.
        return pagerFragments != null && pagerFragments.size() > position ? pagerFragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return pagerFragments != null ? pagerFragments.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
