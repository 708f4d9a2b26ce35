package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.R;

/**
 * Checkbox whose highlight color comes from the stored primary color, or the app's colorPrimary
 * while none is stored (or in the layout editor). Color.parseColor fails if the stored color is
 * malformed.
 */
public class ARCheckBox extends android.support.v7.widget.AppCompatCheckBox {

    public ARCheckBox(Context context) {
        super(context);
        String color = isInEditMode() ? null : PreferencesHelper.getInstance().getPrimaryColor();
        setHighlightColor(color != null ? Color.parseColor(color) : ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public ARCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        String color = isInEditMode() ? null : PreferencesHelper.getInstance().getPrimaryColor();
        setHighlightColor(color != null ? Color.parseColor(color) : ContextCompat.getColor(context, R.color.colorPrimary));

    }

    public ARCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        String color = isInEditMode() ? null : PreferencesHelper.getInstance().getPrimaryColor();
        setHighlightColor(color != null ? Color.parseColor(color) : ContextCompat.getColor(context, R.color.colorPrimary));
    }
}
