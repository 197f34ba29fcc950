/*
 * Produces a blurred copy of a bitmap with the RenderScript blur intrinsic: the source is wrapped
 * in an input allocation, blurred into a same-typed output allocation, and the result is copied
 * into a mutable copy of the source.
 */
package com.sylario.tutuenglish.util

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

object BlurUtil {
  /**
   * @param context 活动上下文
   * @param source  需要模糊的图片
   * @param radius  模糊半径（0-25）
   * @return 返回模糊处理后的图片
   */
  fun blur(context: Context, source: Bitmap, radius: Float): Bitmap {

    val rs = RenderScript.create(context)
    val intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
    //rs 是 RenderScript实例，Element.U8_4 表示32位图(RGBA)
    val inAlloc = Allocation.createFromBitmap(rs, source)
    // Reusing the input's type gives the output the same size and element layout, so copyTo can
    // fill a bitmap of the source's config.
    val outAlloc = Allocation.createTyped(rs, inAlloc.type)
    intrinsicBlur.setRadius(radius)
    intrinsicBlur.setInput(inAlloc)
    intrinsicBlur.forEach(outAlloc)
    // Copying first yields a mutable bitmap of matching size, and the source is left unchanged.
    val outBitmap1 = source.copy(source.config, true)
    outAlloc.copyTo(outBitmap1)
    // Destroyed only after copyTo, because the allocations belong to this context.
    rs.destroy()
    return outBitmap1
  }
}
