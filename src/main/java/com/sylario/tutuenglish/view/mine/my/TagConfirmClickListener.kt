/*
 * Confirm button of the exchange tag dialog. It relies on the fragment being hosted by
 * MainActivity, whose layout must hold a BottomNavBar with id bnb.
 */
package com.sylario.tutuenglish.view.mine.my

import android.view.View
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.mine.ExchangeTag
import com.sylario.tutuenglish.view.main.MainActivity
import com.sylario.tutuenglish.widgets.BottomNavBar
import kotlinx.coroutines.CoroutineScope

/**
 * Closes the exchange dialog if one is showing, then switches the host's bottom bar to its first
 * tab; tag and icon are not used.
 */
internal class TagConfirmClickListener(private val fragment: MyFragment, private val tag: ExchangeTag, private val icon: String?) : suspend CoroutineScope.(View?) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, v: View?) {
    fragment.exchangeTagDialog?.dismiss()
    (fragment.activity as MainActivity).findViewById<BottomNavBar>(R.id.bnb).selectTab(0)
}
}
