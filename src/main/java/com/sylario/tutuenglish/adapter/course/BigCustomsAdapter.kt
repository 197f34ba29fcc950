/*
 * Binds each BigCustoms entry to a card in a RecyclerView through BaseQuickAdapter's convert
 * callback. Whether the item is unlocked picks the card's image treatment, background and name
 * colour. The final list entry always shows a fixed report icon instead of its own image. A
 * three-star row reflects the score once levelPassId is nonzero. The first and last cards get
 * wider outer margins than the rest.
 */
package com.sylario.tutuenglish.adapter.course

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.course.BigCustoms

/**
 * The list is handed to the base adapter, and convert reads it back through mData and data to find
 * the first and last entries.
 */
class BigCustomsAdapter(data: MutableList<BigCustoms>) :
    BaseQuickAdapter<BigCustoms, BaseViewHolder>(R.layout.item_big_customs, data) {

    @SuppressLint("CheckResult")
    override fun convert(helper: BaseViewHolder, item: BigCustoms) {
        val tvName = helper.getView<TextView>(R.id.name)
        tvName.text = item.name
        // The comparison uses equals, not position, so any item equal to the last entry also takes
        // the report-icon branch.
        if (mData.last() == item) {
            if (item.unlocked) {
                // Alpha is reset to 1.0 here because a recycled view may still carry the 0.6 alpha
                // left by a locked item.
                Glide.with(mContext).load(R.mipmap.ic_big_customs_report).into(helper.getView<ImageView>(R.id.iv_img).apply { alpha = 1.0f })
                // Color.parseColor throws IllegalArgumentException if bgColor is not a valid
                // colour string such as "#RRGGBB".
                helper.getView<CardView>(R.id.item).setCardBackgroundColor(Color.parseColor(item.bgColor))
                helper.getView<TextView>(R.id.name).setTextColor(Color.parseColor("#ffffff"))
            } else {
                // Locked: show the icon desaturated and faded
                Glide.with(mContext).asDrawable().load(R.mipmap.ic_big_customs_report).into(object : ImageViewTarget<Drawable>(helper.getView<ImageView>(R.id.iv_img)) {
                    // ImageViewTarget requires this override. Glide calls it for placeholder or
                    // cleared states, and there it simply sets the drawable without any grey
                    // filter.
                    override fun setResource(resource: Drawable?) {
                        view.setImageDrawable(resource)
                    }

                    // The drawable is set by hand, so the faded alpha of 0.6 is applied only once
                    // loading succeeds; until then the view shows no image.
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        // A saturation of 0 turns the matrix into a greyscale conversion. Each
                        // colour is mapped to its luminance.
                        val matrix = ColorMatrix()
                        matrix.setSaturation(0f)
                        // The filter is set on the loaded drawable itself rather than on the
                        // ImageView.
                        resource.colorFilter = ColorMatrixColorFilter(matrix)
                        (helper.getView<ImageView>(R.id.iv_img)).apply {
                            setImageDrawable(resource)
                            alpha = 0.6f
                        }
                    }
                })
                // Locked cards share one fixed grey background and grey text, whatever their
                // bgColor is.
                helper.getView<CardView>(R.id.item).setCardBackgroundColor(Color.parseColor("#eeeeee"))
                helper.getView<TextView>(R.id.name).setTextColor(Color.parseColor("#a3a3a3"))
            }
        } else {
            if (item.unlocked) {
                // If item.img fails to load, Glide shows ic_course_error instead. The alpha is
                // still reset to 1.0 before loading.
                Glide.with(mContext).load(item.img).error(R.drawable.ic_course_error).into(helper.getView<ImageView>(R.id.iv_img).apply { alpha = 1.0f })
                helper.getView<CardView>(R.id.item).setCardBackgroundColor(Color.parseColor(item.bgColor))
                helper.getView<TextView>(R.id.name).setTextColor(Color.parseColor("#ffffff"))
            } else {
                // A failed load goes through the target's error path rather than onResourceReady.
                // The error drawable is therefore neither greyed nor given the 0.6 alpha.
                Glide.with(mContext).asDrawable().load(item.img).error(R.drawable.ic_course_error).into(object : ImageViewTarget<Drawable>(helper.getView<ImageView>(R.id.iv_img)) {
                    override fun setResource(resource: Drawable?) {
                        view.setImageDrawable(resource)
                    }

                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        val matrix = ColorMatrix()
                        matrix.setSaturation(0f)
                        resource.colorFilter = ColorMatrixColorFilter(matrix)
                        (helper.getView<ImageView>(R.id.iv_img)).apply {
                            setImageDrawable(resource)
                            alpha = 0.6f
                        }
                    }
                })
                helper.getView<CardView>(R.id.item).setCardBackgroundColor(Color.parseColor("#eeeeee"))
                helper.getView<TextView>(R.id.name).setTextColor(Color.parseColor("#a3a3a3"))
            }
        }

        // Stars are hidden whenever levelPassId is 0, whatever the score is.
        if (item.levelPassId == 0)
            helper.getView<View>(R.id.star_layout).visibility = View.GONE
        else if (item.score in 0..59) {
            helper.getView<View>(R.id.star_layout).visibility = View.VISIBLE
            (helper.getView<ImageView>(R.id.iv_left)).apply { setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.star_selected)) }
            (helper.getView<ImageView>(R.id.iv_middle)).apply { setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.star_unselected)) }
            (helper.getView<ImageView>(R.id.iv_right)).apply { setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.star_unselected)) }
        } else if (item.score in 60..89) {
            helper.getView<View>(R.id.star_layout).visibility = View.VISIBLE
            (helper.getView<ImageView>(R.id.iv_left)).apply { setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.star_selected)) }
            (helper.getView<ImageView>(R.id.iv_middle)).apply { setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.star_selected)) }
            (helper.getView<ImageView>(R.id.iv_right)).apply { setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.star_unselected)) }
        } else if (item.score in 90..100) {
            helper.getView<View>(R.id.star_layout).visibility = View.VISIBLE
            (helper.getView<ImageView>(R.id.iv_left)).apply { setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.star_selected)) }
            (helper.getView<ImageView>(R.id.iv_middle)).apply { setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.star_selected)) }
            (helper.getView<ImageView>(R.id.iv_right)).apply { setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.star_selected)) }
        }

        // Margins are recalculated on every bind because recycled views keep the margins from
        // their previous item.
        val itemView = helper.getView<View>(R.id.item)

        // The when compares items with equals against the first and last entries. In a one-item
        // list the first branch wins, giving a 20dp top margin and a 10dp bottom margin.
        when (item) {
            data.first() -> {
                // This cast throws ClassCastException unless R.id.item is the row's root view with
                // RecyclerView layout params.
                val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
                layoutParams.topMargin = DisplayUtils.dp2px(mContext, 20f)
                layoutParams.bottomMargin = DisplayUtils.dp2px(mContext, 10f)
                // The params are reassigned so the view requests a new layout with the changed
                // margins.
                itemView.layoutParams = layoutParams
            }
            data.last() -> {
                val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
                layoutParams.topMargin = DisplayUtils.dp2px(mContext, 10f)
                layoutParams.bottomMargin = DisplayUtils.dp2px(mContext, 20f)
                itemView.layoutParams = layoutParams
            }
            else -> {
                val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
                layoutParams.topMargin = DisplayUtils.dp2px(mContext, 10f)
                layoutParams.bottomMargin = DisplayUtils.dp2px(mContext, 10f)
                itemView.layoutParams = layoutParams
            }
        }
    }
}
