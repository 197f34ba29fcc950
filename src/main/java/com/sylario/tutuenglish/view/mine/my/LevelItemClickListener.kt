/*
 * Row click handler for the exchange level list. It reads the level from the adapter's own data,
 * so the position must index that list. It then hands the level to the callback supplied by
 * whoever opened the dialog.
 */
package com.sylario.tutuenglish.view.mine.my

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.adapter.mine.ExchangeLevelAdapter
import com.sylario.tutuenglish.data.mine.ExchangeCourse

internal class LevelItemClickListener(private val adapter: ExchangeLevelAdapter, private val fragment: MyFragment, private val type: Int, private val callback: (ExchangeCourse) -> Unit, private val course: ExchangeCourse?) : BaseQuickAdapter.OnItemClickListener {
	override fun onItemClick(baseAdapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
		// Dismisses before invoking the callback, so the callback may open another dialog.
		fragment.exchangeLevelDialog?.dismiss()
		// Passes the tapped item itself, not its position, to the callback.
		callback(adapter.data[position])
	}
}
