package com.sylario.tutuenglish.view.mine.my

import com.sylario.tutuenglish.data.mine.UserLevel

internal class VipExchangeDismisser(private val fragment: MyFragment, private val level: UserLevel, private val code: String) {
	fun dismiss() {
		// Only closes the dialog; level and code go unused.
		fragment.vipExchangeDialog?.dismiss()
	}
}
