package com.sylario.tutuenglish.view.mine.my

import com.sylario.tutuenglish.data.mine.ExchangeTag

internal class TagExchangeDismisser(private val fragment: MyFragment, private val tag: ExchangeTag, private val icon: String) {
	fun dismiss() {
		// Only closes the dialog; tag and icon go unused.
		fragment.exchangeTagDialog?.dismiss()
	}
}
