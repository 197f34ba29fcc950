/*
 * Serves the banner library: every page gets a RoundAngleImageView, and Glide loads any path into
 * it at the view's measured size, showing an error drawable on failure.
 */
package com.sylario.tutuenglish.util

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.sylario.tutuenglish.R
import com.youth.banner.loader.ImageLoader

class GlideImageLoader : ImageLoader() {
  override fun displayImage(context: Context, path: Any, imageView: ImageView) {
    Glide.with(context).load(path)
      .override(imageView.measuredWidth, imageView.measuredHeight)
      .error(R.drawable.ic_banner_error)
      .into(imageView)
  }

  override fun createImageView(context: Context): ImageView {
    return RoundAngleImageView(context)
  }
}
