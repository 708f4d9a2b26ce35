package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Tab navigation in one fragment container: each tab has its own stack of fragments, started with
 * one root fragment. Only the top fragment of the selected tab is attached; the others are
 * detached (their views are dropped but they stay in the FragmentManager with their state) and
 * attached again when their tab comes back. push and pop work on the selected tab's stack, and
 * can animate with custom animations.
 */
public class CustomFragNavController {
    private static final String EXTRA_TAG_COUNT = CustomFragNavController.class.getName() + ":EXTRA_TAG_COUNT";
    private static final String EXTRA_SELECTED_TAB_INDEX = CustomFragNavController.class.getName() + ":EXTRA_SELECTED_TAB_INDEX";
    private static final String EXTRA_FRAGMENT_STACK = CustomFragNavController.class.getName() + ":EXTRA_FRAGMENT_STACK";

    private final FragmentManager mFragmentManager;
    @IdRes
    private final int mContainerId;
    private final List<Stack<Fragment>> mFragmentStacks;
    private int mSelectedTabIndex;
    /**
     * Used to give every added fragment its own tag, the key of the saved stacks.
     */
    private int mTagCount;
    private Fragment mCurrentFrag;

    /**
     * @param savedInstanceState the state saved by onSaveInstanceState, or null. With a saved
     *                           state, the stacks are rebuilt from the fragments the
     *                           FragmentManager restored, and the given roots are used only for
     *                           tabs that could not be found.
     * @param rootFragments      the root fragment of each tab, in tab index order
     * @param startIndex         the tab shown first when there is no saved state
     */
    public CustomFragNavController(@Nullable Bundle savedInstanceState, FragmentManager fragmentManager,
                                   @IdRes int containerId, List<Fragment> rootFragments, int startIndex) {
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
        mFragmentStacks = new ArrayList<>(rootFragments.size());
        mSelectedTabIndex = startIndex;

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (!restoreFromBundle(savedInstanceState, rootFragments)) {
            for (Fragment fragment : rootFragments) {
                Stack<Fragment> stack = new Stack<>();
                stack.push(fragment);
                mFragmentStacks.add(stack);
            }
            // A fresh start empties the container, as the FragNav library does: the fragments of
            // an earlier controller (tabs built again) would otherwise stay on screen.
            List<Fragment> shown = mFragmentManager.getFragments();
            for (int i = 0; shown != null && i < shown.size(); i++) {
                if (shown.get(i) != null && shown.get(i).getId() == mContainerId) {
                    ft.remove(shown.get(i));
                }
            }
        }

        // The fragments of the other tabs stay as they are: not added yet, or detached.
        Fragment fragment = mFragmentStacks.get(mSelectedTabIndex).peek();
        showFragment(ft, fragment);
        // The controller may be built from a network answer that arrives after the activity
        // saved its state; the transaction must not throw then.
        ft.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
        mCurrentFrag = fragment;
    }

    /**
     * Shows the top fragment of the tab at this index. Selecting the tab already shown does
     * nothing.
     */
    public void switchTab(int index) {
        if (index < 0 || index >= mFragmentStacks.size()) {
            throw new IndexOutOfBoundsException("Can't switch to tab " + index + ", there are "
                    + mFragmentStacks.size() + " tabs");
        }
        if (index == mSelectedTabIndex) {
            return;
        }
        mSelectedTabIndex = index;
        Fragment fragment = mFragmentStacks.get(index).peek();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        detachCurrentFragment(ft);
        showFragment(ft, fragment);
        ft.commit();
        mFragmentManager.executePendingTransactions();
        mCurrentFrag = fragment;
    }

    /**
     * Puts the fragment on top of the selected tab's stack and shows it.
     */
    public void push(Fragment fragment) {
        push(fragment, null);
    }

    /**
     * Same as push(Fragment), animating the new fragment with enterAnim and the current one with
     * exitAnim.
     */
    public void push(Fragment fragment, int enterAnim, int exitAnim) {
        push(fragment, new int[]{enterAnim, exitAnim});
    }

    private void push(Fragment fragment, int[] animations) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (animations != null) {
            ft.setCustomAnimations(animations[0], animations[1]);
        }
        detachCurrentFragment(ft);
        ft.add(mContainerId, fragment, generateTag(fragment));
        ft.commit();
        mFragmentManager.executePendingTransactions();
        mFragmentStacks.get(mSelectedTabIndex).push(fragment);
        mCurrentFrag = fragment;
    }

    /**
     * Removes the top fragment of the selected tab and shows the one below it. The root of a tab
     * is never removed: popping it does nothing.
     */
    public void pop() {
        pop(null);
    }

    /**
     * Same as pop(), animating the fragment shown again with enterAnim and the removed one with
     * exitAnim.
     */
    public void pop(int enterAnim, int exitAnim) {
        pop(new int[]{enterAnim, exitAnim});
    }

    private void pop(int[] animations) {
        Stack<Fragment> stack = mFragmentStacks.get(mSelectedTabIndex);
        if (stack.size() <= 1) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (animations != null) {
            ft.setCustomAnimations(animations[0], animations[1]);
        }
        Fragment removed = stack.pop();
        ft.remove(removed);
        Fragment fragment = stack.peek();
        showFragment(ft, fragment);
        ft.commit();
        mFragmentManager.executePendingTransactions();
        mCurrentFrag = fragment;
    }

    /**
     * The fragment shown, the top of the selected tab's stack.
     */
    public Fragment getCurrentFrag() {
        return mCurrentFrag;
    }

    /**
     * The selected tab's stack; index 0 is the tab's root fragment.
     */
    public Stack<Fragment> getCurrentStack() {
        return mFragmentStacks.get(mSelectedTabIndex);
    }

    /**
     * Saves the selected tab and the tags of every stack, so that a controller built with this
     * bundle finds the same fragments again.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(EXTRA_TAG_COUNT, mTagCount);
        outState.putInt(EXTRA_SELECTED_TAB_INDEX, mSelectedTabIndex);
        for (int i = 0; i < mFragmentStacks.size(); i++) {
            ArrayList<String> tags = new ArrayList<>();
            for (Fragment fragment : mFragmentStacks.get(i)) {
                tags.add(fragment.getTag());
            }
            outState.putStringArrayList(EXTRA_FRAGMENT_STACK + i, tags);
        }
    }

    /**
     * Rebuilds the stacks from the saved tags. A tab whose fragments are all gone gets its given
     * root back. Returns false, with nothing changed, when there is no usable saved state.
     */
    private boolean restoreFromBundle(@Nullable Bundle savedInstanceState, List<Fragment> rootFragments) {
        if (savedInstanceState == null || !savedInstanceState.containsKey(EXTRA_SELECTED_TAB_INDEX)) {
            return false;
        }
        int selectedTabIndex = savedInstanceState.getInt(EXTRA_SELECTED_TAB_INDEX);
        if (selectedTabIndex < 0 || selectedTabIndex >= rootFragments.size()) {
            return false;
        }
        mTagCount = savedInstanceState.getInt(EXTRA_TAG_COUNT);
        mSelectedTabIndex = selectedTabIndex;
        for (int i = 0; i < rootFragments.size(); i++) {
            Stack<Fragment> stack = new Stack<>();
            ArrayList<String> tags = savedInstanceState.getStringArrayList(EXTRA_FRAGMENT_STACK + i);
            if (tags != null) {
                for (String tag : tags) {
                    Fragment fragment = tag != null ? mFragmentManager.findFragmentByTag(tag) : null;
                    if (fragment != null) {
                        stack.push(fragment);
                    }
                }
            }
            if (stack.isEmpty()) {
                stack.push(rootFragments.get(i));
            }
            mFragmentStacks.add(stack);
        }
        return true;
    }

    /**
     * Attaches a detached fragment, adds one that is not in the FragmentManager yet, and leaves a
     * fragment that is already shown as it is.
     */
    private void showFragment(FragmentTransaction ft, Fragment fragment) {
        if (fragment.isDetached()) {
            ft.attach(fragment);
        } else if (!fragment.isAdded()) {
            ft.add(mContainerId, fragment, generateTag(fragment));
        }
    }

    private void detachCurrentFragment(FragmentTransaction ft) {
        if (mCurrentFrag != null) {
            ft.detach(mCurrentFrag);
        }
    }

    private String generateTag(Fragment fragment) {
        return fragment.getClass().getName() + ++mTagCount;
    }
}
