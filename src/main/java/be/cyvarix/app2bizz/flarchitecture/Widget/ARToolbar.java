package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

/**
 * Subclass of the Toolbar that takes its background colour from the primary colour.
 */
public class ARToolbar extends Toolbar {

    public ARToolbar(Context context) {
        super(context);
    }

    public ARToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public ARToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * Gets the primary colour from the preferences and applies it to the toolbar background.
     *
     * @param canvas The canvas container for the Toolbar.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInEditMode()) {
            String color =PreferencesHelper.getInstance().getPrimaryColor();
            // Requires an existing background; a toolbar without one is never coloured, even
            // though setBackgroundColor below would give it one.
            if (color != null && getBackground()!= null) {
                getBackground().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
                // Replacing the background means the colour filter applied just above affects only
                // the previous drawable.
                setBackgroundColor(Color.parseColor(color));
            }
        }
    }

    public void init() {
    }
}
