package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

/**
 * A linearlayout that is aware of the primary colour and dynamically sets its background to a translucent tint of it.
 */
public class ARTransparentLinearLayout extends LinearLayout {
    public ARTransparentLinearLayout(Context context) {
        super(context);
        // Layouts skip onDraw by default; this makes the colouring below run.
        setWillNotDraw(false);
    }

    public ARTransparentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public ARTransparentLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }


    /**
     * Set the background to a translucent version of the primary colour.
     *
     * @param canvas The canvas container for the layout.
     */
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        if(!isInEditMode()) {

            String color =PreferencesHelper.getInstance().getPrimaryColor();
            if(color!=null) {
                // Inserts CC after '#', e.g. "#3366FF" becomes "#CC3366FF", about 80% opaque. This
                // assumes a "#RRGGBB" value.
                setBackgroundColor(Color.parseColor(color.substring(0,1)+"CC"+color.substring(1,color.length())));
            }
        }
    }
}
