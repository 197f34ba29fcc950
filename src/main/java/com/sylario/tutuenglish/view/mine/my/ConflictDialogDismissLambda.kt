package com.sylario.tutuenglish.view.mine.my

import com.sylario.tutuenglish.data.course.Course

class ConflictDialogDismissLambda(private val fragment: MyFragment, private val courseList: List<Course>, private val code: String) {

  /**
   * Safe call leaves nothing to do when the conflict dialog was never created.
   */
  fun invoke() = fragment.conflictExchangeDialog?.dismiss()
}
