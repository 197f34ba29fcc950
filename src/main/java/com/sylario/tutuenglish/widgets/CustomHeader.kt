/*
 * Supplies a pull-to-refresh header for SmartRefreshLayout, made of an image and a state label
 * inflated from custom_header. While the user drags, onMoving steps the image through numbered
 * mipmap frames in proportion to the pull, and onStateChanged keeps the label in step with the
 * refresh state. On release, onReleased swaps the frames for the animated list_loading GIF that
 * initView preloads, and onFinish writes the outcome text.
 */
package com.sylario.tutuenglish.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.TuTuApplication
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

import kotlin.math.ceil

class CustomHeader : FrameLayout, RefreshHeader {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
        Glide.with(context).load(R.drawable.list_loading)
            .preload()
        LayoutInflater.from(context).inflate(R.layout.custom_header, this, true)
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun getView(): CustomHeader {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate makes the header move down together with the content instead of staying fixed
        // behind it.
        return SpinnerStyle.Translate
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        if (success) {
            findViewById<TextView>(R.id.state).text = "刷新完成"
        } else {
            findViewById<TextView>(R.id.state).text = "刷新失败"
        }
        // The returned 500 is the delay in milliseconds before the layout closes the header, which
        // keeps the finish text on screen for that long.
        return 500
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // Other states leave the label unchanged, so the previous text stays until one of these
        // three states arrives.
        when (newState) {
            RefreshState.PullDownToRefresh -> {
                findViewById<TextView>(R.id.state).text = "下拉刷新"
            }
            RefreshState.Refreshing -> {
                findViewById<TextView>(R.id.state).text = "刷新中..."
            }
            RefreshState.ReleaseToRefresh -> {
                findViewById<TextView>(R.id.state).text = "松开刷新"
            }
            else -> {
            }
        }
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        Glide.with(context)
            .asGif()
            .load(R.drawable.list_loading)
            .into(findViewById<ImageView>(R.id.img))
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        // Frames change only while the finger drags, so during the release animation the GIF set
        // in onReleased is left alone.
        if (isDragging) {
            // 拖动进度映射到 1..60 帧
            val num = ceil(percent * 60).toFloat().toInt().coerceAtLeast(1).coerceAtMost(60)

            // The frame id is resolved by name at runtime in the application's package, so
            // refresh_loading_1 through refresh_loading_60 all need to exist as mipmaps.
            val resID = resources.getIdentifier(
                "refresh_loading_${num}",
                "mipmap",
                TuTuApplication.tuTuApplication.packageName
            )
            findViewById<ImageView>(R.id.img).setImageResource(resID)
        }
    }
}
