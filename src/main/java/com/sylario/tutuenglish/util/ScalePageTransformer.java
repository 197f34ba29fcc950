/*
 * Shrinks ViewPager pages by 20% per unit of distance from the center, pivoting on the edge that
 * faces the center page.
 */
package com.sylario.tutuenglish.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    final float SCALE_MAX = 0.8f;

    @Override
    public void transformPage(View page, float position) {
        // E.g. position -0.5 gives factor 0.2 and scale 1 + 0.2 × -0.5 = 0.9; position 0.5 gives
        // factor -0.2 and the same 0.9.
        float scaleFactor = position < 0 ? 1 - SCALE_MAX : SCALE_MAX - 1;
        float scaleValue = 1 + scaleFactor * position;
        if (position < 0) {//[-1,0]
            page.setPivotX(page.getWidth());
            page.setPivotY(page.getHeight() / 2);
        } else {//(0,1]
            page.setPivotX(0);
            page.setPivotY(page.getHeight() / 2);
        }
        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);
    }
}
