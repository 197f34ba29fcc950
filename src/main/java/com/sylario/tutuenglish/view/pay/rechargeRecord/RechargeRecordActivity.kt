/*
 * Shows the user's recharge records as a paged list with pull-to-refresh and load-more. The
 * zero-based pageNumber is shared state: load-more increments it before requesting, while refresh
 * and the first load request page 0. The presenter answers through showRechargeRecord, which reads
 * pageNumber when the response arrives. Page 0 replaces the list and ends the refresh; any later
 * page is appended. Comparing pageNumber with totalPage then decides whether more pages can be
 * loaded.
 */
package com.sylario.tutuenglish.view.pay.rechargeRecord

import android.graphics.Color
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.adapter.mine.RechargeRecordAdapter
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.mine.RechargeRecordReq
import com.sylario.tutuenglish.data.pay.Data
import com.sylario.tutuenglish.data.pay.PageHelper
import com.sylario.tutuenglish.util.app.CommonUtils
import com.githang.statusbar.StatusBarCompat
import kotlinx.android.synthetic.main.activity_recharge_record.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class RechargeRecordActivity : BaseActivity<RechargeRecordContract.View, RechargeRecordPresenter>(),
    RechargeRecordContract.View {

    override var mPresenter: RechargeRecordPresenter = RechargeRecordPresenter()
    /**
     * Number of records asked for in each request.
     */
    private val pageSize = 10
    /**
     * Zero-based index of the page most recently requested.
     */
    private var pageNumber = 0
    private lateinit var mRechargeRecordAdapter:RechargeRecordAdapter

    override fun initView() {
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
        rootErrorView = fl
        mRechargeRecordAdapter = RechargeRecordAdapter(null).apply {
            setOnLoadMoreListener({
                // Advanced before the request so the response is treated as a later page and
                // appended.
                pageNumber++
                getRechargeRecordList()
            }, rv)
        }
        rv.layoutManager = LinearLayoutManager(mContext)
        // The empty layout is attached to the RecyclerView's parent and shown while the adapter
        // holds no items.
        mRechargeRecordAdapter.setEmptyView(R.layout.layout_empty, rv.parent as ViewGroup)
        rv.adapter = mRechargeRecordAdapter
        swipe_refresh.setHeaderMaxDragRate(1.3f)
    }

    override fun initData() {
        if(CommonUtils.isNetworkConnected(mContext)){
            showLoading()
            getRechargeRecordList()
        }
        else
            showNoNetworkFailed(fl)
    }

    private fun getRechargeRecordList() {
        val req = RechargeRecordReq(pageSize, pageNumber)
        mPresenter.getRechargeRecordList(req)
    }

    override fun initListener() {
        tb.leftTv.onClick {
            finish()
        }
        swipe_refresh.setOnRefreshListener {
            // Resetting to 0 makes showRechargeRecord replace the list rather than append to it.
            pageNumber = 0
            getRechargeRecordList()
        }
    }

    override fun showRechargeRecord(data: PageHelper<Data>) {
        showLoadSuccess()
        if(pageNumber == 0){
            mRechargeRecordAdapter.setNewData(data.data)
            swipe_refresh.finishRefresh()
        } else {
            // A null page is appended as an empty list, so the load-more state below is still
            // updated.
            mRechargeRecordAdapter.addData(data.data ?: listOf())
        }
        // With totalPage 3, pages 0 and 1 leave load-more enabled, and page 2 fails 2 < 2 and ends
        // it. With totalPage 0, even page 0 ends it.
        if(pageNumber  < data.totalPage - 1){
            mRechargeRecordAdapter.loadMoreComplete()
        } else {
            mRechargeRecordAdapter.loadMoreEnd()
        }
    }

    /**
     * Re-requests the current pageNumber, so a failed load-more retries that same page.
     */
    override fun onLoadRetry() {
        super.onLoadRetry()
        showLoading()
        getRechargeRecordList()
    }

    override fun layoutResID(): Int = R.layout.activity_recharge_record
}
