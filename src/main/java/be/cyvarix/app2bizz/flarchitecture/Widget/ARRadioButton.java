package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.R;

/**
 * Radio button whose highlight color comes from the stored primary color, or the app's
 * colorPrimary while none is stored (or in the layout editor). Color.parseColor fails on a
 * malformed value.
 */
public class ARRadioButton extends android.support.v7.widget.AppCompatRadioButton {

    public ARRadioButton(Context context) {
        super(context);
        String color = isInEditMode() ? null : PreferencesHelper.getInstance().getPrimaryColor();
        setHighlightColor(color != null ? Color.parseColor(color) : ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public ARRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        String color = isInEditMode() ? null : PreferencesHelper.getInstance().getPrimaryColor();
        setHighlightColor(color != null ? Color.parseColor(color) : ContextCompat.getColor(context, R.color.colorPrimary));

    }

    public ARRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        String color = isInEditMode() ? null : PreferencesHelper.getInstance().getPrimaryColor();
        setHighlightColor(color != null ? Color.parseColor(color) : ContextCompat.getColor(context, R.color.colorPrimary));
    }
}
