/*
 * Image view whose background drawable, not its image, is tinted on every draw with the primary
 * colour from PreferencesHelper, using SRC_IN to keep the background's shape. With no stored
 * colour or no background it stays as is; there is no layout-editor check, so the lookup also runs
 * in previews.
 */
package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

public class ARImageViewBackground extends ImageView{

    public ARImageViewBackground(Context context) {
        super(context);
    }

    public ARImageViewBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ARImageViewBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String color = PreferencesHelper.getInstance().getPrimaryColor();
        if (color != null && getBackground() != null) {
            getBackground().setColorFilter(Color.parseColor(color), android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }
}
