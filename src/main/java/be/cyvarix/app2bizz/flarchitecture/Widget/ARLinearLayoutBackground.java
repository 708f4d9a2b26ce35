/*
 * Linear layout that tints its existing background with the primary colour from PreferencesHelper
 * rather than replacing it. SRC_IN keeps the background's shape and transparency while its colours
 * become the stored one. This runs on each draw outside the layout editor, and only when a colour
 * is stored and a background exists.
 */
package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

public class ARLinearLayoutBackground extends LinearLayout {

    public ARLinearLayoutBackground(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public ARLinearLayoutBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public ARLinearLayoutBackground(Context context, AttributeSet attrs, int defStyle) {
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
            }
        }
    }
}
