/*
 * A Glide bitmap transformation that passes every decoded bitmap to PhotoBitmapUtils.convert and
 * returns whatever that call produces.
 */
package com.sylario.tutuenglish.util.image

import android.graphics.Bitmap

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.sylario.tutuenglish.util.PhotoBitmapUtils

import java.security.MessageDigest

/**
 * 通过 PhotoBitmapUtils 转换图片方向
 */
class RotateTransformation : BitmapTransformation() {
    /**
     * The pool and the requested output size are not used, so the result keeps the size convert
     * gives it.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return PhotoBitmapUtils.convert(toTransform)
    }

    /**
     * Writes nothing into the digest, so this transformation adds no bytes to Glide's disk cache
     * key.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    }
}
