/*
 * Lists the users whom the current user has invited. initView sets up the RecyclerView and its
 * adapter. initData logs a page-view event, then either starts the request behind a loading state
 * or shows the no-network state in fl. showInviteRecord ends the loading state and fills the list,
 * and a retry repeats the loading-then-request steps.
 */
package com.sylario.tutuenglish.view.mine.inviteRecord

import android.app.Activity
import android.graphics.Color
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.adapter.mine.InviteRecordAdapter
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.mine.InviteUser
import com.sylario.tutuenglish.util.app.CommonUtils
import com.githang.statusbar.StatusBarCompat
import kotlinx.android.synthetic.main.activity_invite_record.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class InviteRecordActivity : BaseActivity<InviteRecordContract.View, InviteRecordPresenter>(), InviteRecordContract.View {

    override var mPresenter = InviteRecordPresenter()

    private lateinit var mInviteRecordAdapter: InviteRecordAdapter

    override fun initView() {
        StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE)
        rootErrorView = fl

        val linearLayoutManager = LinearLayoutManager(mContext)
        // The adapter starts with no data, and rows arrive later through setNewData.
        mInviteRecordAdapter = InviteRecordAdapter(null)
        rv.addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))
        rv.layoutManager = linearLayoutManager
        // layout_empty is attached through rv's parent, which must be a ViewGroup or this cast
        // throws.
        mInviteRecordAdapter.setEmptyView(R.layout.layout_empty, rv.parent as ViewGroup)

        rv.adapter = mInviteRecordAdapter
    }

    override fun initData() {
        // The page-view event is recorded on every initData call, whether or not there is network.
        CommonUtils.buryCommonEvent(mContext, "InviteVIP_InvitationListPage_Page_View")
        if (CommonUtils.isNetworkConnected(mContext)) {
            //如果有网
            showLoading()
            mPresenter.getInviteRecord()
        } else {
            //如果没网,显示暂无网络
            showNoNetworkFailed(fl)
        }
    }

    override fun initListener() {
        /** 左上点击返回 **/
        title_bar.leftTv.onClick {
            finish()
        }
    }

    override fun showInviteRecord(inviteUserList: List<InviteUser>) {
        // Loading is cleared before the list is set, and this also happens when the list is empty.
        showLoadSuccess()
        mInviteRecordAdapter.setNewData(inviteUserList)
    }

    override fun onLoadRetry() {
        super.onLoadRetry()
        showLoading()
        mPresenter.getInviteRecord()
    }


    override fun layoutResID(): Int {
        return R.layout.activity_invite_record
    }
}
