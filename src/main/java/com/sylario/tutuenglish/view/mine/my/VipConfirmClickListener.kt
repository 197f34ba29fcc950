/*
 * Confirm button of the VIP exchange dialog. It closes the dialog and asks the presenter to
 * exchange the code for the given level. In the presenter's callback it opens PayResultActivity
 * with the payResult passed in and isExchange set to true.
 */
package com.sylario.tutuenglish.view.mine.my

import android.view.View
import com.sylario.tutuenglish.data.mine.UserLevel
import com.sylario.tutuenglish.data.pay.PayResult
import com.sylario.tutuenglish.view.pay.payResult.PayResultActivity

import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.startActivity

internal class VipConfirmClickListener(private val payResult: PayResult, private val fragment: MyFragment, private val level: UserLevel, private val code: String) : suspend CoroutineScope.(View?) -> Unit {
	override suspend fun invoke(scope: CoroutineScope, v: View?) {
		fragment.vipExchangeDialog?.dismiss()
		// The result screen opens only from the exchangeVip callback, after the dialog is already
		// closed.
		fragment.mPresenter!!.exchangeVip(level, code) { fragment.requireActivity().startActivity<PayResultActivity>("payResult" to payResult, "isExchange" to true) }
	}
}
