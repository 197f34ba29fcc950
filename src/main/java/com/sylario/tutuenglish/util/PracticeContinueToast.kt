/*
 * Shows a short custom toast inflated from toast_practice_continue, with its container sized to
 * the full display width and 40 dp high.
 */
package com.sylario.tutuenglish.util

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.TuTuApplication

object PracticeContinueToast {

  fun show(context: Context) {
    val toastView = LayoutInflater
      .from(context)
      .inflate(R.layout.toast_practice_continue, null)
    val toast = Toast(context)
    val rl_container = toastView.findViewById<LinearLayout>(R.id.layout)
    //获取屏幕宽度
    val outMetrics = context.resources.displayMetrics
    val width = outMetrics.widthPixels
    // The width is in raw pixels from displayMetrics; the height is 40 dp passed through
    // DisplayUtils.dp2px with the application instance.
    val height = DisplayUtils.dp2px(TuTuApplication.tuTuApplication, 40f)
    //设置View的LayoutParams
    val params = FrameLayout.LayoutParams(width, height)
    rl_container.layoutParams = params
    toast.duration = Toast.LENGTH_SHORT
    toast.view = toastView
    // The fullscreen layout flag lets the toast view lay out as if no status bar were shown.
    toast.view.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    toast.show()
    toast.setGravity(Gravity.TOP, 0, 0)

  }
}
