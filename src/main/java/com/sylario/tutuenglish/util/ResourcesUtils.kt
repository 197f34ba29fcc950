/*
 * Thin wrappers that look up strings, colors, color state lists, drawables and dimensions by
 * resource id. getResources always goes through the application context, so getString,
 * getColorStateList and getDimen use app-level configuration. getColor and getDrawable instead
 * pass the given context to ContextCompat, which applies its theme.
 */
package com.sylario.tutuenglish.util

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * 资源工具类
 */
object ResourcesUtils {

  /**
   * 获取[Resources]对象
   * @param context Context上下文对象
   * @return [Resources]
   */
  fun getResources(context: Context): Resources {
    // The application context holds no Activity, so the result reflects the app's configuration
    // rather than any per-activity override.
    return context.applicationContext.resources
  }

  /**
   * 获取[String]
   * @param context Context上下文对象
   * @param resId 字符串id
   * @return [String]
   */
  fun getString(context: Context, @StringRes resId: Int): String {
    return getResources(context).getString(resId)
  }

  /**
   * 获取color
   * @param context Context上下文对象
   * @param resId 颜色id
   * @return @ColorInt
   */
  @ColorInt
  fun getColor(context: Context, @ColorRes resId: Int): Int {
    // ContextCompat resolves the color with the context's theme on newer API levels and falls back
    // to the theme-less lookup on older ones.
    return ContextCompat.getColor(context, resId)
  }

  /**
   * 获取ColorStateList
   * @param context Context上下文对象
   * @param resId 颜色id
   * @return [ColorStateList]
   */
  fun getColorStateList(context: Context, @ColorRes resId: Int): ColorStateList {
    return if (Build.VERSION.SDK_INT >= 23) {
      // From API 23 the theme-aware overload resolves theme attributes in the state list against
      // the passed context's theme; below 23 no theme is applied.
      getResources(context).getColorStateList(resId, context.theme)
    } else {
      getResources(context).getColorStateList(resId)
    }
  }

  /**
   * 获取Drawable
   * @param context Context上下文对象
   * @param resId drawable图片id
   * @return @Drawable
   */
  fun getDrawable(context: Context, @DrawableRes resId: Int): Drawable? {
    // The result is nullable only because ContextCompat declares it so; an unknown id throws
    // Resources.NotFoundException.
    return ContextCompat.getDrawable(context, resId)
  }

  /**
   * 获取尺寸
   * @param context Context上下文对象
   * @param resId  dimenId
   * @return 尺寸值
   */
  fun getDimen(context: Context, @DimenRes resId: Int) : Float {
    // getDimension returns the scaled value unrounded, e.g. 16dp at density 2.0 gives 32.0f.
    return getResources(context).getDimension(resId)
  }
}
