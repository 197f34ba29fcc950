/*
 * Screen that lists courses loaded through BuyCoursePresenter. initData checks connectivity, shows
 * loading and asks the presenter, which calls back showBuyCourse. That method filters the courses,
 * fills the adapter and shows success. Tapping an item opens BuyCourseDetailActivity with the
 * Course under the key "course".
 */
package com.sylario.tutuenglish.view.course.buycourse

import android.app.Activity
import android.graphics.Color
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.adapter.course.BuyCourseAdapter
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.course.Course
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.view.course.buycoursedetail.BuyCourseDetailActivity
import com.githang.statusbar.StatusBarCompat

import kotlinx.android.synthetic.main.activity_buy_course.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class BuyCourseActivity : BaseActivity<BuyCourseContract.View, BuyCoursePresenter>(), BuyCourseContract.View {

    override var mPresenter: BuyCoursePresenter = BuyCoursePresenter()
    private lateinit var mAdapter: BuyCourseAdapter

    override fun layoutResID(): Int {
        return R.layout.activity_buy_course
    }

    override fun initView() {
        StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE)
        // Registers fl as the container the base class uses for error states; the no-network case
        // below also targets fl.
        rootErrorView = fl
        val manager = LinearLayoutManager(mContext)
        // Starts with no data, so the empty layout stays visible until setNewData supplies items.
        mAdapter = BuyCourseAdapter(null)
        mAdapter.setEmptyView(R.layout.layout_empty, rv.parent as ViewGroup)
        rv.layoutManager = manager
        rv.adapter = mAdapter
    }

    override fun initData() {
        if (CommonUtils.isNetworkConnected(mContext)) {
            showLoading()
            mPresenter.getBuyCourse()
        } else {
            showNoNetworkFailed(fl)
        }
    }

    override fun initListener() {
        title_bar.leftTv.onClick {
            finish()
        }
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val course = adapter.data[position] as Course
            startActivity<BuyCourseDetailActivity>("course" to course)
        }
    }

    override fun showBuyCourse(courseList: List<Course>) {
        val courseList2 = ArrayList<Course>()
        courseList.forEach {
            // Keeps a course only if its first package order has beginAt and its last has endAt.
            // An empty pkgOrderCourse fails both checks. For example, orders [A with beginAt, B
            // with null endAt] drop the course.
            if (it.pkgOrderCourse.firstOrNull()?.beginAt!=null &&it.pkgOrderCourse.lastOrNull()?.endAt!=null){
                courseList2.add(it)
            }
        }
        mAdapter.setNewData(courseList2)
        showLoadSuccess()
    }

    /**
     * Repeats the request from initData without its network check.
     */
    override fun onLoadRetry() {
        super.onLoadRetry()
        showLoading()
        mPresenter.getBuyCourse()
    }
}
