/*
 * Stand-in for io.github.douglasjunior.androidSimpleTooltip.SimpleTooltipUtils (douglasjunior's
 * android-simple-tooltip is not served here), written from the app's callers (MainActivity and
 * MoreFragment: SimpleTooltipUtils.pxFromDp(2) for Builder.animationPadding).
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.res.Resources;

public final class SimpleTooltipUtils {

    private SimpleTooltipUtils() {
    }

    public static float pxFromDp(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
