/*
 * Lists the courses of an exchange, each with its icon, name, start date and end date; the end
 * date reads "永久" when the span is too long to be a real limit. When showRecommend is set, only
 * the first course also shows the diamond view.
 */
package com.sylario.tutuenglish.adapter.mine

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.mine.ExchangeCourse

import java.text.SimpleDateFormat
import java.util.Date

class ExchangeCourseAdapter(data: MutableList<ExchangeCourse>, private val showRecommend: Boolean) :
    BaseQuickAdapter<ExchangeCourse, BaseViewHolder>(R.layout.item_exchange_confirm_course, data) {
    /**
     * 最大的持续时间（80年），超过即视为永久
     */
    private val maxTime = 2522880000000L

    /**
     * Shared by every row; dates come out as "yyyy.MM.dd" in the default locale.
     */
    private val sdf = SimpleDateFormat("yyyy.MM.dd")
    override fun convert(helper: BaseViewHolder, item: ExchangeCourse) {
        Glide.with(mContext)
            .load(item.icon)
            .error(R.mipmap.part_error)
            .into(helper.getView<ImageView>(R.id.image))
        helper.setText(R.id.level, item.name)
        helper.setText(R.id.startTime, "开课时间： ${sdf.format(Date(item.beginDate))}")
        // Both dates are epoch milliseconds. A course lasting 100 years is past the 80-year limit
        // and shows "永久", while one lasting a year shows its formatted end date.
        helper.setText(
            R.id.endTime, "到期时间： ${if (item.endDate - item.beginDate > maxTime) {
                "永久"
            } else {
                sdf.format(Date(item.endDate))
            }}"
        )
        // Uses the item's index in the data, not the view's position, to find the first course.
        helper.setGone(R.id.diamond, showRecommend && data.indexOf(item) == 0)
    }
}
