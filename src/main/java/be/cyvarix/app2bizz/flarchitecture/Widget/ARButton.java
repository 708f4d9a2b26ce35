/*
 * Button that tints itself from colours stored through PreferencesHelper: the secondary colour for
 * its text and compound drawables, the primary colour for its background. Colours go through
 * Color.parseColor, so a stored string it rejects makes construction or drawing throw.
 */
package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

public class ARButton extends Button {

    /**
     * Read once per instance, after super() returns and before the constructor body runs, so a
     * later change to the stored secondary colour reaches neither the text nor the drawables of
     * this button.
     */
    String secondaryColor = PreferencesHelper.getInstance().getSecondaryColor();

    public ARButton(Context context) {
        super(context);
        if(secondaryColor!=null){
            setTextColor(Color.parseColor(secondaryColor));
        }
    }

    public ARButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(secondaryColor!=null){
            setTextColor(Color.parseColor(secondaryColor));
        }
    }

    public ARButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(secondaryColor!=null){
            setTextColor(Color.parseColor(secondaryColor));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped in the layout editor. The primary colour is read again on every draw, and SRC_IN
        // keeps the background's shape while replacing its colours.
        if (!isInEditMode()) {
            String color = PreferencesHelper.getInstance().getPrimaryColor();
            if (color != null && getBackground() != null) {
                getBackground().setColorFilter(Color.parseColor(color), android.graphics.PorterDuff.Mode.SRC_IN);
            }
            if(secondaryColor!=null){
                for(Drawable drawable : getCompoundDrawables()){
                    if(drawable!=null){
                        drawable.setColorFilter(Color.parseColor(secondaryColor), android.graphics.PorterDuff.Mode.SRC_IN);
                    }
                }
            }
        }
    }
}
