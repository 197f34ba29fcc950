/*
 * Handles the buy tap for a course. If the course has more than one package, the first tap opens
 * the package chooser and restyles the buy bar as a pay action. A later tap, made while the
 * chooser is open, calls activity.toBuy with the package at activity.index.
 */
package com.sylario.tutuenglish.view.course.coursedetails

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.course.CourseDetail
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

internal class TypeOneCourseLambda(private val activity: CourseDetailsActivity, private val course: CourseDetail) {
    operator fun invoke() {
        // With several packages the first tap opens the package chooser; otherwise go straight to payment.
        if (course.coursePages.size > 1) {
            // The chooser's visibility tells the first tap from the second. GONE means open the
            // chooser; VISIBLE or INVISIBLE means go on to payment.
            if (activity.findViewById<FrameLayout>(R.id.chooseCourseLayout).visibility == View.GONE) {
                activity.findViewById<FrameLayout>(R.id.chooseCourseLayout).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.buy4).text = "去支付"
                activity.findViewById<TextView>(R.id.buy2).text = "去支付"
                activity.findViewById<LinearLayout>(R.id.buy3).backgroundColor = Color.parseColor("#FF9D03")
                activity.findViewById<TextView>(R.id.price).textColor = Color.WHITE
                activity.findViewById<TextView>(R.id.buy4).textColor = Color.WHITE
            } else {
                activity.toBuy(false, course.id, null, course.coursePages[activity.index])
            }
        } else {
            // With one package this pays immediately. activity.index must be a valid position in
            // coursePages, which here means 0.
            activity.toBuy(false, course.id, null, course.coursePages[activity.index])
        }
    }
}
