/*
 * Final confirm step of the course exchange: it logs a tracking event, locks the button, binds the
 * code to the fragment's chosen course through the presenter, and opens CoursePayResultActivity
 * with isSuccess true on success. Both bindings read exchangeQuestion and exchangeCourse from the
 * fragment, so a level must have been picked before this runs.
 */
package com.sylario.tutuenglish.view.mine.my

import android.view.View
import android.widget.Button

import com.sylario.tutuenglish.data.Result
import com.sylario.tutuenglish.data.mine.ExchangeCourse
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.view.pay.coursePayResult.CoursePayResultActivity

import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.startActivity

internal class ConfirmClickListener(
    private val confirm: Button,
    private val fragment: MyFragment,
    private val type: Int,
    private val canReselect: Boolean,
    private val courseList: List<ExchangeCourse>,
    private val code: String,
) : suspend CoroutineScope.(View?) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, v: View?) {
    CommonUtils.buryCommonEvent(
        fragment.mContext,
        "ClassExchange_ExchangePopup_Button_View"
    )
    // Disabled before the request so repeated taps cannot send a second exchange; each failure
    // path enables it again.
    confirm.isEnabled = false
    // Only types 3 and 4 take the set-meal binding, whose failure carries a full Result; any other
    // type, such as 1 or 2, uses the single-course binding with a plain message.
    if (type == 3 || type == 4) {
        fragment.mPresenter!!.bindSetMealExchangeCourse(code, fragment.exchangeQuestion, fragment.exchangeCourse!!, {
            // Success closes the confirm dialog before the result screen starts; the set-meal
            // reply is passed on as the course list unchanged.
            fragment.exchangeConfirmDialog?.dismiss()
            fragment.requireActivity().startActivity<CoursePayResultActivity>(
                "isSuccess" to true,
                "courseList" to it
            )
        }, fun(it: Result<Any>?) {
            confirm.isEnabled = true
            it?.let {
                // Code -999 means the bundle overlaps courses already owned; data is cast to the
                // list of names, which throws if it is not one.
                if (it.code == -999) {
                    fragment.exchangeConfirmDialog?.dismiss()
                    fragment.showCourseRepeatDialog(code, it.data!! as List<String>)
                } else {
                    // Any other code shows the server message as a toast, and a null result only
                    // re-enables the button.
                    fragment.toast(it.message)
                }
            }
        })
    } else {
        fragment.mPresenter!!.bindExchangeCourse(code, fragment.exchangeQuestion, fragment.exchangeCourse!!, {
            fragment.exchangeConfirmDialog?.dismiss()
            // Single exchange returns one course, wrapped in a list so the result screen gets the
            // same extra shape as the bundle path.
            fragment.requireActivity().startActivity<CoursePayResultActivity>(
                "isSuccess" to true,
                "courseList" to listOf(it)
            )
        }, fun(it: String?) {
            confirm.isEnabled = true
            it?.let { fragment.toast(it) }
        })
    }
}
}
