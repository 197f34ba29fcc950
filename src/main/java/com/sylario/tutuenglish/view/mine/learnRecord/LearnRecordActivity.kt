/*
 * Shows the learning-report screen: a summary panel (speak count, study time, sign-in days) above
 * a paged, pull-to-refresh list of learning records. initData asks the presenter for the summary
 * and page 0, and the presenter calls back showLearnRecordSummary and showLearnRecordList.
 * pageNumber is shared state: load-more raises it, refresh sets it to 0, and showLearnRecordList
 * reads it to choose between replacing and appending rows. initView must install the
 * LearnRecordAdapter before any list response arrives, because showLearnRecordList casts
 * recyclerView.adapter to that type.
 */
package com.sylario.tutuenglish.view.mine.learnRecord

import android.app.Activity
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.mine.LearnRecordListResp
import com.sylario.tutuenglish.data.mine.LearnRecordSummaryResp
import com.sylario.tutuenglish.data.pay.PageHelper
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.SPUtils
import com.sylario.tutuenglish.view.practice.practiceComplete.PracticeCompleteActivity
import com.githang.statusbar.StatusBarCompat

import kotlinx.android.synthetic.main.activity_learn_record.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class LearnRecordActivity : BaseActivity<LearnRecordContract.View, LearnRecordPresenter>(), LearnRecordContract.View {

    override var mPresenter: LearnRecordPresenter = LearnRecordPresenter()
    private val pageSize = 10
    /**
     * Zero-based page index. It must still hold the page just requested when its response arrives.
     */
    private var pageNumber = 0

    override fun layoutResID(): Int {
        return R.layout.activity_learn_record
    }

    override fun initView() {
        StatusBarCompat.setStatusBarColor(mContext as Activity, ContextCompat.getColor(this, R.color.colorPrimary))
        rootErrorView = fl
        Glide.with(this).load(SPUtils.getUserInfo().icon).error(R.mipmap.ic_launcher_round).circleCrop()
                .into(findViewById<ImageView>(R.id.icon))
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = LearnRecordAdapter(listOf()).apply {
            setOnLoadMoreListener({
                // Pre-increment, so the request asks for the page after the last one loaded.
                mPresenter.getLearnRecordList(++pageNumber, pageSize)
            }, recyclerView)
            setOnItemClickListener { adapter, _, position ->
                //埋点数据--学习报告--点击进入单个课程详情的次数
                CommonUtils.buryCustomEvent(mContext, "My_StudyReport_List_View", mapOf(
                    "position" to (position + 1).toString()))
                // Opens the record's detail with shouldPlay set to false.
                startActivity<PracticeCompleteActivity>("data" to adapter.data[position] as LearnRecordListResp,"shouldPlay" to false)
            }
            setEmptyView(R.layout.layout_empty,recyclerView)
        }
        swipe_refresh.setHeaderMaxDragRate(1.3f)

    }

    override fun initListener() {
        tb.leftTv.onClick {
            finish()
        }
        swipe_refresh.setOnRefreshListener {
            // Resetting to 0 makes the response replace the list and stop the refresh animation.
            pageNumber = 0
            mPresenter.getLearnRecordList(pageNumber, pageSize)
        }


    }


    override fun initData() {
        CommonUtils.buryCommonEvent(mContext, "My_StudyReport_Page_View")
        if (CommonUtils.isNetworkConnected(mContext)) {
            mPresenter.getLearnRecordSummary()
            mPresenter.getLearnRecordList(pageNumber, pageSize)
        } else {
            showNoNetworkFailed(fl)
        }
    }

    override fun showLearnRecordSummary(data: LearnRecordSummaryResp) {

        // Large counts switch to units of ten thousand with two decimals, e.g. 123456 gives
        // "12.35" with 万次. 99999 still shows the raw count.
        if (data.totalSpeakTimes >= 100000) {
            tv1.text = String.format("%.02f", data.totalSpeakTimes / 10000f)
            tv4.text = "万次"

        } else {
            tv1.text = data.totalSpeakTimes.toString()
            tv4.text = "次"
        }

        // At 100000 or more, the value is divided by 60 with integer division and labelled hours,
        // e.g. 120000 becomes "2000" 小时. Below that it shows as minutes.
        if (data.totalStudyDuration >= 100000) {
            tv2.text = (data.totalStudyDuration / 60).toString()
            tv5.text = "小时"

        } else {
            tv2.text = data.totalStudyDuration.toString()
            tv5.text = "分钟"
        }
        tv3.text = data.signDays.toString()
    }

    override fun showLearnRecordList(data: PageHelper<LearnRecordListResp>) {
        LogUtils.i("列表数据：${GsonUtils.toJson(data)}")
        val adapter = recyclerView.adapter as LearnRecordAdapter
        // Page 0 replaces the data and ends the refresh. Later pages are appended, and a null page
        // appends nothing.
        if (pageNumber == 0) {
            adapter.setNewData(data.data)
            swipe_refresh.finishRefresh()
        } else {
            adapter.addData(data.data ?: listOf())
        }

        // Pages are zero-based, so the last page is totalPage - 1. With totalPage 3, page 1 keeps
        // load-more open and page 2 ends it.
        if (pageNumber < data.totalPage -1 ) {
            adapter.loadMoreComplete()
        } else {
            adapter.loadMoreEnd()
        }
    }

    /**
     * A retry reloads the summary and the page pageNumber currently names.
     */
    override fun onLoadRetry() {
        super.onLoadRetry()
        mPresenter.getLearnRecordSummary()
        mPresenter.getLearnRecordList(pageNumber, pageSize)
    }


}
