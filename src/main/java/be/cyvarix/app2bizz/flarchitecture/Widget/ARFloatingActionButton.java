/*
 * Floating action button that, on every draw, sets its background tint to the primary colour
 * stored through PreferencesHelper; with no stored colour or no background it keeps its theme
 * tint. It has no isInEditMode check, so the preference lookup also runs in layout previews.
 */
package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

public class ARFloatingActionButton extends FloatingActionButton {

    public ARFloatingActionButton(Context context) {
        super(context);
    }

    public ARFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ARFloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String color = PreferencesHelper.getInstance().getPrimaryColor();
        if (color != null && getBackground() != null) {
            setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
        }
    }
}
