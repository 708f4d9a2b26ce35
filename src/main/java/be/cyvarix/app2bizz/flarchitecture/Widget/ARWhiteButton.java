/*
 * A button whose text and compound drawables use the secondary colour and whose background is
 * tinted white. The colour is read once, in the constructor, and used then for the text colour.
 * onDraw reuses that cached value, so a colour changed later in the preferences only shows on
 * newly created buttons. With no colour stored, the text and icons keep their defaults.
 */
package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.Button;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

/**
 * A Button that changes the text and icon color but always has a white background.
 */
public class ARWhiteButton extends Button{
    /**
     * Secondary colour cached at construction; null when none is stored.
     */
    String secondaryColor;
    public ARWhiteButton(Context context) {
        super(context);
        secondaryColor = PreferencesHelper.getInstance().getSecondaryColor();
        if (secondaryColor!=null) {
            setTextColor(Color.parseColor(secondaryColor));
        }
    }

    public ARWhiteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        secondaryColor = PreferencesHelper.getInstance().getSecondaryColor();
        if (secondaryColor!=null) {
            setTextColor(Color.parseColor(secondaryColor));
        }
    }

    public ARWhiteButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        secondaryColor = PreferencesHelper.getInstance().getSecondaryColor();
        if (secondaryColor!=null) {
            setTextColor(Color.parseColor(secondaryColor));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInEditMode()) {
            if(getBackground()!=null){
                // SRC_IN with white turns every visible pixel of the background white but keeps
                // its shape and transparency.
                getBackground().setColorFilter(ContextCompat.getColor(getContext(),android.R.color.white), PorterDuff.Mode.SRC_IN);
            }
            if (secondaryColor != null) {
                Drawable[] compoundDrawables = getCompoundDrawables();
                for (Drawable drawable : compoundDrawables) {
                    if (drawable != null) { //null check because compound drawables might be null
                        drawable.setColorFilter(Color.parseColor(secondaryColor), PorterDuff.Mode.SRC_IN);
                    }
                }
            }
        }
    }
}
