/*
 * Shows a picture with right or wrong marks drawn over it. The constructors chain to init, which
 * inflates layout_custom_iv into this layout and finds the main image and three mark images.
 * Callers put the picture in through getIv, then switch the marks with setAllGone, setRedShow or
 * setGreenShow.
 */
package com.sylario.tutuenglish.widgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sylario.tutuenglish.R;

/**
 * 带对错状态标记的图片控件
 */
public class CustomImageView extends ConstraintLayout {

    private Context mContext;
    private ImageView iv_green;

    public CustomImageView(Context context) {
        this(context,null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr){
        mContext = context;
        // Passing this as the parent attaches the inflated views as children, so the findViewById
        // calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_iv,this);
        iv = findViewById(R.id.iv);
        iv_right = findViewById(R.id.iv_right);
        iv_green = findViewById(R.id.iv_green);
        iv_red = findViewById(R.id.iv_red);
    }



    private  ImageView iv;
    private  ImageView iv_right;
    private ImageView iv_red;

    public ImageView getIv() {
        return iv;
    }
    /**
     * Hides only the three marks; the main image from getIv stays as it is.
     */
    public void setAllGone(){
        iv_right.setVisibility(GONE);
        iv_red.setVisibility(GONE);
        iv_green.setVisibility(GONE);
    }

    /**
     * 设置错误状态
     */
    public void setRedShow(){
        // The other marks are hidden first, so only the red mark is left.
        iv_right.setVisibility(GONE);
        iv_green.setVisibility(GONE);
        iv_red.setVisibility(VISIBLE );

        // The fade runs alpha 0, then 1, then 0 over 2000 ms, so at the end iv_red is still
        // VISIBLE but fully transparent.
        AnimatorSet animSet = new AnimatorSet();
        //alpha，透明度动画（渐变） 0->1 ->0
        ObjectAnimator fadeInOut = ObjectAnimator.ofFloat(iv_red, "alpha", 0f, 1f, 0f);
        animSet.playTogether(fadeInOut);//播放动画
        animSet.setDuration(2000).start();//执行时间2s
    }

    /**
     * 设置绿色正确状态
     */
    public void setGreenShow(){
        // The right state shows two marks at once, iv_right and iv_green, and runs no animation,
        // unlike the red state.
        iv_right.setVisibility(VISIBLE);
        iv_red.setVisibility(GONE);
        iv_green.setVisibility(VISIBLE);
    }
}
