/*
 * Linear layout that, on each draw, replaces its background with the primary colour from
 * PreferencesHelper when a colour is stored and a background exists. In the layout editor the
 * original background stays.
 */
package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

public class ARLinearLayout extends LinearLayout {

    public ARLinearLayout(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default, so without this the recolouring would never run.
        setWillNotDraw(false);
    }

    public ARLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public ARLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInEditMode()) {
            String color = PreferencesHelper.getInstance().getPrimaryColor();
            if (color != null && getBackground() != null) {
                getBackground().setColorFilter(Color.parseColor(color), android.graphics.PorterDuff.Mode.SRC_IN);
                // Swaps the tinted drawable for a plain colour drawable, so any shape or image in
                // the original background is gone after the first draw, and later draws recolour
                // that solid fill.
                setBackgroundColor(Color.parseColor(color));
            }
        }
    }
}
