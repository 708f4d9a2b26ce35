package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

/**
 * Checkbox whose highlight color comes from the stored primary color. Color.parseColor fails if
 * that color is null or malformed.
 */
public class ARCheckBox extends android.support.v7.widget.AppCompatCheckBox {

    public ARCheckBox(Context context) {
        super(context);
        String color = PreferencesHelper.getInstance().getPrimaryColor();
        setHighlightColor(Color.parseColor(color));
    }

    public ARCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        String color = PreferencesHelper.getInstance().getPrimaryColor();
        setHighlightColor(Color.parseColor(color));

    }

    public ARCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        String color = PreferencesHelper.getInstance().getPrimaryColor();
        setHighlightColor(Color.parseColor(color));
    }
}
