/*
 * An ImageView that clips its drawing to a rounded rectangle the size of the view before the
 * normal image drawing runs.
 */
package com.sylario.tutuenglish.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.widget.ImageView

/**
 * Banner image with rounded corners (10 dp), clipped when drawn.
 */
class RoundAngleImageView(context: Context) : ImageView(context) {
    /**
     * Converts 10 dp to pixels once, at construction, using the display density.
     */
    private val radius = 10 * resources.displayMetrics.density
    private val path = Path()

    override fun onDraw(canvas: Canvas) {
        // Rebuilt on every draw so the clip follows changes in the view's size.
        path.reset()
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, Path.Direction.CW)
        // Clipping comes before super.onDraw, so only the image drawing is confined to the rounded
        // shape.
        canvas.clipPath(path)
        super.onDraw(canvas)
    }
}
