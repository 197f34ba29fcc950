package com.sylario.tutuenglish.view.mine.my

import com.sylario.tutuenglish.data.course.Course
import com.sylario.tutuenglish.dialog.ExchangeCodeQuestionDialog

class ExchangeConfirmShowLambda(private val fragment: MyFragment, private val type: Int, private val canReselect: Boolean, private val courseList: List<Course>, private val code: String) {

  fun invoke() {
    ExchangeCodeQuestionDialog.show(
        fragment.mContext,
        fragment.mPresenter!!.isNew(),
        fragment.exchangeQuestion
    ) {
      fragment.exchangeConfirmDialog?.dismiss()
      // Answer is stored before chooseLevel so the reopened dialog shows it.
      fragment.exchangeQuestion = it
      fragment.recommendCourse =
          fragment.mPresenter!!.chooseLevel(type, it)

      // Dialog is rebuilt with at most one recommended course, or an empty list when chooseLevel
      // gives null.
      fragment.showExchangeConfirmDialog(
          code, type, fragment.recommendCourse?.let { listOf(it) } ?: listOf(), true)
    }
  }
}
