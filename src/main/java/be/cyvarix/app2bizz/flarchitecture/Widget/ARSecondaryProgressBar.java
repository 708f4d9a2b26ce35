package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

/**
 * Progress bar whose indeterminate drawable is tinted with the secondary colour from
 * PreferencesHelper on every draw.
 */
public class ARSecondaryProgressBar extends ProgressBar {


    public ARSecondaryProgressBar(Context context) {
        super(context);
    }


    public ARSecondaryProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ARSecondaryProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set the indeterminate drawable's tint to the secondary color.
     *
     * @param canvas The canvas container for the ProgressBar.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInEditMode()) {
            String color =PreferencesHelper.getInstance().getSecondaryColor();
            // The tint is applied after super.onDraw, so the colour set during one pass shows from
            // the next draw onward. As in the sibling widgets, no colour stored leaves it untinted.
            if (color != null) {
                getIndeterminateDrawable().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
