/*
 * Pages through a fragment list that the caller supplies. setFragments must run before
 * addFragment, clearFragments or getItem, since those use the list directly, while getCount
 * reports 0 until it is set. clearFragments trims the list back to its HomeFirstFragment pages.
 * HomeType records which sign-in flow was chosen, and the adapter only stores it.
 */
package be.cyvarix.app2bizz.flarchitecture.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import be.cyvarix.app2bizz.flarchitecture.Fragment.HomeFirstFragment;

import java.util.ArrayList;
import java.util.Iterator;

public class HomeAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> mFragments;
    private HomeType mHomeType;

    public void setHomeType(HomeType homeType) {
        mHomeType = homeType;
    }


    public HomeType getHomeType() {
        return mHomeType;
    }

    public void clearFragments() {
        // Removing through the iterator lets the list shrink during the loop without a
        // ConcurrentModificationException.
        Iterator<Fragment> it = mFragments.iterator();
        while (it.hasNext()) {
            Fragment frag = it.next();
            if (!(frag instanceof HomeFirstFragment)) {
                it.remove();
            }
        }
    }

    /**
     * Unlike getItem, this returns null for an index past the end instead of throwing.
     */
    public Fragment getFragmentAt(int i) {
        return i < mFragments.size() ? mFragments.get(i) : null;
    }

    public enum HomeType {
        CREATE_ACCOUNT, LOGIN, FACEBOOK
    }

    public HomeAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        this.mFragments = fragments;
    }

    public void addFragment(Fragment frag) {
        mFragments.add(frag);
    }

    @Override
    public Fragment getItem(int i) {
        return mFragments.get(i);
    }

    @Override
    public int getCount() {
        return mFragments != null ? mFragments.size() : 0;
    }
}
