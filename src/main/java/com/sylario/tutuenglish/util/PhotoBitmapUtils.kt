/*
 * Bitmap helpers: one mirrors an image horizontally, and one turns any Drawable into a Bitmap,
 * drawing it onto a new canvas when it has no bitmap of its own.
 */
package com.sylario.tutuenglish.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

object PhotoBitmapUtils {

    /**
     * Mirrors the bitmap left to right, so a picture on the face of a card turned 180° about its
     * vertical axis reads the right way round.
     */
    fun convert(bitmap: Bitmap): Bitmap {
        val matrix = Matrix()
        // A scale of -1 on x flips the image about the y axis. createBitmap then moves the result
        // back into view, and the true flag turns on filtering.
        matrix.postScale(-1f, 1f)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun drawableToBitmap(drawable: Drawable): Bitmap {
        // Returns the drawable's own bitmap object rather than a new one.
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        // intrinsicWidth and intrinsicHeight are -1 for drawables without a natural size, and
        // createBitmap needs sizes above 0, so such a drawable is drawn into a 1 × 1 bitmap.
        val bitmap = Bitmap.createBitmap(
            Math.max(drawable.intrinsicWidth, 1),
            Math.max(drawable.intrinsicHeight, 1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
