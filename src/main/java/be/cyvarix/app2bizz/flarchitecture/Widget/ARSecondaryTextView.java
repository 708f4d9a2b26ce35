/*
 * Draws the text and the compound drawables in the stored secondary colour, or in a translucent
 * version of it after setShouldBeGrey(true). The colour is read again from PreferencesHelper on
 * every onDraw. It is applied after the superclass has drawn, so it shows from the following
 * frame. setShouldBeGrey calls invalidate so that a new draw picks up the change.
 */
package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

/**
 * Custom class for making a secondary-coloured TextView.
 */
public class ARSecondaryTextView extends AppCompatTextView {
    private Context mContext;
    /**
     * Chooses between the two branches of onDraw. It defaults to false, which means the full
     * secondary colour.
     */
    private boolean mShouldBeGrey = false;


    public ARSecondaryTextView(Context context) {
        super(context);
        this.mContext = context;
    }

    public ARSecondaryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public ARSecondaryTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public void setShouldBeGrey(boolean shouldBeGrey){
        mShouldBeGrey = shouldBeGrey;
        invalidate();
    }

    /**
     * Set the text and drawables' tint to the secondary color, or a translucent version of it when grey.
     *
     * @param canvas The canvas container for the TextView.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInEditMode()) {
            if(!mShouldBeGrey) {
                String color = PreferencesHelper.getInstance().getSecondaryColor();
                if (color != null) {
                    setTextColor(Color.parseColor(color));
                    Drawable[] compoundDrawables = getCompoundDrawables();
                    for (Drawable drawable : compoundDrawables) {
                        if (drawable != null) {
                            drawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
                        }
                    }
                }
            }else{
                String color = PreferencesHelper.getInstance().getSecondaryColor();
                // As in the other branch, no colour stored leaves the text as it is.
                if (color != null) {
                    // Drops the leading '#' and puts alpha 0x66 in front, so "#1A2B3C" becomes
                    // "#661A2B3C", about 40% opaque (102 of 255). This expects the stored value to
                    // be a six-digit "#RRGGBB" string.
                    String temp = color.substring(1,color.length());
                    String actualColor = "#66"+temp;
                    setTextColor(Color.parseColor(actualColor ));
                    Drawable[] compoundDrawables = getCompoundDrawables();
                    for (Drawable drawable : compoundDrawables) {
                        if (drawable != null) {
                            drawable.setColorFilter(Color.parseColor(actualColor ), PorterDuff.Mode.SRC_IN);
                        }
                    }
                }

            }
        }
    }

}
