package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

/**
 * Radio button whose highlight color comes from the stored primary color. Color.parseColor fails
 * on a null or malformed value.
 */
public class ARRadioButton extends android.support.v7.widget.AppCompatRadioButton {

    public ARRadioButton(Context context) {
        super(context);
        String color = PreferencesHelper.getInstance().getPrimaryColor();
        setHighlightColor(Color.parseColor(color));
    }

    public ARRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        String color = PreferencesHelper.getInstance().getPrimaryColor();
        setHighlightColor(Color.parseColor(color));

    }

    public ARRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        String color = PreferencesHelper.getInstance().getPrimaryColor();
        setHighlightColor(Color.parseColor(color));
    }
}
