/*
 * Gives each item of a RecyclerView a left margin and gives the last item a right margin too,
 * converting dp to pixels on every layout pass.
 */
package com.sylario.tutuenglish.util.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.sylario.common_library.utils.DisplayUtils

/**
 * Spacing for the horizontal module list: 15 dp before the first item and after the last, 10 dp
 * between items.
 */
class CourseItemDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Set for every item, so the first gets 15 dp and each later one a 10 dp gap before it.
        outRect.left = DisplayUtils.dp2px(context, if (position == 0) 15f else 10f)
        // A list with one item gives that item both the 15 dp left and the 15 dp right margin.
        if (position == state.itemCount - 1) outRect.right = DisplayUtils.dp2px(context, 15f)
    }
}
