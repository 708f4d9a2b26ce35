/*
 * Stand-in for com.roughike.bottombar.BottomBarTab (the roughike BottomBar library is not served
 * here), written from the app's caller (MainActivity.setUpTabs): a public (Context) constructor,
 * setTitle, setIconResId, and the View's own setTag that identifies the tab. A vertical
 * LinearLayout holding an icon above a one-line title.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBarTab extends LinearLayout {
    private static final int ICON_SIZE_DP = 24;
    private static final int PADDING_DP = 6;
    private static final int TITLE_SIZE_SP = 12;

    private final ImageView mIconView;
    private final TextView mTitleView;

    public BottomBarTab(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = dpToPx(PADDING_DP);
        setPadding(padding, padding, padding, padding);

        mIconView = new ImageView(context);
        mIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mIconView, new LayoutParams(dpToPx(ICON_SIZE_DP), dpToPx(ICON_SIZE_DP)));

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_SIZE_SP);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setIconResId(@DrawableRes int iconResId) {
        mIconView.setImageResource(iconResId);
    }

    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }
}
