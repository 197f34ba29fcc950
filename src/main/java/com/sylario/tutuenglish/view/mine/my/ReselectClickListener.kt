/*
 * Lets the user answer the level question again from the confirm dialog. The question dialog opens
 * with the previous answer. Its result replaces the fragment's answer and recommended course, and
 * then the confirm dialog is rebuilt with reselection on.
 */
package com.sylario.tutuenglish.view.mine.my

import android.view.View
import com.sylario.tutuenglish.data.mine.ExchangeCourse
import com.sylario.tutuenglish.dialog.ExchangeCodeQuestionDialog
import kotlinx.coroutines.CoroutineScope

class ReselectClickListener(private val fragment: MyFragment, private val type: Int, private val canReselect: Boolean, private val courseList: List<ExchangeCourse>, private val code: String) : suspend CoroutineScope.(View?) -> Unit {

  override suspend fun invoke(scope: CoroutineScope, v: View?) {
    ExchangeCodeQuestionDialog.show(
        fragment.mContext,
        fragment.mPresenter!!.isNew,
        fragment.exchangeQuestion
    ) {
      fragment.exchangeConfirmDialog?.dismiss()
      // Answer is stored before chooseLevel so the reopened dialog shows it.
      fragment.exchangeQuestion = it
      // recommendCourse is overwritten even with null, in which case the level list later tags no
      // row.
      fragment.recommendCourse =
          fragment.mPresenter!!.chooseLevel(type, it)

      // Dialog is rebuilt with at most one recommended course, or an empty list when chooseLevel
      // gives null.
      fragment.showExchangeConfirmDialog(
          code, type, fragment.recommendCourse?.let { listOf(it) } ?: listOf(), true)
    }
  }
}
