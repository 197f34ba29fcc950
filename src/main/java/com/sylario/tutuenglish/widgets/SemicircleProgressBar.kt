/*
 * Draws an upper half-ring gauge as a track arc with a progress arc over it, both stroked with
 * round caps on the same rectangle. setProgress stores a value that onDraw clamps to 0..100 and
 * turns into a sweep of 1.8 degrees per point.
 */
package com.sylario.tutuenglish.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.sylario.common_library.utils.DisplayUtils

class SemicircleProgressBar : View {
    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }

    private lateinit var paint1: Paint
    private lateinit var paint2: Paint
    private var stroke = 0f
    private var oval: RectF? = null

    //初始化两个画笔，paint1为进度画笔
    private fun init() {
        // The 8dp stroke is shared by both paints and also sets how far the arc rectangle is
        // inset.
        stroke = DisplayUtils.dp2px(context, 8F).toFloat()
        paint1 = Paint()
        paint1.isAntiAlias = true
        paint1.color = Color.parseColor("#FF9D03")
        paint1.strokeWidth = stroke
        paint1.strokeCap = Paint.Cap.ROUND
        paint1.style = Paint.Style.STROKE
        paint2 = Paint()
        paint2.isAntiAlias = true
        paint2.color = Color.parseColor("#E3E3E3")
        paint2.strokeWidth = stroke
        paint2.strokeCap = Paint.Cap.ROUND
        paint2.style = Paint.Style.STROKE
    }

    private var mProgress = 0

    fun setProgress(progress: Int) {
        mProgress = progress
        requestLayout()
        // requestLayout alone does not redraw when the size is unchanged.
        invalidate()
    }

    /**
     * Arcs start at -180 degrees, the left end, and sweep clockwise over the top; for example,
     * progress 50 sweeps 90 degrees and ends at the top.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The clamp writes back to mProgress, so setProgress(150) is held as 100 from the next
        // draw on.
        if (mProgress < 0) {
            mProgress = 0
        } else if (mProgress > 100) {
            mProgress = 100
        }
        if (oval == null) {
            // Insetting by half the stroke keeps the whole stroke inside the view; the rectangle
            // comes from the size at the first draw and is reused afterwards.
            oval = RectF(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        }
        //画出背景
        canvas?.drawArc(oval!!, -180f, 180f, false, paint2)
        //画出进度
        canvas?.drawArc(oval!!, -180f, 1.8f * mProgress, false, paint1)
    }
}
