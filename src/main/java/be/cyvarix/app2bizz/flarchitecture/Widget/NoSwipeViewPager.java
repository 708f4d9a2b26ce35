/*
 * Filters touch events before the pager sees them: onTouchEvent and onInterceptTouchEvent both ask
 * isSwipeAllowed, which compares each move with the x of the last press. A refused event returns
 * false, so the pager neither scrolls nor takes the gesture from its children. Until
 * setAllowedSwipeDirection is called, direction is null and every event passes.
 */
package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be limited to one direction or turned off with
 * setAllowedSwipeDirection; pages can still be changed with setCurrentItem.
 */
public class NoSwipeViewPager extends ViewPager {
    /**
     * X of the last ACTION_DOWN. It is only recorded in the right and left modes, because all and
     * none return before this point.
     */
    private float initialXValue;
    private SwipeDirection direction;

    public NoSwipeViewPager(Context context) {
        super(context);
    }

    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.isSwipeAllowed(event) ? super.onTouchEvent(event) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.isSwipeAllowed(event) ? super.onInterceptTouchEvent(event) : false;
    }

    private boolean isSwipeAllowed(MotionEvent event) {

        boolean swipeAllowed = true;

        if(this.direction== SwipeDirection.all) return true;

        if(this.direction==SwipeDirection.none)//disable any swipe
            return false;

        // The press always passes, so the pager still sees the start of the gesture.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            initialXValue = event.getX();
            return true;
        }

        if(event.getAction()==MotionEvent.ACTION_MOVE) {
            try
            {
                float diffX = event.getX() - initialXValue;
                // With right, a press at x=100 then a move to x=130 gives diffX=30, which is
                // refused, while a move to x=70 passes. left refuses the opposite sign, and a
                // diffX of 0 passes in both.
                if (diffX > 0 && this.direction == SwipeDirection.right ) {
                    // swipe from left to right detected
                    return false;
                }else if (diffX < 0 && this.direction == SwipeDirection.left ) {
                    // swipe from right to left detected
                    return false;
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }

        return swipeAllowed;
    }
    public void setAllowedSwipeDirection(SwipeDirection direction) {

        this.direction = direction;
    }
    public enum SwipeDirection {
        right, left, none ,all
    }
}
