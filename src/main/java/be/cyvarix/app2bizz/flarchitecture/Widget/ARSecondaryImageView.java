package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

/**
 * Image view tinted with the secondary color, or with a translucent version of it when marked
 * grey.
 */
public class ARSecondaryImageView extends ImageView{

    private boolean mShouldBeGrey = false;

    public ARSecondaryImageView(Context context) {
        super(context);
        mContext = context;
    }

    public ARSecondaryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ARSecondaryImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    private Context mContext;

    /**
     * Takes effect only on the next draw, so callers need to invalidate.
     */
    public void setShouldBeGrey(boolean value){mShouldBeGrey = value;}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInEditMode()) {
            if(!mShouldBeGrey){
                String color = PreferencesHelper.getInstance().getSecondaryColor();
                if (color != null && getDrawable() != null) {
                    setColorFilter(Color.parseColor(color), android.graphics.PorterDuff.Mode.SRC_IN);
                }
            } else if (getDrawable()!=null) {
                // Expects a "#RRGGBB" string; as in the other branch, no colour stored leaves the
                // image untinted. An "#AARRGGBB" value would become nine hex digits and fail to
                // parse.
                String color = PreferencesHelper.getInstance().getSecondaryColor();
                if (color != null) {
                    // Prefix the colour with a 0x66 alpha to render it translucent
                    String temp = color.substring(1,color.length());
                    // For example, "#3366CC" becomes "#663366CC", which is the same color at about
                    // 40% opacity.
                    String colorSelected = "#66"+temp;
                    setColorFilter(Color.parseColor(colorSelected), android.graphics.PorterDuff.Mode.SRC_IN);
                }
            }
        }
    }
}
