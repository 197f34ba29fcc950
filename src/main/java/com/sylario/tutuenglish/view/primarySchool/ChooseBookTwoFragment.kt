/*
 * Shows the second step of choosing a primary-school book. Given a parent book in its arguments,
 * it loads that book's child books into a three-column grid and binds the one the user taps.
 * Loading and binding go through the presenter of the hosting ChooseBookActivity, not this
 * fragment's own mPresenter. initView must run before initListener and initData, because it sets
 * the book and adapter they use. A successful bind broadcasts the chosen book, closes the H5 page
 * and finishes the host activity.
 */
package com.sylario.tutuenglish.view.primarySchool

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.sylario.common_library.utils.ActivityManager
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.adapter.primarySchool.ChooseBookTwoAdapter
import com.sylario.tutuenglish.base.BaseFragment
import com.sylario.tutuenglish.data.event.BottomTabEvent
import com.sylario.tutuenglish.data.primarySchool.PrimarySchoolBook
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.view.course.h5.H5Activity
import kotlinx.android.synthetic.main.fragment_choose_book_two.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

class ChooseBookTwoFragment : BaseFragment<PrimarySchoolContract.View, PrimarySchoolPresenter>(),
    PrimarySchoolContract.View {
    override var mPresenter: PrimarySchoolPresenter? = null
    private lateinit var book: PrimarySchoolBook

    override fun initView() {
        // Needs a "book" Parcelable in the arguments, which newInstance supplies; if it is absent,
        // the !! throws.
        book = arguments!!.getParcelable("book")!!

        adapter = ChooseBookTwoAdapter(emptyList())
        rv.layoutManager = GridLayoutManager(mContext, 3)
        rv.adapter = adapter
        adapter.bindToRecyclerView(rv)
    }

    override fun initListener() {
        title_bar.leftTv.onClick {
            (activity as ChooseBookActivity).fragmentPop()
        }

        // The parent book's id is sent as the first id and the tapped book's id as the second.
        adapter.setOnItemClickListener { _, _, position ->
            val b = adapter.data[position] as PrimarySchoolBook
            (activity as ChooseBookActivity).mPresenter.bindBook(book.id, b.id) {

                EventBus.getDefault().post(b)

                ActivityManager.closeActivity(H5Activity::class.java)


                // Posts bottom tab 2 for subscribers before the host activity finishes.
                EventBus.getDefault().post(BottomTabEvent(2))
                activity?.finish()
            }
        }
    }

    override fun initData() {
        title_bar.centerTv.text = book.name

        // When offline, no request is made and the no-network view is shown in fl; onLoadRetry
        // repeats the request without this check.
        if (CommonUtils.isNetworkConnected(mContext)) {
            showLoading()
            (activity as ChooseBookActivity).mPresenter.getBookTwo(book.id.toInt()) {
                refreshList(it)
            }
        } else {
            showNoNetworkFailed(fl)
        }
    }

    /**
     * Ends the loading state and replaces the grid's contents with the fetched list.
     */
    private fun refreshList(data: MutableList<PrimarySchoolBook>) {
        showLoadSuccess()
        adapter.setNewData(data)
    }

    override fun onLoadRetry() {
        super.onLoadRetry()
        showLoading()
        (activity as ChooseBookActivity).mPresenter.getBookTwo(book.id.toInt()) {
            refreshList(it)
        }
    }

    override fun onNetworkLazyLoad() {

    }

    override fun layoutResID(): Int {
        return R.layout.fragment_choose_book_two
    }

    private lateinit var adapter: ChooseBookTwoAdapter

    companion object {

        /**
         * Stores the parent book under the key "book" that initView reads back.
         */
        fun newInstance(book: PrimarySchoolBook): ChooseBookTwoFragment {
            val args = Bundle().apply {
                putParcelable("book", book)
            }
            val fragment = ChooseBookTwoFragment()
            fragment.arguments = args
            return fragment
        }

    }

}
