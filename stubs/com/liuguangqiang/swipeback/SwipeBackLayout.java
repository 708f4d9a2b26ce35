/*
 * Stand-in for com.liuguangqiang.swipeback.SwipeBackLayout (liuguangqiang's SwipeBack is not served
 * here), written from the app's callers (SimpleImageActivity: setDragEdge(SwipeBackLayout.DragEdge.TOP)
 * through SwipeBackActivity). A FrameLayout holding the activity content as its one child: a drag
 * away from the drag edge (TOP: downwards) pulls the content along; released past a third of the way
 * or flung, it slides off and the listener is told to finish, otherwise it slides back. A gesture
 * that a scrollable view under the finger can still scroll toward the edge is left to that view.
 */
package com.liuguangqiang.swipeback;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }

    /**
     * Told how far the content has been pulled away, and when it has left so the screen can close.
     */
    public interface SwipeBackListener {

        /**
         * fractionScreen: 0 with the content in place, 1 when it has been pulled fully away.
         */
        void onViewPositionChanged(float fractionScreen);

        void onSwipeBackFinished();
    }

    /**
     * A fling faster than this (pixels per second) away from the edge finishes at any distance.
     */
    private static final float FINISH_VELOCITY = 2000f;

    private static final float FINISH_FRACTION = 1f / 3f;

    private DragEdge mDragEdge = DragEdge.TOP;
    private SwipeBackListener mListener;
    private int mOffset;
    private boolean mFinished;
    private boolean mChildScrolls;

    private final ViewDragHelper.Callback mDragCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getContentView() && !mFinished && !mChildScrolls;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return isHorizontal() ? getWidth() : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return isHorizontal() ? 0 : getHeight();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return isHorizontal() ? getPaddingLeft() + clampOffset(left - getPaddingLeft()) : getPaddingLeft();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return isHorizontal() ? getPaddingTop() : getPaddingTop() + clampOffset(top - getPaddingTop());
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mOffset = isHorizontal() ? left - getPaddingLeft() : top - getPaddingTop();
            if (mListener != null) {
                mListener.onViewPositionChanged(Math.min(1f, Math.abs(mOffset) / (float) getRange()));
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            float velocityAway = getDirection() * (isHorizontal() ? xvel : yvel);
            boolean finish = velocityAway > FINISH_VELOCITY
                    || (velocityAway >= 0 && Math.abs(mOffset) > getRange() * FINISH_FRACTION);
            int target = finish ? getDirection() * getRange() : 0;
            mDragHelper.settleCapturedViewAt(getPaddingLeft() + (isHorizontal() ? target : 0),
                    getPaddingTop() + (isHorizontal() ? 0 : target));
            ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && mOffset != 0 && Math.abs(mOffset) >= getRange() && !mFinished) {
                mFinished = true;
                if (mListener != null) {
                    mListener.onSwipeBackFinished();
                }
            }
        }
    };

    private final ViewDragHelper mDragHelper;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, mDragCallback);
    }

    public void setDragEdge(DragEdge dragEdge) {
        mDragEdge = dragEdge;
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        mListener = listener;
    }

    private View getContentView() {
        return getChildCount() == 0 ? null : getChildAt(0);
    }

    private boolean isHorizontal() {
        return mDragEdge == DragEdge.LEFT || mDragEdge == DragEdge.RIGHT;
    }

    /**
     * +1 when pulling away from the edge moves the content toward larger x/y (LEFT, TOP), else -1.
     */
    private int getDirection() {
        return mDragEdge == DragEdge.LEFT || mDragEdge == DragEdge.TOP ? 1 : -1;
    }

    private int getRange() {
        return Math.max(1, isHorizontal() ? getWidth() : getHeight());
    }

    private int clampOffset(int offset) {
        return getDirection() > 0 ? Math.max(0, Math.min(getRange(), offset)) : Math.max(-getRange(), Math.min(0, offset));
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = getContentView();
        if (content != null && mOffset != 0) {
            // Keep a pulled content where the drag left it.
            if (isHorizontal()) {
                content.offsetLeftAndRight(mOffset);
            } else {
                content.offsetTopAndBottom(mOffset);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getContentView() == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Moving the content away from the edge is the same finger motion as scrolling a view
            // toward that edge's end of its content, e.g. TOP: pulling down = scrolling up.
            mChildScrolls = canScroll(getContentView(), (int) ev.getX(), (int) ev.getY());
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getContentView() == null) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mChildScrolls = canScroll(getContentView(), (int) ev.getX(), (int) ev.getY());
        }
        mDragHelper.processTouchEvent(ev);
        return true;
    }

    /**
     * Whether v, or a view inside it under the point (x, y in v's parent's coordinates), can still
     * scroll toward the drag edge.
     */
    private boolean canScroll(View v, int x, int y) {
        if (v.getVisibility() != VISIBLE || x < v.getLeft() || x >= v.getRight() || y < v.getTop() || y >= v.getBottom()) {
            return false;
        }
        int direction = -getDirection();
        if (isHorizontal() ? ViewCompat.canScrollHorizontally(v, direction) : ViewCompat.canScrollVertically(v, direction)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int childX = x - v.getLeft() + v.getScrollX();
            int childY = y - v.getTop() + v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (canScroll(group.getChildAt(i), childX, childY)) {
                    return true;
                }
            }
        }
        return false;
    }
}
