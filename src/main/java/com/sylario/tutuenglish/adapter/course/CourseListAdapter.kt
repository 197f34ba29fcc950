/*
 * Binds each HomeElementCardList as a titled section whose body is a horizontal list of cards. The
 * cards come from a CourseCardAdapter built from the item's type and subItemsList. Tapping the
 * load view forwards the item's showMore and the context to CommonUtils.bannerGoTO.
 */
package com.sylario.tutuenglish.adapter.course

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.course.HomeElementCardList
import com.sylario.tutuenglish.util.app.CommonUtils
import com.jakewharton.rxbinding2.view.RxView

import java.util.concurrent.TimeUnit

class CourseListAdapter(data: MutableList<HomeElementCardList>?) : BaseQuickAdapter<HomeElementCardList, BaseViewHolder>(R.layout.item_course_list, data) {
    override fun convert(helper: BaseViewHolder, item: HomeElementCardList) {
        // Logs the whole item as JSON on every bind.
        LogUtils.i("头部：${GsonUtils.toJson(item)}")
        helper.setText(R.id.tv_course_title, item.name)
        // throttleFirst passes the first click and drops any further clicks within the next 2
        // seconds.
        RxView.clicks(helper.getView(R.id.tv_load))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    CommonUtils.bannerGoTO(item.showMore, mContext)
                }

        // A new layout manager and CourseCardAdapter are created on every bind, so a recycled row
        // shows only the current item's cards.
        var manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        helper.getView<RecyclerView>(R.id.rv_course_list).layoutManager = manager

        var adapter = CourseCardAdapter(item.type, item.subItemsList)
        helper.getView<RecyclerView>(R.id.rv_course_list).adapter = adapter

    }
}
