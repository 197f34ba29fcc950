/*
 * Builds the app's fixed four-tab bottom navigation bar with its icons, labels and colors already
 * set up, so a layout or code only has to create it. Every constructor leads to the three-argument
 * one, which calls init. init builds each tab item, sets the bar's mode and background, then adds
 * the items and calls initialise. The four items stay in public fields, so other code can reach
 * each tab's item directly.
 */
package com.sylario.tutuenglish.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.sylario.tutuenglish.R;

public class BottomNavBar extends BottomNavigationBar {



    /**
     * These four items become tabs 0 to 3 in this field order, which is the order they are added
     * in init.
     */
    public BottomNavigationItem practice;
    public BottomNavigationItem course;
    public BottomNavigationItem primarySchool;
    public BottomNavigationItem mine;

    /**
     * A bar made from code with no XML attributes; it goes through the chain so init still runs.
     */
    public BottomNavBar(Context context) {
        this(context,null);
    }

    public BottomNavBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The two shorter constructors end here, so init runs once, after the base bar is set up.
     */
    public BottomNavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // The icon given to the constructor shows when the tab is selected, and
        // setInactiveIconResource sets the icon for every other moment; the other three items
        // follow the same pattern.
        practice = new  BottomNavigationItem(R.drawable.ic_main_click, "课程")
                .setInactiveIconResource(R.drawable.ic_main)//不选中状态的icon
                .setActiveColorResource(R.color.colorPrimary)//选中状态的color
                .setInActiveColorResource(R.color.colorAccentGray);//不选中状态的color

         course =
                new BottomNavigationItem(R.drawable.ic_learn_click, "我的课程")
                        .setInactiveIconResource(R.drawable.ic_learn)//不选中状态的icon
                        .setActiveColorResource(R.color.colorPrimary)//选中状态的color
                        .setInActiveColorResource(R.color.colorAccentGray);//不选中状态的color

         primarySchool =
                new BottomNavigationItem(R.drawable.ic_primary_school_click, "小学教材")
                        .setInactiveIconResource(R.drawable.ic_primary_school)//不选中状态的icon
                        .setActiveColorResource(R.color.colorPrimary)//选中状态的color
                        .setInActiveColorResource(R.color.colorAccentGray);//不选中状态的color

         mine =
                new BottomNavigationItem(R.drawable.ic_mine_click, "我的")
                        .setInactiveIconResource(R.drawable.ic_mine)//不选中状态的icon
                        .setActiveColorResource(R.color.colorPrimary)//选中状态的color
                        .setInActiveColorResource(R.color.colorAccentGray);//不选中状态的color
        // Mode, background style and color are set before initialise, which builds the tab views
        // from these settings.
        setMode(BottomNavigationBar.MODE_FIXED);
        setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // The add order fixes the positions: practice 0, course 1, primarySchool 2, mine 3.
        // setFirstSelectedPosition(0) opens the bar on practice, and initialise comes last so that
        // every item and setting is in place.
        addItem(practice)
                .addItem(course)
                .addItem(primarySchool)
                .addItem(mine)
                .setFirstSelectedPosition(0)
                .initialise();
    }




}
