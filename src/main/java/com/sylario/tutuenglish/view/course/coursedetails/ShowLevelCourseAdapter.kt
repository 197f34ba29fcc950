/*
 * A list adapter for course packages. convert binds each row: background, price, per-lesson price,
 * description, tips and tag. A click stores the row's position in activity.index and rebinds every
 * row, so the selected row is highlighted. It then passes the matching entry of courses to choose,
 * which subclasses override to route the selection.
 */
package com.sylario.tutuenglish.view.course.coursedetails

import android.graphics.Paint
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.course.Course

open class ShowLevelCourseAdapter(private val activity: CourseDetailsActivity, private val courses: List<Course>, layoutResId: Int, data: List<Course>?) :
    BaseQuickAdapter<Course, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: Course) {
        // Every row shows ll1 and hides ll2.
        helper.setGone(R.id.ll1, false)
        helper.setGone(R.id.ll2, true)
        // Selection outranks the ordered state: a row that is both selected and ordered shows the
        // yellow background.
        helper.getView<FrameLayout>(R.id.root).setBackgroundResource(if(activity.index == data.indexOf(item)) R.drawable.background_ffd544_10 else if(item.isHasOrdered) R.drawable.background_eeeeee_10 else R.drawable.background_ffffff_10)
        // The purchased marker shows only on ordered packages.
        helper.setGone(R.id.has_buy, item.isHasOrdered)
        // salePrice is in hundredths, so 1990 becomes 19.90 after the division.
        val f =  item.salePrice.toFloat() / 100
        // "%.02f" always prints two decimals; for example, 1990 / 100 prints "19.90".
        helper.setText(R.id.price2, String.format("%.02f", f))
        val f2 =  item.pricePerPart
        // pricePerPart is printed as stored with two decimals, without the divide by 100 used for
        // salePrice.
        helper.setText(R.id.average_price, "￥${String.format("%.02f", f2)}/课")
        // tv1 gets the description and tv2 the tips, and tv2's strikethrough is set just below.
        helper.setText(R.id.tv1, item.pkgDesc)
        helper.setText(R.id.tv2, item.pkgTips)
        if (item.isUnderline) {
            val tv = helper.getView<TextView>(R.id.tv2)
            val textPaint = tv.paint
            // Assigning flags replaces every paint flag rather than adding one; the else branch
            // resets them because views are recycled between rows.
            textPaint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            val tv = helper.getView<TextView>(R.id.tv2)
            val textPaint = tv.paint
            textPaint.flags = 0
        }
        helper.getView<FrameLayout>(R.id.root).setOnClickListener {
            // Ordered packages cannot be selected, so tapping them keeps the current choice.
            if (!item.isHasOrdered) {
                activity.index = data.indexOf(item)
                // Rebinding every row removes the highlight from the previously selected row.
                notifyDataSetChanged()
                // courses is indexed by a position taken from data, so both lists must keep the
                // same order.
                choose(courses[activity.index])
            }
        }
        // The tag shows only for special packages not yet ordered; its text is set even when
        // hidden.
        helper.setGone(R.id.tag, item.isSpecialTag && !item.isHasOrdered)
        helper.setText(R.id.tag, item.copyWriter)
    }

    /**
     * The base adapter sends the choice to chooseCourseTwo; ShowTypeOneCourseAdapter overrides
     * this to use chooseCourseOne.
     */
    protected open fun choose(course: Course) = activity.chooseCourseTwo(course)
}
