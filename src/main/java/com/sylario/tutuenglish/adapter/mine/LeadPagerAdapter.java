/*
 * Pages through an array of drawable resource ids, one stretched ImageView per page.
 * instantiateItem creates and adds a fresh ImageView and returns it as the page key, destroyItem
 * removes that same view, and isViewFromObject therefore matches by identity.
 */
package com.sylario.tutuenglish.adapter.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * @Description:导航页面
 */
public class LeadPagerAdapter extends PagerAdapter {

    private int[] mPicRes;

    private Context mContext;

    public LeadPagerAdapter(int[] picRes, Context context) {
        this.mPicRes = picRes;
        mContext = context;
    }

    @Override
    public int getCount() {
        // The page count is the array length, so an empty array gives a pager with no pages.
        return mPicRes.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int position1 = position;
        int resId = mPicRes[position1];
        ImageView view = new ImageView(mContext);
        container.addView(view);
        // FIT_XY stretches the picture to the view's bounds in both directions, ignoring its
        // aspect ratio.
        view.setScaleType(ImageView.ScaleType.FIT_XY);   //以屏幕为基准,进行适配
        view.setImageResource(resId);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
