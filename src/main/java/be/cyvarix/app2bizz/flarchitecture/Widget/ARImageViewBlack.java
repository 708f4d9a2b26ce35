/*
 * Image view that, outside the layout editor, paints its image solid black on every draw. The
 * stored primary colour only acts as a switch: when PreferencesHelper returns null the image keeps
 * its own colours, and otherwise the colour's value is never used.
 */
package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

public class ARImageViewBlack extends ImageView{

    private Context mContext;

    public ARImageViewBlack(Context context) {
        super(context);
        mContext = context;
    }

    public ARImageViewBlack(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ARImageViewBlack(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInEditMode()) {
            String color = PreferencesHelper.getInstance().getPrimaryColor();
            if (color != null && getDrawable() != null) {
                // The filter goes on the drawable object itself rather than on the view, so it
                // stays set on that drawable after this draw.
                getDrawable().setColorFilter(Color.parseColor("#000000"), android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
