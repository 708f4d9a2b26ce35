/*
 * Tints this layout's background drawable with the stored secondary colour on each draw. Every
 * constructor calls setWillNotDraw(false) because a ViewGroup otherwise skips onDraw, and the tint
 * code would never run. The colour string is read from PreferencesHelper on every draw and must be
 * in a form Color.parseColor accepts, such as "#RRGGBB". With no colour stored or no background
 * set, the layout is left as it is.
 */
package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

public class ARSecondaryRelativeLayout extends RelativeLayout {
    public ARSecondaryRelativeLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public ARSecondaryRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public ARSecondaryRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }


    /**
     * Tint the background with the secondary color.
     *
     * @param canvas The canvas container for the View.
     */
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        if (!isInEditMode()) {
            String color =PreferencesHelper.getInstance().getSecondaryColor();
            if (color != null) {
                if (getBackground() != null) {
                    // SRC_IN keeps the background's shape and transparency but replaces its
                    // colours. A rounded background therefore stays rounded and takes the
                    // secondary colour.
                    getBackground().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
                }
            }
        }
    }
}
