/*
 * Stand-in for com.liuguangqiang.swipeback.SwipeBackActivity (liuguangqiang's SwipeBack is not
 * served here), written from the app's callers (SimpleImageActivity extends it, calls
 * setContentView(layout) and setDragEdge(SwipeBackLayout.DragEdge.TOP)). An AppCompatActivity
 * whose setContentView puts the layout inside a SwipeBackLayout over a black shade; pulling the
 * content away fades the shade (the window should be translucent so the screen below shows), and
 * once the content has left, the activity finishes without a closing animation.
 */
package com.liuguangqiang.swipeback;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackActivity extends AppCompatActivity implements SwipeBackLayout.SwipeBackListener {

    private SwipeBackLayout mSwipeBackLayout;
    private View mShade;
    private SwipeBackLayout.DragEdge mDragEdge = SwipeBackLayout.DragEdge.TOP;

    @Override
    public void setContentView(int layoutResID) {
        FrameLayout container = new FrameLayout(this);
        mShade = new View(this);
        mShade.setBackgroundColor(Color.BLACK);
        container.addView(mShade, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSwipeBackLayout = new SwipeBackLayout(this);
        mSwipeBackLayout.setDragEdge(mDragEdge);
        mSwipeBackLayout.setOnSwipeBackListener(this);
        container.addView(mSwipeBackLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(this).inflate(layoutResID, mSwipeBackLayout, true);
        super.setContentView(container);
    }

    public void setDragEdge(SwipeBackLayout.DragEdge dragEdge) {
        mDragEdge = dragEdge;
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.setDragEdge(dragEdge);
        }
    }

    @Override
    public void onViewPositionChanged(float fractionScreen) {
        if (mShade != null) {
            mShade.setAlpha(1 - fractionScreen);
        }
    }

    @Override
    public void onSwipeBackFinished() {
        finish();
        overridePendingTransition(0, 0);
    }
}
