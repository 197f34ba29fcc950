package com.sylario.tutuenglish.view.mine.my

import com.sylario.tutuenglish.data.course.Course

class ExchangeConfirmDismissLambda(private val fragment: MyFragment, private val type: Int, private val canReselect: Boolean, private val courseList: List<Course>, private val code: String) {

  /**
   * Only dismisses; type, canReselect, courseList and code stay unused here.
   */
  fun invoke() = fragment.exchangeConfirmDialog?.dismiss()
}
