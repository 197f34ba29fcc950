/*
 * Binds each purchased Course to a row of the order list: its title, purchase time, amount,
 * validity window, cover image, a study-status label and an optional jump button. The validity
 * window and status come from the course's not-yet-ordered package entries: the first entry's
 * begin string and the last entry's end string. When those are missing, the validity window falls
 * back to the course's own timestamp fields. A span of about 80 years or more is shown as
 * permanent instead of an end date. The status text and button visibility are written on every
 * bind, so a recycled row never keeps another item's values.
 */
package com.sylario.tutuenglish.adapter.course

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.course.Course
import com.sylario.tutuenglish.util.DateUtils
import com.sylario.tutuenglish.util.app.CommonUtils
import com.flyco.roundview.RoundTextView

import java.text.SimpleDateFormat

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import org.jetbrains.anko.sdk27.coroutines.onClick

class BuyCourseAdapter(data: List<Course>?) :
    BaseQuickAdapter<Course, BaseViewHolder>(R.layout.item_buy_course, data) {
    // 80年
    private val maxTime = 2522880000000
    /**
     * The pattern must match the package entries' beginAt and endAt strings exactly, otherwise
     * parse throws ParseException.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    override fun convert(helper: BaseViewHolder, item: Course) {
        // The package description wins over the book name whenever it is non-empty, and buyAt is
        // formatted down to the second.
        helper.setText(
            R.id.tv_title,
            if (item.pkgDesc.isNullOrEmpty()) item.bookName else item.pkgDesc
        ).setText(
            R.id.tv_time,
            DateUtils.stampToDate(item.buyAt, "yyyy-MM-dd HH:mm:ss")
        )
        // Redemption orders are matched by substring and show the buyType text itself instead of a
        // price.
        if (item.buyType != null && item.buyType!!.contains("兑换")) {
            helper.setText(R.id.tv_amount, item.buyType)
        } else {
            helper.setText(
                R.id.tv_amount,
                "付款总额￥ " + CommonUtils.toMoneyFloat(item.orderAmount.toString())
            )
        }
        // Only entries not yet ordered count, and their list order is trusted as is: the first
        // gives the start and the last gives the end, with no sorting.
        val list = item.pkgOrderCourse.filter { !it.isHasOrdered } // 过滤掉已下单的课程
        if (list.isNotEmpty() && list.first().beginAt != null && list.last().endAt != null) {
            // Both strings lose their last three characters (the seconds), and only the four-digit
            // years are compared: begin 2020 with end 2099 differs by 79, so the date shows, while
            // end 2100 gives 80 and shows permanent.
            helper.setText(
                R.id.tv_course_time,
                "开课时间：${list.first().beginAt!!.substring(
                    0,
                    list.first().beginAt!!.length - 3
                )}\n过期时间：${if (list.last().endAt!!.substring(
                        0,
                        4
                    ).toInt() - list.first().beginAt!!.substring(0, 4).toInt() < 80
                ) {
                    list.last().endAt!!.substring(0, list.last().endAt!!.length - 3)
                } else {
                    "永久"
                }}"
            )
        } else if (item.beginAt != null && item.endAt != null) {
            // Here beginAt and endAt are millisecond timestamps held in strings; a span up to and
            // including maxTime prints the end date, and anything longer shows permanent.
            helper.setText(
                R.id.tv_course_time,
                "开课时间：${DateUtils.stampToDate(
                    item.beginAt,
                    "yyyy-MM-dd HH:mm"
                )}\n过期时间：${if (item.endAt!!.toLong() - item.beginAt!!.toLong() <= maxTime) {
                    DateUtils.stampToDate(
                        item.endAt,
                        "yyyy-MM-dd HH:mm"
                    )
                } else {
                    "永久"
                }
                }"
            )
        }
        // 加载图片
        Glide.with(mContext)
            .load(item.icon)
            .error(R.drawable.ic_course_error)
            .transforms(
                CenterCrop(),
                RoundedCornersTransformation(
                    DisplayUtils.dp2px(mContext, 10f),
                    0,
                    RoundedCornersTransformation.CornerType.ALL
                )
            )
            .into(helper.getView<ImageView>(R.id.iv_course))

        // 未开课，结课都是两个节点
        if (list.isNotEmpty() && list.first().beginAt != null && list.last().endAt != null) {
            // Status text is cleared when the list is empty or its times are missing, so a
            // recycled row does not keep the previous item's status.
            val currentTime = System.currentTimeMillis()
            var status: String
            // Each comparison uses the current wall clock: before the first begin means not
            // started, after the last end means finished, and anything else means in progress,
            // with the color set alongside the text.
            if (currentTime < sdf.parse(list.first().beginAt).time) {
                status = "未开课"
                helper.getView<TextView>(R.id.tv_status)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_FF9D))
            } else if (currentTime > sdf.parse(list.last().endAt).time) {
                status = "已结课"
                helper.getView<TextView>(R.id.tv_status)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.textColorSubTitle))
            } else {
                status = "学习中"
                helper.getView<TextView>(R.id.tv_status)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.colorAccentGreen))
            }
            helper.setText(R.id.tv_status, status)
        } else {
            helper.setText(R.id.tv_status, "")
        }

        /*
        * 跳转按钮，没有链接则隐藏
        */
        if (TextUtils.isEmpty(item.linkClass)) {
            // The button is hidden when linkClass is null or empty and shown otherwise, so a
            // recycled row always gets the right state.
            helper.getView<RoundTextView>(R.id.rtv_btn).visibility = View.GONE
        } else {
            helper.getView<RoundTextView>(R.id.rtv_btn).visibility = View.VISIBLE
        }
        // The listener is attached on every bind, so the button always navigates with the current
        // item's linkClass.
        helper.getView<RoundTextView>(R.id.rtv_btn).onClick {
            CommonUtils.bannerGoTO(item.linkClass,mContext)
        }
    }

}
