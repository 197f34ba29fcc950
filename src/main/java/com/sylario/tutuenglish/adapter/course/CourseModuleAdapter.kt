/*
 * Shows a list of module names, drawing the row at index option with the select shape and every
 * other row with the cancel shape.
 */
package com.sylario.tutuenglish.adapter.course

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R

class CourseModuleAdapter(data: MutableList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_course_module, data) {

    /**
     * Index of the highlighted row, where 0 highlights the first row. Assigning it directly does
     * not redraw the list, but setModule does.
     */
    var option = 0
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_module, item)
        if (helper.adapterPosition == option) {
            helper.getView<TextView>(R.id.tv_module).setBackgroundResource(R.drawable.shape_module_select)
        } else {
            helper.getView<TextView>(R.id.tv_module).setBackgroundResource(R.drawable.shape_module_cancel)

        }


    }

    /**
     * Skips the redraw when the index is unchanged; otherwise it rebinds all rows so both the old
     * and the new highlight update.
     */
    fun setModule(option: Int) {
        if (option != this.option) {
            this.option = option
            notifyDataSetChanged()
        }
    }
}
