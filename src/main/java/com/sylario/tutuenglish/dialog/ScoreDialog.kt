/*
 * Shows a single result popup for a score that closes itself, choosing the text color and image by
 * score band and calling onHide after it closes. The dialog is kept in a shared field, so a call
 * made while one is already showing returns at once and does not call onHide.
 */
package com.sylario.tutuenglish.dialog

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.R

object ScoreDialog {
    private var dialog:AlertDialog? = null
    fun show(activity: Activity?, score: Int, onHide:()->Unit) {
        if(dialog?.isShowing == true) return
        if(activity == null) return
        val builder = AlertDialog.Builder(activity, R.style.dialog)
        val view = activity.layoutInflater.inflate(R.layout.dialog_score, null, false)
        view.findViewById<TextView>(R.id.score).apply {
            text = score.toString()
            // The bands are 0 to 59, 60 to 79, and everything else. For example, 75 gives the
            // second color and the good image, while 120 gives the third color and the excellent
            // image.
            setTextColor(when (score) {
                in 0..59 -> Color.parseColor("#426470")
                in 60..79 -> Color.parseColor("#A84B00")
                else -> Color.parseColor("#A87C00")
            })
        }
        val image = view.findViewById<ImageView>(R.id.image)
        image.setImageResource(when(score){
            in 0..59-> R.mipmap.try_again_dialog
            in 60..79-> R.mipmap.good_dialog
            else-> R.mipmap.excellent_dialog
        })
        builder.setView(view)
        dialog = builder.create()
        val SIZE = 270f
        dialog?.setOnShowListener {
            dialog?.window?.also {
                it.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
                // This full-screen layout is then narrowed to a 270 dp square by the attribute
                // change below.
                it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            }
            dialog?.window?.apply {
                val attr = attributes
                attr.width = DisplayUtils.dp2px(activity, SIZE)
                attr.height = DisplayUtils.dp2px(activity, SIZE)
                attributes = attr
            }
        }
        if(!activity.isFinishing){ dialog?.show() }
        // 延迟1.5秒关闭对话框
        val handler = Handler(activity.mainLooper)
        // Runs on the main thread 1500 ms later, and it dismisses the dialog and calls onHide even
        // when the finishing check skipped show().
        handler.postDelayed({
            dialog?.dismiss()
            onHide()
        }, 1500)
    }
}
