/*
 * Reads a context's display metrics and converts pixel sizes to dp by dividing by the density.
 */
package com.norvefen.audio.editing.common;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes from the display metrics, in pixels or dp.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics metrics = metrics(context);
        // For example, 1080 px at density 3 gives 360 dp.
        return metrics.widthPixels / metrics.density;
    }

    public static int getScreenWidthPx(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeightPx(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * The same pixel-to-dp division, applied to a height the caller supplies.
     */
    public static float getExpressHeightDp(Context context, int heightPx) {
        return heightPx / metrics(context).density;
    }
}
