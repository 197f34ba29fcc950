/*
 * Fades ViewPager pages by half their opacity per page of offset from the centre, pivoting each
 * page on its edge nearest the centre.
 */
package com.sylario.tutuenglish.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AlphaPageTransformer implements ViewPager.PageTransformer {
    final float ALPHA_MAX = .5f;
    @Override
    public void transformPage(View page, float position) {
        float alpha = 1.0f;
        if (position < 0) {
            // For example, position -0.5 gives alpha 0.75 and -1 gives 0.5; pages to the right
            // fade the same way.
            alpha = 1 + position * ALPHA_MAX;
            page.setPivotX(page.getWidth());
            page.setPivotY(page.getHeight() / 2);
        } else {
            page.setPivotX(0);
            page.setPivotY(page.getHeight() / 2);
            alpha = 1 - position * ALPHA_MAX;
        }
        // Taking the absolute value keeps alpha non-negative far from the centre; for example,
        // position 3 gives -0.5, which becomes 0.5.
        page.setAlpha(Math.abs(alpha));
    }
}
