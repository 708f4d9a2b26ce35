/*
 * Stand-in for com.daimajia.swipe.SwipeLayout (daimajia's AndroidSwipeLayout is not served here),
 * written from the app's callers (item_contact / item_document rows; ContactsAdapter and
 * DocumentAdapter call setShowMode(ShowMode.LayDown), addDrag(DragEdge.Right, bottomWrapper) and
 * setClickToClose(true)). A FrameLayout whose last child is the surface and whose view given to
 * addDrag (the first child in the app's rows) is the bottom view: dragging the surface away from
 * the drag edge slides it aside by the bottom view's width (height for Top/Bottom) and reveals the
 * bottom view; on release it settles open or closed. With LayDown the bottom view stays put under
 * the surface, with PullOut it moves along with the surface. While closed the bottom view is
 * invisible so it cannot take touches. With click-to-close, a tap on the open surface closes it.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * A swipeable row whose last child is the surface and whose view given to addDrag is the bottom
 * view, revealed by dragging the surface away from the drag edge. ViewDragHelper moves the
 * surface, and the drag callbacks keep mOffset in step with its position. On release, the surface
 * settles fully open when flung toward open or dragged past half the drag distance. onLayout then
 * places the surface at mOffset, clamped, and places the bottom view beside it. The touch handlers
 * track taps so that click-to-close can close an open row.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        LayDown,
        PullOut
    }

    public enum DragEdge {
        Left,
        Top,
        Right,
        Bottom
    }

    private final Rect mRect = new Rect();
    private ShowMode mShowMode = ShowMode.PullOut;
    private DragEdge mDragEdge = DragEdge.Right;
    private View mBottomView;
    private boolean mClickToClose;

    /**
     * Offset of the surface from its closed place along the drag axis, in pixels.
     */
    private int mOffset;

    private boolean mTapCandidate;
    private float mDownX;
    private float mDownY;

    private final ViewDragHelper.Callback mDragCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return canSwipe() && child == getSurfaceView();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            mBottomView.setVisibility(VISIBLE);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return isHorizontal() ? getDragDistance() : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return isHorizontal() ? 0 : getDragDistance();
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
            ViewParent parent = getParent();
            if (parent != null && mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                // The row is being swiped: the list must not take the gesture over.
                parent.requestDisallowInterceptTouchEvent(true);
            }
            if (mShowMode == ShowMode.PullOut) {
                layoutBottomView();
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int openOffset = getOpenOffset();
            float velocityTowardOpen = Math.signum(openOffset) * (isHorizontal() ? xvel : yvel);
            boolean open;
            if (velocityTowardOpen > mMinFlingVelocity) {
                open = true;
            } else if (velocityTowardOpen < -mMinFlingVelocity) {
                open = false;
            } else {
                open = Math.abs(mOffset) > Math.abs(openOffset) / 2;
            }
            int target = open ? openOffset : 0;
            mDragHelper.settleCapturedViewAt(getPaddingLeft() + (isHorizontal() ? target : 0),
                    getPaddingTop() + (isHorizontal() ? 0 : target));
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                updateBottomVisibility();
            }
        }
    };

    private final ViewDragHelper mDragHelper;
    private final int mTouchSlop;
    private final float mMinFlingVelocity;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDragHelper = ViewDragHelper.create(this, mDragCallback);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setShowMode(ShowMode mode) {
        mShowMode = mode;
        requestLayout();
    }

    /**
     * Makes child the bottom view revealed by dragging the surface away from the given edge.
     */
    public void addDrag(DragEdge dragEdge, View child) {
        // In this stub each call replaces both the edge and the bottom view, so only one edge is
        // ever swipeable. The library keeps one bottom view per edge, so repeated addDrag calls
        // there add further edges.
        mDragEdge = dragEdge;
        mBottomView = child;
        requestLayout();
    }

    public void setClickToClose(boolean clickToClose) {
        mClickToClose = clickToClose;
    }

    public void open() {
        slideTo(getOpenOffset());
    }

    public void close() {
        slideTo(0);
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private boolean canSwipe() {
        View surface = getSurfaceView();
        return surface != null && mBottomView != null && mBottomView != surface && mBottomView.getParent() == this;
    }

    private boolean isHorizontal() {
        return mDragEdge == DragEdge.Left || mDragEdge == DragEdge.Right;
    }

    private int getDragDistance() {
        if (mBottomView == null) {
            return 0;
        }
        return isHorizontal() ? mBottomView.getMeasuredWidth() : mBottomView.getMeasuredHeight();
    }

    /**
     * The surface offset when fully open: the surface moves away from the drag edge.
     */
    private int getOpenOffset() {
        int distance = getDragDistance();
        return mDragEdge == DragEdge.Left || mDragEdge == DragEdge.Top ? distance : -distance;
    }

    private int clampOffset(int offset) {
        int openOffset = getOpenOffset();
        if (openOffset >= 0) {
            return Math.max(0, Math.min(openOffset, offset));
        }
        return Math.max(openOffset, Math.min(0, offset));
    }

    private void slideTo(int offset) {
        if (!canSwipe()) {
            return;
        }
        if (offset != 0) {
            mBottomView.setVisibility(VISIBLE);
        }
        int left = getPaddingLeft() + (isHorizontal() ? offset : 0);
        int top = getPaddingTop() + (isHorizontal() ? 0 : offset);
        if (mDragHelper.smoothSlideViewTo(getSurfaceView(), left, top)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            updateBottomVisibility();
        }
    }

    private void updateBottomVisibility() {
        if (canSwipe()) {
            int visibility = mOffset == 0 ? INVISIBLE : VISIBLE;
            if (mBottomView.getVisibility() != visibility) {
                mBottomView.setVisibility(visibility);
            }
        }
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
        if (!canSwipe()) {
            return;
        }
        mOffset = clampOffset(mOffset);
        View surface = getSurfaceView();
        int surfaceLeft = getPaddingLeft() + (isHorizontal() ? mOffset : 0);
        int surfaceTop = getPaddingTop() + (isHorizontal() ? 0 : mOffset);
        surface.layout(surfaceLeft, surfaceTop,
                surfaceLeft + surface.getMeasuredWidth(), surfaceTop + surface.getMeasuredHeight());
        layoutBottomView();
        if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            updateBottomVisibility();
        }
    }

    private void layoutBottomView() {
        View surface = getSurfaceView();
        int width = mBottomView.getMeasuredWidth();
        int height = mBottomView.getMeasuredHeight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mShowMode == ShowMode.LayDown) {
            if (mDragEdge == DragEdge.Right) {
                left = getWidth() - getPaddingRight() - width;
            } else if (mDragEdge == DragEdge.Bottom) {
                top = getHeight() - getPaddingBottom() - height;
            }
        } else {
            switch (mDragEdge) {
                case Left:
                    left = surface.getLeft() - width;
                    break;
                case Right:
                    left = surface.getRight();
                    break;
                case Top:
                    top = surface.getTop() - height;
                    break;
                case Bottom:
                    top = surface.getBottom();
                    break;
            }
        }
        mBottomView.layout(left, top, left + width, top + height);
    }

    private boolean isTouchOnSurface(MotionEvent ev) {
        getSurfaceView().getHitRect(mRect);
        return mRect.contains((int) ev.getX(), (int) ev.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mTapCandidate = true;
            // A tap on the open surface is this layout's, to close it.
            if (mClickToClose && mOffset != 0 && isTouchOnSurface(ev)) {
                return true;
            }
        } else if (action == MotionEvent.ACTION_MOVE
                && mDragHelper.getViewDragState() != ViewDragHelper.STATE_DRAGGING) {
            float along = Math.abs(isHorizontal() ? ev.getX() - mDownX : ev.getY() - mDownY);
            float across = Math.abs(isHorizontal() ? ev.getY() - mDownY : ev.getX() - mDownX);
            // A gesture mostly across the drag axis is left to the parent (e.g. a list scroll).
            if (across > along) {
                return false;
            }
        }
        boolean intercept = mDragHelper.shouldInterceptTouchEvent(ev);
        if (intercept) {
            mTapCandidate = false;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return super.onTouchEvent(ev);
        }
        mDragHelper.processTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTapCandidate = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mTapCandidate = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTapCandidate && mClickToClose && mOffset != 0 && isTouchOnSurface(ev)) {
                    close();
                }
                mTapCandidate = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mTapCandidate = false;
                break;
        }
        return true;
    }
}
