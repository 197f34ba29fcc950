/*
 * Click handler, run as a suspend lambda in a coroutine scope, that closes MyFragment's
 * exchange-code input dialog.
 */
package com.sylario.tutuenglish.view.mine.my

import android.view.View

import kotlinx.coroutines.CoroutineScope

internal class CloseClickListener(private val fragment: MyFragment) : suspend CoroutineScope.(View?) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, v: View?) {
    // Safe call: does nothing when no exchange dialog is showing.
    fragment.exchangeDialog?.dismiss()
}
}
