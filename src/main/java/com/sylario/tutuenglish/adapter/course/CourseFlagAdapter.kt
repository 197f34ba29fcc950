/*
 * Sizes and binds quick-access flag items in a horizontal list, each showing a name and an icon. A
 * tap logs the flag's index and opens its link. Each item's width is worked out from the size of
 * the whole list on every bind.
 */
package com.sylario.tutuenglish.adapter.course

import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.course.Bag
import com.sylario.tutuenglish.util.app.CommonUtils

import org.jetbrains.anko.sdk27.coroutines.onClick

class CourseFlagAdapter(layoutResId: Int, data: List<Bag>?) :
    BaseQuickAdapter<Bag, BaseViewHolder>(layoutResId, data) {


    override fun convert(helper: BaseViewHolder, item: Bag) {
        LogUtils.i("当前item ${GsonUtils.toJson(item)}")
        val layoutParams = helper.getView<View>(R.id.item).layoutParams
        // Fewer than five flags share the screen width; otherwise 4.5 flags fit on screen
        val width = if(data.size<5){
            mContext.resources.displayMetrics.widthPixels/data.size
        }else{
            (mContext.resources.displayMetrics.widthPixels/4.5).toInt()
        }
        layoutParams.width =width
        helper.setText(R.id.tv_course_flag, item.name.toString())
        Glide.with(mContext).load(item.icon).error(R.drawable.ic_book_error)
            .into(helper.getView<ImageView>(R.id.iv_course_flag))
        helper.itemView.onClick {
            // The index is looked up by equality at click time, giving the position of the first
            // matching Bag.
            CommonUtils.buryCustomEvent(mContext,"Homepage_QuickBar_Button_Click", mapOf("index" to data.indexOf(item).toString()))
            CommonUtils.bannerGoTO(item.link, mContext)
        }
    }
}
