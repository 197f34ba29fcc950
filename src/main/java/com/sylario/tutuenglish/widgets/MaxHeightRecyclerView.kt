/*
 * Caps a RecyclerView's height at a maxHeight read from its styleable, and measures it normally
 * when no positive cap is set.
 */
package com.sylario.tutuenglish.widgets

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import com.sylario.tutuenglish.R

class MaxHeightRecyclerView : RecyclerView {

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context, attrs)

    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initialize(context, attrs)
    }

    private var mMaxHeight = 0

    private fun initialize(context: Context, attrs: AttributeSet) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView)
        //从自定义属性获取最大高度
        mMaxHeight = array.getLayoutDimension(0, mMaxHeight)
        array.recycle()
    }
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // 根据maxheight的值，重新设置heightspec参数的值.
        if (mMaxHeight > 0) super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST)) else super.onMeasure(widthSpec, heightSpec)
    }


}
