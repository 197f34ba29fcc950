/*
 * Close button of the exchange confirm dialog; it takes the same values as ReselectClickListener
 * but leaves the fragment's exchangeCourse and exchangeQuestion as they were.
 */
package com.sylario.tutuenglish.view.mine.my

import android.view.View
import com.sylario.tutuenglish.data.mine.ExchangeCourse
import kotlinx.coroutines.CoroutineScope

class ConfirmCloseClickListener(private val fragment: MyFragment, private val type: Int, private val canReselect: Boolean, private val courseList: List<ExchangeCourse>, private val code: String) : suspend CoroutineScope.(View?) -> Unit {

  /**
   * Only dismisses; type, canReselect, courseList and code stay unused here.
   */
  override suspend fun invoke(scope: CoroutineScope, v: View?) { fragment.exchangeConfirmDialog?.dismiss() }
}
