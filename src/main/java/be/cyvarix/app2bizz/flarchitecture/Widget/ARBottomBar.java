package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;

import java.util.List;

/**
 * Bottom tab bar whose tab icons and titles take the stored primary color. The bar marks the
 * selected tab by fading the others.
 */
public class ARBottomBar extends BottomBar {

    public ARBottomBar(Context context) {
        super(context);
    }

    public ARBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The color is read when the tabs are set, so tabs set after a color change get the new one.
     * With no stored primary color the tabs keep their default look.
     */
    @Override
    public void setItems(List<BottomBarTab> tabs) {
        super.setItems(tabs);
        if (!isInEditMode()) {
            String color = PreferencesHelper.getInstance().getPrimaryColor();
            if (color != null) {
                int idColor = Color.parseColor(color);
                for (BottomBarTab tab : tabs) {
                    tint(tab, idColor);
                }
            }
        }
    }

    /**
     * Colors every icon and text found in the tab.
     */
    private void tint(ViewGroup group, int idColor) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setColorFilter(idColor, PorterDuff.Mode.SRC_IN);
            } else if (child instanceof TextView) {
                ((TextView) child).setTextColor(idColor);
            } else if (child instanceof ViewGroup) {
                tint((ViewGroup) child, idColor);
            }
        }
    }
}
