// Stand-in for Banner 1.4.x (com.youth.banner.BannerConfig): the style and indicator-gravity constants.
package com.youth.banner;

import android.view.Gravity;

public class BannerConfig {
    /** Style: a row of dots marks the current page. */
    public static final int CIRCLE_INDICATOR = 1;
    /** Indicator gravity: the dots sit centred at the bottom. */
    public static final int CENTER = Gravity.CENTER_HORIZONTAL;
}
