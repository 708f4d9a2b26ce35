/*
 * Image view that tints its image with the primary colour stored through PreferencesHelper each
 * time it draws, except in the layout editor. With no stored colour or no image, it stays
 * untinted.
 */
package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

public class ARImageView extends ImageView{

    private Context mContext;

    public ARImageView(Context context) {
        super(context);
        mContext = context;
    }

    public ARImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ARImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInEditMode()) {
            String color = PreferencesHelper.getInstance().getPrimaryColor();
            if (color != null && getDrawable() != null) {
                // The filter is set on the view, not the drawable, and SRC_IN fills the image's
                // alpha shape with the flat colour; a string that Color.parseColor rejects throws
                // here.
                setColorFilter(Color.parseColor(color), android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }
    }

}
