/*
 * Reaches into a TabLayout's internal tab container and rewrites each tab view's padding and
 * layout params, which moves and resizes the underline drawn under each tab. setIndicator finds
 * the container through a private field by reflection. It gives every tab an equal weighted share
 * of the width, with left and right margins converted from dp. setIndicatorWidth posts its work so
 * it runs after the layout pass. It takes the layout's first child as the container and sizes each
 * tab to its text width, with 10dp margins on both sides.
 */
package com.sylario.common_library.utils;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylario.common_library.utils.DisplayUtils;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class IndicatorLineUtil {

    /**
     * 设置tabLayout下划线距离左边和右边的距离
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // Depends on the private field name slidingTabIndicator (material 1.2.1); if it is
            // absent, tabStrip stays null and the next line throws.
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Conversion uses the system display metrics, not the TabLayout's context; for example,
        // 10dp at density 3.0 gives 30px, and the int cast truncates any fraction.
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics()));

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is cleared so that only the margins set below decide the gap between tabs.
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the container's width equally among all tabs once
            // margins are taken out, so each tab's underline spans its share.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }


    /**
     * 动态设置tabLayout下划线的宽度
     */
    public static void setIndicatorWidth(TabLayout tabLayout){
        // Posting defers the work until after the pending layout, so the tab views and their text
        // widths exist when it runs.
        tabLayout.post(() -> {
            try {
                Field tabStrip;
                // Assumes the TabLayout's first child is the LinearLayout that holds the tab
                // views.
                LinearLayout llTab = (LinearLayout) tabLayout.getChildAt(0);
                int leftDip = DisplayUtils.dp2px(tabLayout.getContext(), 10);
                for (int i = 0; i < llTab.getChildCount(); i++) {
                    View child = llTab.getChildAt(i);

                    Class<?> tabView = child.getClass();
                    // Reads the private textView of each tab view (material 1.2.1); a missing field
                    // stops the whole loop.
                    tabStrip = tabView.getDeclaredField("textView");
                    tabStrip.setAccessible(true);
                    TextView textView = (TextView) tabStrip.get(child);

                    child.setPadding(0, 0, 0, 0);

                    // A width of 0 means the text has not been laid out yet; measure(0, 0) uses
                    // UNSPECIFIED specs and gives the text's natural width instead.
                    int width = textView.getWidth();
                    if (width == 0) {
                        textView.measure(0, 0);
                        width = textView.getMeasuredWidth();
                    }

                    // The existing params are edited rather than replaced, so any weight already
                    // on the tab stays.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                    params.width = width;
                    params.leftMargin = leftDip;
                    params.rightMargin = leftDip;
                    child.setLayoutParams(params);
                    child.invalidate();
                }

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        });
    }
}
