/*
 * Binds each textbook in the left-hand learning list to one row, filling in its name, a progress
 * bar with a matching "课程进度N%" label, an optional start-date line, a main-course flag and a cover
 * image. Every visibility is set in both branches, because recycled rows keep whatever earlier
 * items left behind.
 */
package com.sylario.tutuenglish.adapter.learn

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.learn.LearnLeftBook

class LearnLeftBookAdapter(data: MutableList<LearnLeftBook>?) : BaseQuickAdapter<LearnLeftBook, BaseViewHolder>(R.layout.item_learn_left, data) {

    override fun convert(helper: BaseViewHolder, item: LearnLeftBook) {
        helper.setText(R.id.tv_course_left_name, item.textBookName)
                .setText(R.id.tv_course_left_schedule, "课程进度${item.schedule}%")
        val pbCourseLeftSchedule = helper.getView<ProgressBar>(R.id.pb_course_left_schedule)
        pbCourseLeftSchedule.progress = item.schedule
        // In this library setGone(id, true) makes the view visible, so only the row at layout
        // position 0 shows the status view.
        if (helper.layoutPosition == 0) {
            helper.setGone(R.id.status, true)
        } else {
            helper.setGone(R.id.status, false)
        }
        // When endAt is null the whole time line is hidden; otherwise the date part of beginAt is
        // shown.
        if (item.endAt == null) {
            val tvCourseLeftTime = helper.getView<TextView>(R.id.tv_course_left_time)
            tvCourseLeftTime.visibility = View.GONE
        } else {
            val tvCourseLeftTime = helper.getView<TextView>(R.id.tv_course_left_time)
            tvCourseLeftTime.visibility = View.VISIBLE
            // Keeps the text before the first space and swaps dashes for dots, so a value shaped
            // like "yyyy-MM-dd HH:mm:ss" becomes "yyyy.MM.dd".
            helper.setText(R.id.tv_course_left_time, "开课时间 ${item.beginAt.split(" ")[0].replace("-", ".")}")
        }
        if(item.mainCourse){
            val mainCourse = helper.getView<ImageView>(R.id.iv_flag)
            mainCourse.visibility =View.VISIBLE
        }else{
            val mainCourse = helper.getView<ImageView>(R.id.iv_flag)
            mainCourse.visibility =View.GONE
        }

        Glide.with(mContext)
                .load(item.textBookIcon)
                .error(R.drawable.ic_course_error)
                .into(helper.getView<ImageView>(R.id.iv_course_left))
    }
}
