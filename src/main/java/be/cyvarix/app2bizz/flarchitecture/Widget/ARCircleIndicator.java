package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Question;
import be.cyvarix.app2bizz.flarchitecture.R;

import me.relex.circleindicator.CircleIndicator;

import java.util.List;

/**
 * Dot indicator of a ViewPager, one dot per page, colored from the stored primary color. The dot
 * of the current page, and in a survey the dots of answered questions, take the primary color;
 * the others take the secondary color, by default the primary one at about 40% opacity. When the
 * pager is framed by a previous and a next section page, their two dots are hidden so that dot i
 * stands for question i. Inside an ARHorizontalScrollView it scrolls to keep the current dot in
 * the middle.
 */
public class ARCircleIndicator extends CircleIndicator {
    /**
     * Dot width the library uses when the layout gives none, in dp.
     */
    private static final int DEFAULT_INDICATOR_WIDTH = 5;

    private String mPrimaryColor;
    private String mSecondaryColor;
    private float mRadius;
    private boolean mShouldCountPreviousAndNext;
    private List<Question> mQuestions;
    private ViewPager mViewPager;

    public ARCircleIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public ARCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ARCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        int width = -1;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
            width = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, -1);
            typedArray.recycle();
        }
        if (width < 0) {
            width = dip2px(DEFAULT_INDICATOR_WIDTH);
        }
        mRadius = width / 2f;

        if (!isInEditMode()) {
            mPrimaryColor = PreferencesHelper.getInstance().getPrimaryColor();
            if (mPrimaryColor != null) {
                // "#RRGGBB" becomes "#66RRGGBB", as the other widgets make their translucent color.
                mSecondaryColor = "#66" + mPrimaryColor.substring(1, mPrimaryColor.length());
            }
        }
    }

    /**
     * Half the width of one dot, in pixels.
     */
    public float getRadius() {
        return mRadius;
    }

    /**
     * Color of the current dot and of answered questions, as "#RRGGBB" or "#AARRGGBB".
     */
    public void setPrimaryColor(String primaryColor) {
        mPrimaryColor = primaryColor;
        updateDots();
    }

    /**
     * Color of the other dots.
     */
    public void setSecondaryColor(String secondaryColor) {
        mSecondaryColor = secondaryColor;
        updateDots();
    }

    /**
     * True when the first and last pages of the pager are section pages and not questions.
     */
    public void setShouldCountPreviousAndNext(boolean shouldCountPreviousAndNext) {
        mShouldCountPreviousAndNext = shouldCountPreviousAndNext;
        updateDots();
    }

    /**
     * Questions shown by the question pages, in page order; a question is answered when its local
     * user responses are not empty.
     */
    public void setQuestions(List<Question> questions) {
        mQuestions = questions;
        updateDots();
    }

    /**
     * Builds one dot per page of the pager's adapter, so the adapter must be set first.
     */
    @Override
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
        }
        super.setViewPager(viewPager);
        mViewPager = viewPager;
        // Added after the library's own listener, which puts fresh backgrounds on the dots it
        // changes, so the colors are applied again after it.
        viewPager.removeOnPageChangeListener(mOnPageChangeListener);
        viewPager.addOnPageChangeListener(mOnPageChangeListener);
        updateDots();
        scrollToDot(viewPager.getCurrentItem());
    }

    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateDots();
            scrollToDot(position);
        }
    };

    private void updateDots() {
        int count = getChildCount();
        int current = mViewPager != null ? mViewPager.getCurrentItem() : -1;
        for (int i = 0; i < count; i++) {
            View dot = getChildAt(i);
            boolean isSectionPage = mShouldCountPreviousAndNext && (i == 0 || i == count - 1);
            dot.setVisibility(isSectionPage ? View.GONE : View.VISIBLE);

            int questionIndex = mShouldCountPreviousAndNext ? i - 1 : i;
            String color = (i == current || isAnswered(questionIndex)) ? mPrimaryColor : mSecondaryColor;
            Drawable background = dot.getBackground();
            if (color != null && background != null) {
                background.mutate().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    private boolean isAnswered(int questionIndex) {
        if (mQuestions == null || questionIndex < 0 || questionIndex >= mQuestions.size()) {
            return false;
        }
        List<?> userResponses = mQuestions.get(questionIndex).getLocalUserResponses();
        return userResponses != null && !userResponses.isEmpty();
    }

    /**
     * After the next layout, centers the dot of this page in the enclosing ARHorizontalScrollView,
     * if there is one.
     */
    private void scrollToDot(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                View dot = getChildAt(position);
                if (dot == null) {
                    return;
                }
                int x = dot.getLeft() + dot.getWidth() / 2;
                View view = ARCircleIndicator.this;
                ViewParent parent = getParent();
                while (parent instanceof View) {
                    x += view.getLeft();
                    if (parent instanceof ARHorizontalScrollView) {
                        ((ARHorizontalScrollView) parent).scrollIfNeeded(x);
                        return;
                    }
                    view = (View) parent;
                    parent = parent.getParent();
                }
            }
        });
    }
}
