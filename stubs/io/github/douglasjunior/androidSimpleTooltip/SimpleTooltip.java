/*
 * Stand-in for io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip (douglasjunior's
 * android-simple-tooltip is not served here), written from the app's callers (MainActivity and
 * MoreFragment: new SimpleTooltip.Builder(context).anchorView(..).text(..).gravity(..)
 * .animated(..).animationDuration(..).animationPadding(..).backgroundColor(..).textColor(..)
 * .arrowColor(..).build().show()). show() puts the text in a PopupWindow on the gravity's side of
 * the anchor (START/END/LEFT/RIGHT/TOP/BOTTOM, or CENTER over it) with an arrow pointing at the
 * anchor, once the anchor is attached; animated, it moves back and forth by the animation padding.
 * Any touch, inside or outside the tooltip, dismisses it.
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip implements PopupWindow.OnDismissListener {

    private final Context mContext;
    private final View mAnchorView;
    private final CharSequence mText;
    private final int mGravity;
    private final boolean mAnimated;
    private final long mAnimationDuration;
    private final float mAnimationPadding;
    private final int mBackgroundColor;
    private final int mTextColor;
    private final int mArrowColor;

    private PopupWindow mPopupWindow;
    private ObjectAnimator mAnimator;
    private boolean mDismissed;

    private SimpleTooltip(Builder builder) {
        mContext = builder.mContext;
        mAnchorView = builder.mAnchorView;
        mText = builder.mText;
        mGravity = builder.mGravity;
        mAnimated = builder.mAnimated;
        mAnimationDuration = builder.mAnimationDuration;
        mAnimationPadding = builder.mAnimationPadding;
        mBackgroundColor = builder.mBackgroundColor;
        mTextColor = builder.mTextColor;
        mArrowColor = builder.mArrowColor;
    }

    /**
     * Shows the tooltip as soon as the anchor is attached to a window (View.post waits for that).
     */
    public void show() {
        if (mPopupWindow != null) {
            return;
        }
        // In this stub, calling show() again after the tooltip was dismissed clears the dismissed
        // flag and shows it again. The published library instead throws IllegalArgumentException
        // when show() is called on a tooltip that has already been dismissed.
        mDismissed = false;
        mAnchorView.post(new Runnable() {
            @Override
            public void run() {
                if (!mDismissed && mPopupWindow == null && mAnchorView.getWindowToken() != null) {
                    showAtAnchor();
                }
            }
        });
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        mDismissed = true;
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        mDismissed = true;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mPopupWindow = null;
    }

    private void showAtAnchor() {
        float density = mContext.getResources().getDisplayMetrics().density;
        int gravity = Gravity.getAbsoluteGravity(mGravity, ViewCompat.getLayoutDirection(mAnchorView));
        int side;
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            side = Gravity.LEFT;
        } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            side = Gravity.RIGHT;
        } else if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            side = Gravity.TOP;
        } else if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            side = Gravity.BOTTOM;
        } else {
            side = Gravity.CENTER;
        }
        boolean horizontal = side == Gravity.LEFT || side == Gravity.RIGHT;

        TextView textView = new TextView(mContext);
        textView.setText(mText);
        textView.setTextColor(mTextColor);
        int textPadding = Math.round(8 * density);
        textView.setPadding(textPadding, textPadding, textPadding, textPadding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(mBackgroundColor);
        background.setCornerRadius(4 * density);
        ViewCompat.setBackground(textView, background);

        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // The arrow sits on the side that faces the anchor and points at it.
        ArrowView arrow = side == Gravity.CENTER ? null : new ArrowView(mContext, side, mArrowColor);
        int arrowLong = Math.round(12 * density);
        int arrowShort = Math.round(8 * density);
        LinearLayout.LayoutParams arrowParams = horizontal
                ? new LinearLayout.LayoutParams(arrowShort, arrowLong)
                : new LinearLayout.LayoutParams(arrowLong, arrowShort);
        if (arrow != null && (side == Gravity.RIGHT || side == Gravity.BOTTOM)) {
            content.addView(arrow, arrowParams);
        }
        content.addView(textView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (arrow != null && (side == Gravity.LEFT || side == Gravity.TOP)) {
            content.addView(arrow, arrowParams);
        }

        // Room for the back-and-forth movement along the axis that points at the anchor.
        int animationRoom = mAnimated ? Math.round(mAnimationPadding) : 0;
        FrameLayout container = new FrameLayout(mContext);
        if (horizontal) {
            container.setPadding(animationRoom, 0, animationRoom, 0);
        } else {
            container.setPadding(0, animationRoom, 0, animationRoom);
        }
        container.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View root = mAnchorView.getRootView();
        int[] rootLocation = new int[2];
        root.getLocationOnScreen(rootLocation);
        int[] anchorLocation = new int[2];
        mAnchorView.getLocationOnScreen(anchorLocation);
        int anchorX = anchorLocation[0];
        int anchorY = anchorLocation[1];
        int anchorWidth = mAnchorView.getWidth();
        int anchorHeight = mAnchorView.getHeight();
        int rootRight = rootLocation[0] + root.getWidth();
        int rootBottom = rootLocation[1] + root.getHeight();

        int maxWidth;
        if (side == Gravity.LEFT) {
            maxWidth = anchorX - rootLocation[0];
        } else if (side == Gravity.RIGHT) {
            maxWidth = rootRight - (anchorX + anchorWidth);
        } else {
            maxWidth = root.getWidth();
        }
        container.measure(View.MeasureSpec.makeMeasureSpec(Math.max(maxWidth, 0), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
        int width = container.getMeasuredWidth();
        int height = container.getMeasuredHeight();

        int x;
        int y;
        switch (side) {
            case Gravity.LEFT:
                x = anchorX - width;
                y = anchorY + (anchorHeight - height) / 2;
                break;
            case Gravity.RIGHT:
                x = anchorX + anchorWidth;
                y = anchorY + (anchorHeight - height) / 2;
                break;
            case Gravity.TOP:
                x = anchorX + (anchorWidth - width) / 2;
                y = anchorY - height;
                break;
            case Gravity.BOTTOM:
                x = anchorX + (anchorWidth - width) / 2;
                y = anchorY + anchorHeight;
                break;
            default:
                x = anchorX + (anchorWidth - width) / 2;
                y = anchorY + (anchorHeight - height) / 2;
                break;
        }
        x = Math.max(rootLocation[0], Math.min(x, rootRight - width));
        y = Math.max(rootLocation[1], Math.min(y, rootBottom - height));

        mPopupWindow = new PopupWindow(container, width, height, false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        mPopupWindow.setOnDismissListener(this);
        mPopupWindow.showAtLocation(mAnchorView, Gravity.NO_GRAVITY, x, y);

        if (mAnimated && animationRoom > 0) {
            mAnimator = ObjectAnimator.ofFloat(content, horizontal ? "translationX" : "translationY",
                    -animationRoom, animationRoom);
            mAnimator.setDuration(mAnimationDuration);
            mAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.start();
        }
    }

    /**
     * A plain triangle pointing at the anchor: side is where the tooltip sits relative to it.
     */
    private static class ArrowView extends View {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private final int mSide;

        ArrowView(Context context, int side, int color) {
            super(context);
            mSide = side;
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            mPath.reset();
            switch (mSide) {
                case Gravity.LEFT:
                    // Tooltip left of the anchor: the arrow points right.
                    mPath.moveTo(0, 0);
                    mPath.lineTo(w, h / 2);
                    mPath.lineTo(0, h);
                    break;
                case Gravity.RIGHT:
                    mPath.moveTo(w, 0);
                    mPath.lineTo(0, h / 2);
                    mPath.lineTo(w, h);
                    break;
                case Gravity.TOP:
                    mPath.moveTo(0, 0);
                    mPath.lineTo(w / 2, h);
                    mPath.lineTo(w, 0);
                    break;
                default:
                    mPath.moveTo(0, h);
                    mPath.lineTo(w / 2, 0);
                    mPath.lineTo(w, h);
                    break;
            }
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }

    public static class Builder {

        private final Context mContext;
        private View mAnchorView;
        private CharSequence mText = "";
        private int mGravity = Gravity.BOTTOM;
        private boolean mAnimated;
        private long mAnimationDuration = 800;
        private float mAnimationPadding = -1;
        private int mBackgroundColor = Color.BLACK;
        private int mTextColor = Color.WHITE;
        private int mArrowColor;
        private boolean mArrowColorSet;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder anchorView(View anchorView) {
            mAnchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            mText = text;
            return this;
        }

        public Builder gravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            mAnimated = animated;
            return this;
        }

        public Builder animationDuration(long animationDuration) {
            mAnimationDuration = animationDuration;
            return this;
        }

        public Builder animationPadding(float animationPadding) {
            mAnimationPadding = animationPadding;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            mBackgroundColor = backgroundColor;
            return this;
        }

        public Builder textColor(int textColor) {
            mTextColor = textColor;
            return this;
        }

        public Builder arrowColor(int arrowColor) {
            mArrowColor = arrowColor;
            mArrowColorSet = true;
            return this;
        }

        public SimpleTooltip build() {
            if (mContext == null) {
                throw new IllegalArgumentException("Context not specified.");
            }
            if (mAnchorView == null) {
                throw new IllegalArgumentException("Anchor view not specified.");
            }
            if (!mArrowColorSet) {
                mArrowColor = mBackgroundColor;
            }
            if (mAnimationPadding < 0) {
                mAnimationPadding = SimpleTooltipUtils.pxFromDp(4);
            }
            return new SimpleTooltip(this);
        }
    }
}
