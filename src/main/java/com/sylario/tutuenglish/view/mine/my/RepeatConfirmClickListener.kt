/*
 * Confirms a set-meal exchange after the conflict dialog has listed overlapping courses. It
 * repeats the bindSetMealExchangeCourse call used by ConfirmClickListener with the same code,
 * answer and course, adding a trailing true argument. On success it opens the result screen.
 */
package com.sylario.tutuenglish.view.mine.my

import android.view.View
import android.widget.Button
import com.sylario.tutuenglish.view.pay.coursePayResult.CoursePayResultActivity
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.startActivity

class RepeatConfirmClickListener(private val confirm: Button, private val fragment: MyFragment, private val courseList: List<String>, private val code: String) : suspend CoroutineScope.(View?) -> Unit {

  override suspend fun invoke(scope: CoroutineScope, v: View?) {
    // Disabled before the request so repeated taps cannot send the exchange twice; only the
    // failure callback re-enables it.
    confirm.isEnabled = false
    // exchangeCourse!! relies on the level chosen earlier still being set on the fragment.
    fragment.mPresenter!!.bindSetMealExchangeCourse(
        code, fragment.exchangeQuestion, fragment.exchangeCourse!!, { list ->
      fragment.conflictExchangeDialog?.dismiss()
      // Result screen gets the returned list, not the constructor's courseList.
      fragment.requireActivity().startActivity<CoursePayResultActivity>(
          "isSuccess" to true,
          "courseList" to list
      )
    }, {
      confirm.isEnabled = true
      // A null error re-enables the button without a toast.
      it?.let { it1 -> fragment.toast(it1.message) }
    },
        true
    )
  }
}
