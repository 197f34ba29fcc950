package com.sylario.tutuenglish.view.course.coursedetails

import android.view.MotionEvent
import android.view.View

// Consumes every touch so it doesn't reach the views underneath.
internal object TouchBlockListener : View.OnTouchListener {
    /**
     * Returning true marks the event as handled on every action, including down, so no later
     * events reach other handlers.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return true
    }
}
