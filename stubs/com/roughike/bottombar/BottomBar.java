/*
 * Stand-in for com.roughike.bottombar.BottomBar (the roughike BottomBar library is not served
 * here), written from the app's callers (MainActivity through Widget.ARBottomBar and the
 * main_activity layout): setOnTabSelectListener, setItems(List<BottomBarTab>) and
 * selectTabAtPosition. The published library builds its tabs from an XML resource; this one takes
 * the tab views themselves. A horizontal LinearLayout that lays the tabs out in equal widths; the
 * selected tab is marked as selected and fully opaque, the others are faded.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {
    private static final float UNSELECTED_ALPHA = 0.6f;

    private final List<BottomBarTab> mTabs = new ArrayList<>();
    private OnTabSelectListener mOnTabSelectListener;

    public BottomBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mOnTabSelectListener = listener;
    }

    /**
     * Replaces the tabs by the given ones, in order, and marks the first as selected without
     * telling the listener. A tap on a tab selects it.
     */
    public void setItems(List<BottomBarTab> tabs) {
        removeAllViews();
        mTabs.clear();
        mTabs.addAll(tabs);
        for (int i = 0; i < mTabs.size(); i++) {
            BottomBarTab tab = mTabs.get(i);
            if (tab.getParent() instanceof ViewGroup) {
                ((ViewGroup) tab.getParent()).removeView(tab);
            }
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTabAtPosition(position);
                }
            });
        }
        if (!mTabs.isEmpty()) {
            markSelected(0);
        }
    }

    /**
     * Marks the tab at this position and tells the listener its tag, even when it was already the
     * selected one. A position outside the tabs is ignored.
     */
    public void selectTabAtPosition(int position) {
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        markSelected(position);
        if (mOnTabSelectListener != null) {
            mOnTabSelectListener.onTabSelected(mTabs.get(position).getTag());
        }
    }

    private void markSelected(int position) {
        for (int i = 0; i < mTabs.size(); i++) {
            BottomBarTab tab = mTabs.get(i);
            tab.setSelected(i == position);
            tab.setAlpha(i == position ? 1f : UNSELECTED_ALPHA);
        }
    }
}
