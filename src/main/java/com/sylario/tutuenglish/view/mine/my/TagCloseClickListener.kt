/*
 * Close button of the exchange tag dialog; it dismisses through the fragment's nullable field and
 * leaves the host's selected tab as it is.
 */
package com.sylario.tutuenglish.view.mine.my

import android.view.View
import com.sylario.tutuenglish.data.mine.ExchangeTag
import kotlinx.coroutines.CoroutineScope

internal class TagCloseClickListener(private val fragment: MyFragment, private val tag: ExchangeTag, private val icon: String?) : suspend CoroutineScope.(View?) -> Unit {
	override suspend fun invoke(scope: CoroutineScope, v: View?) {
		// Only closes the dialog; tag and icon go unused.
		fragment.exchangeTagDialog?.dismiss()
	}
}
