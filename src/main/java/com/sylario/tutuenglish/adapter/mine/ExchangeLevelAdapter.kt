/*
 * Shows each exchange course only as its name written on a button-style row.
 */
package com.sylario.tutuenglish.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.mine.ExchangeCourse

class ExchangeLevelAdapter(data: MutableList<ExchangeCourse>) : BaseQuickAdapter<ExchangeCourse, BaseViewHolder>(R.layout.item_exchange_level, data) {

    override fun convert(helper: BaseViewHolder, item: ExchangeCourse) {
        helper.setText(R.id.button, item.name)
    }
}
