/*
 * Relative layout that, on each draw outside the layout editor, tints its background with the
 * stored primary colour and then replaces it with a solid fill of that colour. Nothing changes
 * while no colour is stored or no background is set.
 */
package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

public class ARRelativeLayout extends RelativeLayout{

    public ARRelativeLayout(Context context) {
        super(context);
        // Turns drawing back on for this ViewGroup, since onDraw is otherwise skipped and the
        // colour would never be applied.
        setWillNotDraw(false);
    }

    public ARRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public ARRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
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
                setBackgroundColor(Color.parseColor(color));
            }
        }
    }
}
