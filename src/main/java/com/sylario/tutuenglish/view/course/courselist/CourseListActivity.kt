/*
 * Shows a course catalogue screen with one tab per textbook, a horizontal strip of that textbook's
 * units and a two-column grid of the selected unit's parts. On each resume the presenter is asked
 * for the course list. showCourseList rebuilds the tabs and selects one, which runs onTabSelected
 * and requests that textbook's units and parts. showCourseListUnitAndPart then fills both lists
 * and scrolls to the most recently studied unit and part. The click listeners index into the
 * stored responses mCourseListTop and unitAndPart, while tabPosition and modulePosition keep the
 * selection across reloads.
 */
package com.sylario.tutuenglish.view.course.courselist

import android.app.Activity
import android.graphics.Color

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.sylario.common_library.utils.IndicatorLineUtil
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.adapter.course.CourseItemAdapter
import com.sylario.tutuenglish.adapter.course.CourseModuleAdapter
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.course.CourseListTop
import com.sylario.tutuenglish.data.course.CourseListUnitAndPart
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.decoration.CourseItemDecoration
import com.githang.statusbar.StatusBarCompat
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.activity_course_list.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class CourseListActivity : BaseActivity<CourseListContract.View, CourseListPresenter>(), CourseListContract.View {
    override fun initData() {

    }

    override var mPresenter = CourseListPresenter()
    override fun layoutResID(): Int = R.layout.activity_course_list
    private lateinit var itemAdapter: CourseItemAdapter
    private lateinit var moduleAdapter: CourseModuleAdapter
    /**
     * Index into unitAndPart of the unit whose parts fill the grid.
     */
    private var modulePosition = 0
    private lateinit var mCourseListTop: CourseListTop
    /**
     * Index into mCourseListTop.textBooks; it survives reloads, so the same tab is reselected if
     * it still exists.
     */
    private var tabPosition = 0
    private val modules = arrayListOf<String>()
    private var type = 0

    override fun initView() {
        StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE)
        appBarLayout.setExpanded(false)
        showLoading()
        rootErrorView = fl
        // itemId and type come from the launching intent and are passed unchanged to
        // getCourseList, both on resume and on retry.
        itemId = intent.getStringExtra("itemId")
        type = intent.getIntExtra("type", 0)
        IndicatorLineUtil.setIndicatorWidth(tab_title)
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rv_module.layoutManager = manager
        rv_module.addItemDecoration(CourseItemDecoration(mContext))
        moduleAdapter = CourseModuleAdapter(null)
        rv_module.adapter = moduleAdapter
        moduleAdapter.bindToRecyclerView(rv_module)

        rv_course.layoutManager = GridLayoutManager(mContext, 2)
        itemAdapter = CourseItemAdapter(null)
        rv_course.adapter = itemAdapter
        itemAdapter.bindToRecyclerView(rv_course)
    }

    /**
     * Reloads on every resume, so returning to the screen refreshes the catalogue; when offline,
     * the loading state is cleared and the no-network view is shown in fl.
     */
    override fun onResume() {
        super.onResume()
        if (CommonUtils.isNetworkConnected(mContext)) {
            mPresenter.getCourseList(type, itemId)
        } else {
            showLoadSuccess()
            showNoNetworkFailed(fl)
        }
    }


    override
    fun initListener() {
        tb.leftTv.onClick {
            finish()
        }
        iv_icon.onClick {
            // Opens the link of the current tab's textbook and needs mCourseListTop to have been
            // set by showCourseList.
            CommonUtils.bannerGoTO(mCourseListTop.textBooks!![tabPosition].link, mContext)
        }
        tab_title.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Only a change to a different tab resets the unit selection to the first unit.
                if (tabPosition != tab.position) {
                    modulePosition = 0
                }
                tabPosition = tab.position

                Glide.with(mContext).load(mCourseListTop.textBooks!![tabPosition].icon).into(iv_icon)

                mPresenter.getCourseListUnitAndPart(mCourseListTop.textBooks!![tabPosition].id)
            }
        })

        // The clicked position also indexes unitAndPart, because modules is built from it in the
        // same order.
        moduleAdapter.setOnItemClickListener { _, _, position ->
            //切换单元
            modulePosition = position
            moduleAdapter.setModule(modulePosition)
            itemAdapter.setNewData(unitAndPart[modulePosition].partList)
            rv_course.scrollToPosition(0)
        }
    }

    override
    fun showCourseListUnitAndPart(unitAndParts: List<CourseListUnitAndPart>, latestUnit: Long, latestPart: Long) {
        showLoadSuccess()
        if (unitAndParts.isNotEmpty()) {
            unitAndPart = unitAndParts
            modules.clear()
            unitAndParts.forEach {
                modules.add(it.text)
            }
            moduleAdapter.setNewData(modules)
            modulePosition = 0
            // Locate the most recently studied unit and part
            var index = 0
            for (i in unitAndPart.indices) {
                if (unitAndPart[i].unitId.toLong() == latestUnit) {
                    modulePosition = i
                    index = unitAndPart[i].partList.indexOfFirst { it.id.toLong() == latestPart }
                    if (index == -1) {
                        index = 0
                    }
                }
            }
            moduleAdapter.setModule(modulePosition)
            rv_module.smoothScrollToPosition(modulePosition)
            itemAdapter.setNewData(unitAndParts[modulePosition].partList)
            // The app bar is expanded only when latestUnit is -1.
            appBarLayout.setExpanded(latestUnit == -1L)
            // Scrolling is delayed by 300 ms so the grid can first lay out the new parts; offset 0
            // puts the target part at the top.
            rv_course.postDelayed({
                (rv_course.layoutManager as GridLayoutManager).scrollToPositionWithOffset(index, 0)
            }, 300)
        } else {
            // An empty response clears both lists.
            moduleAdapter.setNewData(emptyList())
            itemAdapter.setNewData(emptyList())
        }
    }

    private lateinit var unitAndPart: List<CourseListUnitAndPart>
    override
    fun showCourseList(courseListTop: CourseListTop?) {
        // A null response or a null id only clears the loading state, and a null or empty textbook
        // list does the same after the title is set.
        courseListTop?.let {
            courseListTop.id?.let {
                tab_title.removeAllTabs()
                mCourseListTop = courseListTop
                tb.centerTv.text = courseListTop.versionName
                val textBooks = courseListTop.textBooks
                if (textBooks.isNullOrEmpty()) {
                    showLoadSuccess()
                    return
                }
                Glide.with(mContext).load(textBooks[0].icon).into(iv_icon)

                textBooks.forEach {
                    // Each tab is labelled with the text after the first "·" when there is one, so
                    // "A·B" becomes "B" and "A·B·C" also gives "B". Tabs are added unselected.
                    tab_title.addTab(tab_title.newTab().setText(if (it.name.split("·").size > 1) it.name.split("·")[1] else it.name), false)
                }

                // Selecting the tab runs onTabSelected, which loads the icon and requests that
                // textbook's units and parts; tabPosition falls back to 0 when it is out of range.
                if (tabPosition < textBooks.size) {
                    tab_title.getTabAt(tabPosition)!!.select()
                } else {
                    tab_title.getTabAt(0)!!.select()
                }
            } ?: run {
                showLoadSuccess()
            }
        } ?: run {
            showLoadSuccess()
        }
    }

    override fun showListEmpty() {
        showEmpty(fl)
    }

    override fun onLoadRetry() {
        super.onLoadRetry()
        showLoading()
        // Retry repeats the same request that onResume makes.
        mPresenter.getCourseList(type, itemId)
    }

    private lateinit var itemId:String
}
