/*
 * Binds each Banners entry to a tappable card showing its image and an optional title. A tap first
 * logs an analytics event for two known links, then navigates through bannerGoTO. The last card
 * gets a 20dp bottom margin and every other card gets zero, so a recycled view never keeps the
 * extra space.
 */
package com.sylario.tutuenglish.adapter.course

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.course.Banners
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.view.main.MainActivity

import org.jetbrains.anko.sdk27.coroutines.onClick

class CourseBoutiqueAdapter(data: MutableList<Banners>?) :
        BaseQuickAdapter<Banners, BaseViewHolder>(R.layout.item_course_boutique, data) {
    override fun convert(helper: BaseViewHolder, item: Banners) {
        Glide.with(mContext)
                .load(item.img)
                .into(helper.getView<ImageView>(R.id.iv_course_boutique))
        //解决最后一个item没有margin-bottom的bug
        val llRoot = helper.getView<View>(R.id.root)
        // The check compares by ==, so any entry equal to the last one gets the margin, not only
        // the card in the final position.
        if (data.last() == item) {
            var params: RecyclerView.LayoutParams;
            params = llRoot.layoutParams as RecyclerView.LayoutParams
            params.bottomMargin = DisplayUtils.dp2px(mContext, 20f)
            llRoot.layoutParams = params
        } else {
            // The margin is reset explicitly because this recycled view may have been bound as the
            // last card before.
            var params: RecyclerView.LayoutParams;
            params = llRoot.layoutParams as RecyclerView.LayoutParams
            params.bottomMargin = DisplayUtils.dp2px(mContext, 0f)
            llRoot.layoutParams = params
        }
        //需要有标题，没有则隐藏
        helper.setGone(R.id.textView, !item.name.isNullOrEmpty())
        if (!item.name.isNullOrEmpty())  helper.setText(R.id.textView, item.name)
        helper.itemView.onClick {
            // Only links equal to MainActivity.getFreeCourseUrl or getSystemCourseUrl send an
            // event, and every link, including these two, still navigates afterwards.
            if (item.link == MainActivity.getFreeCourseUrl) {
                CommonUtils.buryCommonEvent(mContext, "Homepage_Class_Exp_Click")
            }
            if (item.link == MainActivity.getSystemCourseUrl) {
                CommonUtils.buryCommonEvent(mContext, "Homepage_Class_Sys_Click")
            }
            CommonUtils.bannerGoTO(item.link, mContext)
        }
    }
}
