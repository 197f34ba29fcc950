/*
 * Shows the first list of primary school books, fetched through the presenter of the host
 * ChooseBookActivity, and passes a tapped book to that activity's toNext. The casts to
 * ChooseBookActivity throw if the fragment is attached to any other activity. refreshList is
 * passed to the presenter as the callback that receives the books, and it switches the loading
 * view to success. With no network, a retry view is shown instead, and retrying repeats the same
 * fetch.
 */
package com.sylario.tutuenglish.view.primarySchool

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.adapter.primarySchool.ChooseBookOneAdapter
import com.sylario.tutuenglish.base.BaseFragment
import com.sylario.tutuenglish.data.primarySchool.PrimarySchoolBook
import com.sylario.tutuenglish.util.app.CommonUtils

import kotlinx.android.synthetic.main.fragment_choose_book_one.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class ChooseBookOneFragment : BaseFragment<PrimarySchoolContract.View, PrimarySchoolPresenter>(),
    PrimarySchoolContract.View {
    /**
     * Left null, because requests go through the activity's presenter instead.
     */
    override var mPresenter: PrimarySchoolPresenter? = null
    private lateinit var adapter: ChooseBookOneAdapter

    override fun layoutResID(): Int {
        return R.layout.fragment_choose_book_one
    }

    override fun initView() {
        adapter = ChooseBookOneAdapter(emptyList())
        rv.layoutManager = LinearLayoutManager(mContext)
        rv.adapter = adapter
        adapter.bindToRecyclerView(rv)
    }

    override fun initListener() {
        title_bar.leftTv.onClick {
            activity?.finish()
        }
        // position indexes adapter.data, which is the list last given to setNewData.
        adapter.setOnItemClickListener { _, _, position ->
            (getActivity() as ChooseBookActivity).toNext(adapter.data[position] as PrimarySchoolBook)
        }
    }

    override fun onNetworkLazyLoad() {}

    override fun initData() {
        // With no connection no request is made, and showNoNetworkFailed on fl offers the retry
        // that onLoadRetry handles.
        if (CommonUtils.isNetworkConnected(mContext)) {
            showLoading()
            (getActivity() as ChooseBookActivity).mPresenter.getBookOne(this::refreshList)
        } else {
            showNoNetworkFailed(fl)
        }
    }

    private fun refreshList(data: List<PrimarySchoolBook>) {
        showLoadSuccess()
        adapter.setNewData(data)
    }

    override fun onLoadRetry() {
        super.onLoadRetry()
        showLoading()
        (getActivity() as ChooseBookActivity).mPresenter.getBookOne(this::refreshList)
    }

    companion object {

        fun newInstance(): ChooseBookOneFragment {
            val fragment = ChooseBookOneFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
