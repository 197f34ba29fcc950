// Stand-in for AndroidAutoSize (me.jessyan.autosize.AutoSizeCompat): sets a Resources' density so
// that the screen's width (or height) measures the given number of dp.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    public static void autoConvertDensityBaseOnWidth(Resources resources, float designWidthInDp) {
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        convert(resources, screen.widthPixels / designWidthInDp);
    }

    public static void autoConvertDensityBaseOnHeight(Resources resources, float designHeightInDp) {
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        convert(resources, screen.heightPixels / designHeightInDp);
    }

    private static void convert(Resources resources, float density) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = AutoSizeConfig.getInstance().isExcludeFontScale()
                ? density : density * (system.scaledDensity / system.density);
    }
}
