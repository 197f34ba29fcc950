/*
 * Opens the level dialog from the exchange confirm dialog and, once a level comes back, updates
 * that dialog in place. It stores the choice on the fragment, rewrites the header when reselection
 * is on, fills the list with the matching book sets and unlocks confirm. The fragment's
 * exchangeCourse is both passed in as the current pick and overwritten by the callback.
 */
package com.sylario.tutuenglish.view.mine.my

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sylario.tutuenglish.adapter.mine.ExchangeCourseAdapter
import com.sylario.tutuenglish.data.mine.ExchangeCourse

import kotlinx.coroutines.CoroutineScope

internal class ExchangeClickListener(
    private val title: TextView,
    private val txt: TextView,
    private val rv: RecyclerView,
    private val confirm: Button,
    private val fragment: MyFragment,
    private val type: Int,
    private val canReselect: Boolean,
    private val courseList: List<ExchangeCourse>,
    private val code: String,
) : suspend CoroutineScope.(View?) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, v: View?) {
    fragment.showExchangeLevelDialog(
        type,
        fragment.exchangeCourse
    ) {
        fragment.exchangeCourse = it
        if (canReselect) {
            title.visibility = View.GONE
            txt.text = "您已自主选择课程:"
        }
        // Types 1 and 2 show the chosen course itself as a one-row list.
        val bookSets = if (type == 1 || type == 2) {
            listOf(fragment.exchangeCourse!!)
        } else {
            // Types 3 and 4 expand the chosen start book into its book sets; first() throws if no
            // course in beginsCourseList has a matching startBookId.
            fragment.mPresenter!!.beginsCourseList.first { course -> course.startBookId == fragment.exchangeCourse!!.id }.bookSets
        }

        // Reselection in the adapter is allowed only while the choice still equals the recommended
        // course.
        val isAllowReselect = fragment.recommendCourse == fragment.exchangeCourse
        // A new adapter over a mutable copy replaces the old one, so rows from an earlier pick are
        // dropped.
        rv.adapter = ExchangeCourseAdapter(bookSets.toMutableList(), isAllowReselect)

        // Confirm stays disabled until a level has been picked here.
        confirm.isEnabled = true
    }
}
}
