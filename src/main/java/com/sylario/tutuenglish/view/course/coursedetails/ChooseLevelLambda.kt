/*
 * Replaces the level chooser on the course detail screen with the purchase bar. It then shows
 * either the buy button or the start-learning button, depending on the course's sysCourseUser
 * value, and logs a view event for each button it shows. Tapping the learn button logs a click,
 * posts BottomTabEvent(1) on the default EventBus and closes the activity.
 */
package com.sylario.tutuenglish.view.course.coursedetails

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.course.CourseDetail
import com.sylario.tutuenglish.data.event.BottomTabEvent
import com.sylario.tutuenglish.util.app.CommonUtils
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

internal class ChooseLevelLambda(private val activity: CourseDetailsActivity, private val course: CourseDetail) {
    operator fun invoke() {
        activity.findViewById<FrameLayout>(R.id.chooseCourseLayout).visibility = View.GONE
        activity.findViewById<LinearLayout>(R.id.buyLayout3).visibility = View.VISIBLE
        // The learn button's label, background and text colour are reset before the branch below
        // decides whether the button is visible at all.
        activity.findViewById<TextView>(R.id.learn).text = "开始学习"
        activity.findViewById<TextView>(R.id.learn).setBackgroundResource(R.drawable.background_ff9d03_22)
        activity.findViewById<TextView>(R.id.learn).setTextColor(Color.parseColor("#ffffff"))
        val sysCourseUser = course.sysCourseUser
        // sysCourseUser picks the button. With 0, only buy2 is shown. With 1, buy2 is shown,
        // relabelled as a renewal, and both view events are logged. With 2, only learn is shown.
        // Any other value leaves both buttons' visibility as it was.
        if (sysCourseUser == 0) {
            CommonUtils.buryCommonEvent(activity.mContext, "ClassDetails_SysClass_SysBuyButton_View")
            activity.findViewById<TextView>(R.id.buy2).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.learn).visibility = View.GONE
        } else if (sysCourseUser == 1) {
            CommonUtils.buryCommonEvent(activity.mContext, "ClassDetails_SysClass_SysGetButton_View")
            CommonUtils.buryCommonEvent(activity.mContext, "ClassDetails_SysClass_SysBuyButton_View")
            activity.findViewById<TextView>(R.id.buy2).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.learn).visibility = View.GONE
            activity.findViewById<TextView>(R.id.buy2).text = "续购课程"
        } else if (sysCourseUser == 2) {
            CommonUtils.buryCommonEvent(activity.mContext, "ClassDetails_SysClass_SysGetButton_View")
            activity.findViewById<TextView>(R.id.buy2).visibility = View.GONE
            activity.findViewById<TextView>(R.id.learn).visibility = View.VISIBLE
        }
        // Anko's onClick sets the view's click listener, so each invocation replaces the listener
        // attached by the previous one. The listener is attached even when learn is hidden.
        activity.findViewById<TextView>(R.id.learn).onClick {
            CommonUtils.buryCommonEvent(activity.mContext, "ClassDetails_SysClass_SysGetButton_Click")
            EventBus.getDefault().post(BottomTabEvent(1))
            activity.finish()
        }
    }
}
