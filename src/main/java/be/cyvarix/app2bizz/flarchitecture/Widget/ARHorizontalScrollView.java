/*
 * Horizontal scroll view that can centre on a given x position and remembers the last position
 * requested.
 */
package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ARHorizontalScrollView extends HorizontalScrollView{

    private int mCurrentX;

    public ARHorizontalScrollView(Context context) {
        super(context);
    }

    public ARHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ARHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Scrolls so that x sits in the middle of the view: with width 400 and x 900, the target
     * scroll offset is 700, which shows 700 to 1100.
     */
    public void scrollIfNeeded(int x){
        mCurrentX = x;
        smoothScrollTo(x-getWidth()/2, 0);
    }

    public int getCurrentX() {
        return mCurrentX;
    }

    public void setCurrentX(int mCurrentX) {
        this.mCurrentX = mCurrentX;
    }

}
