package com.sylario.tutuenglish.view.mine.my

import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.mine.ExchangeTag
import com.sylario.tutuenglish.view.main.MainActivity
import com.sylario.tutuenglish.widgets.BottomNavBar

/**
 * Closes the exchange dialog if one is showing, then switches the host's bottom bar to its first
 * tab; tag and icon are not used.
 */
internal inline fun MyFragment.tagExchangeSuccess(tag: ExchangeTag, icon: String) {
    exchangeTagDialog?.dismiss()
    (activity as MainActivity).findViewById<BottomNavBar>(R.id.bnb).selectTab(0)
}
