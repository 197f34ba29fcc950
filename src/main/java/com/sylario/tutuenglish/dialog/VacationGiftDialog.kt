/*
 * Shows one modal dialog at a time, tracked in a shared field so that show does nothing while a
 * dialog is visible. The type picks one of two layouts, and the confirm button runs the caller's
 * callback, then dismisses the dialog and clears the field.
 */
package com.sylario.tutuenglish.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.R
import org.jetbrains.anko.sdk27.coroutines.onClick

object VacationGiftDialog {

    /**
     * Passed as type to show; only 1 selects the first layout, and any other value selects the
     * second.
     */
    const val RULE=1
    const val GET_GIFT=2

    private var dialog: AlertDialog? = null

    fun show(context: Context, type: Int, content: String?, confirmText:String, confirm: () -> Unit) {
        if (null != dialog && dialog?.isShowing!!) {
            return
        }
        val builder = AlertDialog.Builder(context, R.style.dialog)
        val inflate = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflate.inflate(
            when(type) {
                1->R.layout.dialog_vacation_gift_1
                else->R.layout.dialog_vacation_gift_2
            }, null, false)

        // "#" in the content marks a line break
        view.findViewById<TextView>(R.id.content).apply {
            text=(content?: "").replace("#", "\n")
        }
        view.findViewById<TextView>(R.id.commit).apply {
            text=confirmText
            onClick {
                confirm()
                dialog!!.dismiss()
                // Clearing the field lets the next show call build a fresh dialog.
                dialog = null
            }
        }

        dialog = builder.setView(view)
            .create()

        dialog?.show()


        var params = dialog?.window?.attributes
        // Width is 270 dp converted to pixels; height follows the content.
        params?.width = DisplayUtils.dp2px(context, 270F)
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.setAttributes(params)
    }
}
