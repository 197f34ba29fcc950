/*
 * Close button of the VIP exchange dialog; it dismisses the dialog without calling exchangeVip, so
 * no exchange request is sent.
 */
package com.sylario.tutuenglish.view.mine.my

import android.view.View
import com.sylario.tutuenglish.data.mine.UserLevel
import kotlinx.coroutines.CoroutineScope

internal class VipCloseClickListener(private val fragment: MyFragment, private val level: UserLevel, private val code: String) : suspend CoroutineScope.(View?) -> Unit {
	override suspend fun invoke(scope: CoroutineScope, v: View?) {
		// Only closes the dialog; level and code go unused.
		fragment.vipExchangeDialog?.dismiss()
	}
}
