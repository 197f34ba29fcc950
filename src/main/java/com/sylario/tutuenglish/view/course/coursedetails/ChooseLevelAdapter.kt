/*
 * Lists the course levels as selectable rows. The row whose position equals the activity's shared
 * index gets the highlighted background. Tapping a row moves that index and redraws the whole
 * list, so only one row stays highlighted.
 */
package com.sylario.tutuenglish.view.course.coursedetails

import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.course.CourseDetail
import com.sylario.tutuenglish.data.course.CourseLevel

class ChooseLevelAdapter(private val activity: CourseDetailsActivity, private val course: CourseDetail, layoutResId: Int, data: List<CourseLevel>?) :
    BaseQuickAdapter<CourseLevel, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: CourseLevel) {
        // A row's position comes from data.indexOf(item), which returns the first element equal to
        // the item.
        helper.getView<LinearLayout>(R.id.root).setBackgroundResource(if(activity.index == data.indexOf(item)) R.drawable.background_ffd544_10 else R.drawable.background_ffffff_10)
        helper.setText(R.id.name, item.bookName)
        helper.setText(R.id.info, item.copyWriter)
        helper.getView<View>(R.id.root).setOnClickListener {
            activity.index = data.indexOf(item)
            // notifyDataSetChanged rebinds every row, so the old selection loses its highlight.
            // For example, tapping row 2 while index is 0 sets index to 2 and repaints both rows.
            notifyDataSetChanged()
        }
    }
}
