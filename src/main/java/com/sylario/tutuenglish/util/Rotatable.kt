/*
 * Flips a card-like view in 3D, either by animation through rotate or by dragging once
 * setTouchEnable(true) is called. The touch listener records the drag start and the starting
 * angle. While the finger moves it sets the rotation directly, and on release it animates to the
 * nearest multiple of 180°. Every angle change, dragged or animated, goes through showSide, which
 * makes the face turned towards the viewer VISIBLE. Instances come only from Builder, which
 * supplies defaults for anything not set.
 */
package com.sylario.tutuenglish.util

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Turns a card view about its vertical axis (or its horizontal one for direction 1). The two
 * child views given to sides() are its faces: the first shows while the view's angle is within
 * 90° of 0 (mod 360), the second while it is turned towards 180°; the hidden face is INVISIBLE.
 */
class Rotatable private constructor(
    private val view: View,
    private val firstSideId: Int,
    private val secondSideId: Int,
    private val direction: Int,
    private val rotationCount: Float
) {

    /**
     * With touch enabled, a drag across the view's full width (or height) turns it by
     * rotationCount × 180°, and on release it settles on the nearest face.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setTouchEnable(enable: Boolean) {
        // Removing the listener stops drag rotation but keeps the current angle.
        if (!enable) {
            view.setOnTouchListener(null)
            return
        }
        // The lambda captures these two variables, so each gesture keeps its own start point from
        // ACTION_DOWN until release.
        var down = 0f
        var startAngle = 0f
        view.setOnTouchListener { v, event ->
            val pos = if (direction == 1) event.rawY else event.rawX
            val size = if (direction == 1) v.height else v.width
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    down = pos
                    startAngle = angle()
                }
                // For example, with a width of 400 px, a drag of 200 px and rotationCount 1, the
                // view turns 200 / 400 × 180 = 90°. max(size, 1) avoids dividing by zero before
                // layout.
                MotionEvent.ACTION_MOVE -> setAngle(startAngle + (pos - down) / Math.max(size, 1) * 180f * rotationCount)
                // Settles on the nearest face: 100° gives round(0.56) × 180 = 180°, and 80° gives
                // 0°.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> rotate(direction, Math.round(angle() / 180f) * 180f, 300)
            }
            // Consuming every event keeps the MOVE and UP events of the gesture coming to this
            // listener.
            true
        }
    }

    /**
     * Animates the view from its current angle to angle (degrees) in duration ms.
     */
    fun rotate(direction: Int, angle: Float, duration: Int) {
        // direction is a parameter here, separate from the built one: 1 animates rotationX and any
        // other value animates rotationY. The touch handler passes the built direction.
        val property = if (direction == 1) View.ROTATION_X else View.ROTATION_Y
        ObjectAnimator.ofFloat(view, property, angle).apply {
            this.duration = duration.toLong()
            // The update listener runs on each frame, so the faces swap at the frame where the
            // angle passes 90° or 270°.
            addUpdateListener { showSide(it.animatedValue as Float) }
            start()
        }
    }

    private fun angle() = if (direction == 1) view.rotationX else view.rotationY

    private fun setAngle(angle: Float) {
        if (direction == 1) view.rotationX = angle else view.rotationY = angle
        showSide(angle)
    }

    private fun showSide(angle: Float) {
        // The double modulo maps any angle into 0 to 359; for example, -100 gives -100 % 360 =
        // -100, then 260, which shows the second face.
        val a = (angle % 360 + 360) % 360
        val second = a > 90 && a < 270
        // findViewById searches the view's own subtree, and ?. skips a face that is not found
        // there.
        view.findViewById<View>(firstSideId)?.visibility = if (second) View.INVISIBLE else View.VISIBLE
        view.findViewById<View>(secondSideId)?.visibility = if (second) View.VISIBLE else View.INVISIBLE
    }

    class Builder(private val view: View) {
        private var firstSideId = View.NO_ID
        private var secondSideId = View.NO_ID
        /**
         * 2 is the default, and any value other than 1 turns about the vertical axis.
         */
        private var direction = 2
        private var rotationCount = 1f

        /**
         * The order matters: the first id is the face shown at 0°.
         */
        fun sides(firstSideId: Int, secondSideId: Int) = apply {
            this.firstSideId = firstSideId
            this.secondSideId = secondSideId
        }

        fun direction(direction: Int) = apply { this.direction = direction }

        /**
         * The drag angle is multiplied by this value, so 0.5 makes a full-width drag turn only
         * 90°.
         */
        fun rotationCount(rotationCount: Float) = apply { this.rotationCount = rotationCount }

        fun build() = Rotatable(view, firstSideId, secondSideId, direction, rotationCount)
    }
}
