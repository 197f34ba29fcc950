/*
 * Binds home-page course cards in a horizontal row, using one of two sub-layouts picked by the
 * constructor type. Each bind fills in the image and title. It also attaches a click that logs an
 * analytics event and then follows the card's link. Last, it sets the card's outer margins from
 * its place in the list.
 */
package com.sylario.tutuenglish.adapter.course

import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.course.HomeElementCard
import com.sylario.tutuenglish.util.app.CommonUtils

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * A type of 2 selects the rl1 views and the TwoCard event name; any other value selects the rl2
 * views and the ThreeCard event name.
 */
class CourseCardAdapter(
    private val type: Int,
    data : List<HomeElementCard>?
) : BaseQuickAdapter<HomeElementCard, BaseViewHolder>(R.layout.item_course_card,data) {


    override fun convert(helper: BaseViewHolder, item: HomeElementCard) {
        if(type == 2){
            helper.getView<RelativeLayout>(R.id.rl1).visibility = VISIBLE
            helper.getView<RelativeLayout>(R.id.rl2).visibility = GONE
            Glide.with(mContext).load(item.img).error(R.mipmap.part_error).into(helper.getView<ImageView>(R.id.iv_course))
            helper.setText(R.id.tv_course_name, item.title)
       }else{
            helper.getView<RelativeLayout>(R.id.rl2).visibility = VISIBLE
            helper.getView<RelativeLayout>(R.id.rl1).visibility = GONE
            Glide.with(mContext).load(item.img).error(R.mipmap.part_error).into(helper.getView<ImageView>(R.id.iv_course2))
            helper.setText(R.id.tv_course_name2, item.title)
        }

        // The event is logged before bannerGoTO runs, so it is recorded even if navigation leaves
        // the screen.
        helper.itemView.onClick {
            if(type==2){
                CommonUtils.buryCustomEvent(mContext,"Homepage_TwoCard_Whole_Click",mapOf("name" to item.title))
            }else{
                CommonUtils.buryCustomEvent(mContext,"Homepage_ThreeCard_Whole_Click",mapOf("name" to item.title))
            }

            CommonUtils.bannerGoTO(item.link, mContext)
        }

        // Only the first and last cards get a 15dp margin on their outer edge
        val root = helper.getView<FrameLayout>(com.sylario.tutuenglish.R.id.root)
        // Cards are matched by equality, not by position. With a single card, this branch wins, so
        // it gets only the start margin.
        if (item == data.first()) {
            val params = root.layoutParams as RecyclerView.LayoutParams
            params.marginStart = DisplayUtils.dp2px(mContext, 15f)
            params.marginEnd = 0
            root.layoutParams = params
        } else if (item == data.last()) {
            val params = root.layoutParams as RecyclerView.LayoutParams
            params.marginStart = 0
            params.marginEnd = DisplayUtils.dp2px(mContext, 15f)
            root.layoutParams = params
        } else {
            val params = root.layoutParams as RecyclerView.LayoutParams
            params.marginStart = 0
            params.marginEnd = 0
            root.layoutParams = params
        }




    }



}
