/*
 * Highlights rows in the exchange level list: the row equal to the passed course gets its button
 * selected, and the fragment's recommendCourse row shows its tag. Both rows are found with
 * indexOf, which uses equals, so the two marks may land on the same row.
 */
package com.sylario.tutuenglish.view.mine.my

import android.view.View

import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.adapter.mine.ExchangeLevelAdapter
import com.sylario.tutuenglish.data.mine.ExchangeCourse

internal class LevelPostRunnable(private val adapter: ExchangeLevelAdapter, private val fragment: MyFragment, private val type: Int, private val callback: (ExchangeCourse) -> Unit, private val course: ExchangeCourse?) : Runnable {
	override fun run() {
		// Runs as a Runnable so rows exist; getViewByPosition returns null for rows not laid out,
		// which are skipped.
		course?.let { adapter.getViewByPosition(adapter.data.indexOf(it), R.id.button)?.isSelected = true }
		// Marks the recommended course with its tag; unmatched items give index -1 and no view.
		fragment.recommendCourse?.let { adapter.getViewByPosition(adapter.data.indexOf(it), R.id.tag)?.visibility = View.VISIBLE }
	}
}
