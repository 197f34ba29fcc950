/*
 * Close button of the course-conflict dialog shown when a set-meal exchange reports overlap; it
 * only dismisses, and no exchange request is sent.
 */
package com.sylario.tutuenglish.view.mine.my

import android.view.View
import kotlinx.coroutines.CoroutineScope

class RepeatCloseClickListener(private val fragment: MyFragment, private val courseList: List<String>, private val code: String) : suspend CoroutineScope.(View?) -> Unit {

  /**
   * Safe call leaves nothing to do when the conflict dialog was never created.
   */
  override suspend fun invoke(scope: CoroutineScope, v: View?) { fragment.conflictExchangeDialog?.dismiss() }
}
