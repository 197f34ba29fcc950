/*
 * Close button of the exchange level dialog; it takes the same values as LevelItemClickListener,
 * yet a close leaves fragment.exchangeCourse and the confirm dialog untouched.
 */
package com.sylario.tutuenglish.view.mine.my

import android.view.View
import com.sylario.tutuenglish.data.mine.ExchangeCourse
import kotlinx.coroutines.CoroutineScope

internal class LevelCloseClickListener(private val fragment: MyFragment, private val type: Int, private val callback: (ExchangeCourse) -> Unit, private val course: ExchangeCourse?) : suspend CoroutineScope.(View?) -> Unit {
	override suspend fun invoke(scope: CoroutineScope, v: View?) {
		// Closes the level dialog only; the callback is never invoked here.
		fragment.exchangeLevelDialog?.dismiss()
	}
}
