/*
 * A Glide BitmapTransformation with two steps: centre-crop to the requested size, then paint the
 * cropped pixels through a shader into a rounded rectangle on a pooled bitmap. Radius and margin
 * decide the output, so they also make up the disk cache key, equals and hashCode.
 */
package com.sylario.tutuenglish.util.image

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

import java.security.MessageDigest

/**
 * Centre-crops to the target size, then rounds the corners with radius px, inset by margin px.
 */
class RoundedCornersCenterCropTransformation(private val radius: Int, private val margin: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Scales the source so it covers outWidth × outHeight, then cuts away the overflow evenly
        // on both sides.
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        // Glide's get, unlike getDirty, returns a cleared bitmap, so everything outside the
        // rounded rectangle stays transparent.
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The shader maps source pixels at their own coordinates, so the margin trims the edges
        // rather than shifting the image.
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // For example, a 200 × 100 source with margin 4 gives the rectangle 4,4 to 196,96, leaving
        // a 4 px transparent border.
        val rect = RectF(margin.toFloat(), margin.toFloat(), (source.width - margin).toFloat(), (source.height - margin).toFloat())
        Canvas(result).drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Different radius or margin values give different keys, so cached results of one setting
        // are never reused for another.
        messageDigest.update("RoundedCornersCenterCropTransformation$radius,$margin".toByteArray())
    }

    /**
     * Equality uses the same two values as the cache key, which lets Glide treat equal
     * transformations as the same request.
     */
    override fun equals(other: Any?) =
        other is RoundedCornersCenterCropTransformation && other.radius == radius && other.margin == margin

    override fun hashCode() = "RoundedCornersCenterCropTransformation$radius,$margin".hashCode()
}
