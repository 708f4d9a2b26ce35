/*
 * Stand-in for com.roughike.bottombar.OnTabSelectListener (the roughike BottomBar library is not
 * served here), written from the app's caller (MainActivity.setUpBottomTab). Unlike the published
 * library, which passes the tab's @IdRes id, this form passes the tag set on the tab with setTag.
 */
package com.roughike.bottombar;

import android.support.annotation.NonNull;

public interface OnTabSelectListener {
    /**
     * Called each time a tab is selected, by a tap or by BottomBar.selectTabAtPosition.
     *
     * @param tag the tag of the selected BottomBarTab
     */
    void onTabSelected(@NonNull Object tag);
}
