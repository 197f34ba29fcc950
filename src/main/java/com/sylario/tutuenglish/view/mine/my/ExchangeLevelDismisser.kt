package com.sylario.tutuenglish.view.mine.my

import com.sylario.tutuenglish.data.mine.ExchangeCourse

internal class ExchangeLevelDismisser(private val fragment: MyFragment, private val type: Int, private val callback: (Any?) -> Unit, private val course: ExchangeCourse?) {
	fun dismiss() {
		// Closes the level dialog only; the callback is never invoked here.
		fragment.exchangeLevelDialog?.dismiss()
	}
}
