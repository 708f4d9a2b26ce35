/*
 * Gives endless scrolling in both directions by rotating the adapter's fragment list whenever the
 * user lands on its first or last page. The pager then jumps without animation to the same
 * fragment at its new index. Listeners passed to setOnPageChangeListener are only stored, and the
 * internal PageChangeListener forwards every callback to them. The adapter must be an
 * InfiniteViewPagerAdapter, and rotation only happens with more than two fragments.
 */
package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import be.cyvarix.app2bizz.flarchitecture.Adapter.InfiniteViewPagerAdapter;

import java.util.List;

/**
 * This custom view pager enables you to use infinite scrolling.
 * It makes all fragments through which you can scroll appear in the intended order without duplicating fragements.
 * It uses getters and setters to keep the fragmentlist in the
 * Adapter and the ViewPager synced.
 */
public class InfiniteViewPager extends NoSwipeViewPager {
    /**
     * The listener supplied by callers. The internal listener forwards scroll, selection and state
     * callbacks to it.
     */
    private ViewPager.OnPageChangeListener externalOnPageChangeListener = null;

    public InfiniteViewPager(final Context context) {
        super(context);
        this.setActualOnPageChangeListener(new PageChangeListener(this));
    }

    public InfiniteViewPager(final Context context, final AttributeSet attributes) {
        super(context, attributes);
        this.setActualOnPageChangeListener(new PageChangeListener(this));
    }

    private void setActualOnPageChangeListener(final ViewPager.OnPageChangeListener actualOnPageChangeListener) {
        // Calls the superclass directly, because the override below would only store the listener.
        super.setOnPageChangeListener(actualOnPageChangeListener);
    }

    @Override
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener onPageChangeListener) {
        this.externalOnPageChangeListener = onPageChangeListener;
    }

    private ViewPager.OnPageChangeListener getExternalOnPageChangeListener() {
        return this.externalOnPageChangeListener;
    }

    private static class PageChangeListener implements ViewPager.OnPageChangeListener {
        private final InfiniteViewPager viewPager;

        public PageChangeListener(final InfiniteViewPager viewPager) {
            this.viewPager = viewPager;
        }


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            final OnPageChangeListener externalOnPageChangeListener = this.viewPager.getExternalOnPageChangeListener();

            if (externalOnPageChangeListener != null) {
                externalOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            final OnPageChangeListener externalOnPageChangeListener = this.viewPager.getExternalOnPageChangeListener();

            if (externalOnPageChangeListener != null) {
                externalOnPageChangeListener.onPageSelected(position);
            }

            final InfiniteViewPagerAdapter adapter = (InfiniteViewPagerAdapter) this.viewPager.getAdapter();
            final List<Fragment> pagerFragments = adapter.getPagerFragments();

            // With more than two fragments, the jump target after rotating is a middle page, so
            // the next swipe in either direction is possible.
            if (pagerFragments.size() > 2) {
                final int newPositionOffset = InfiniteViewPager.cyclePagerFragments(pagerFragments, position);

                if (newPositionOffset != 0) {
                    adapter.setPagerFragments(pagerFragments);
                    adapter.notifyDataSetChanged();

                    // Both listeners are detached during the jump, so the jump's own callbacks
                    // neither rotate the list again nor reach the external listener. They are
                    // restored afterwards.
                    this.viewPager.setOnPageChangeListener(null);
                    this.viewPager.setActualOnPageChangeListener(null);

                    this.viewPager.setCurrentItem(position + newPositionOffset, false);

                    this.viewPager.setOnPageChangeListener(externalOnPageChangeListener);
                    this.viewPager.setActualOnPageChangeListener(this);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            final OnPageChangeListener externalOnPageChangeListener = this.viewPager.getExternalOnPageChangeListener();

            if (externalOnPageChangeListener != null) {
                externalOnPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Moves the first or last fragment to the other end and returns how far the current page's
     * index moved. For [A,B,C,D] at position 3, A goes to the end: [B,C,D,A]. D is now at 2, so
     * the offset is -1. At position 0, D goes to the front: [D,A,B,C], A is at 1, and the offset
     * is +1. Other positions return 0 and leave the list unchanged.
     */
    private static int cyclePagerFragments(List<Fragment> pagerFragments, int position) {
        int positionOffset = 0;
        final int lastPosition = pagerFragments.size() - 1;

        if (position == lastPosition) {
            pagerFragments.add(pagerFragments.remove(0));
            positionOffset = -1;
        } else if (position == 0) {
            pagerFragments.add(0, pagerFragments.remove(lastPosition));
            positionOffset = 1;
        }

        return positionOffset;
    }
}
