/*
 * Shows the learning page for one textbook: a horizontal strip of unit tabs, the parts of the
 * selected unit, an ad carousel and a text banner. Loading starts in initData or getUnitPart,
 * which ask the presenter for the course list, the book banner and, in some cases, ads. Results
 * come back through showLearnCourseList, showBookBanner and showAdvertisement. The units and
 * modules lists are filled together, so tab i maps to units[i]; tab clicks, the next-unit button
 * and the first selection all rely on this. initView has to run before initListener and the data
 * callbacks, because it creates both lateinit adapters.
 */
package com.sylario.tutuenglish.view.learn

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.Config
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.adapter.course.CourseModuleAdapter
import com.sylario.tutuenglish.adapter.learn.LearnPartAdapter
import com.sylario.tutuenglish.base.BaseFragment
import com.sylario.tutuenglish.data.course.Advertisement
import com.sylario.tutuenglish.data.learn.BookBanner
import com.sylario.tutuenglish.data.learn.LearnLeftBook
import com.sylario.tutuenglish.data.learn.LearnUnitPart
import com.sylario.tutuenglish.data.learn.Part
import com.sylario.tutuenglish.data.learn.Unit
import com.sylario.tutuenglish.util.GlideImageLoader
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.SPUtils
import com.sylario.tutuenglish.util.decoration.CourseItemDecoration
import com.sylario.tutuenglish.view.main.MainActivity
import com.sylario.tutuenglish.view.practice.bigCustomsPass.BigCustomsPassActivity
import com.sylario.tutuenglish.view.practice.startPractice.StartPracticeActivity
import com.sylario.tutuenglish.widgets.TitleBar
import com.youth.banner.Banner

import java.text.SimpleDateFormat
import java.util.Date

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class LearnFragment : BaseFragment<LearnContract.View, LearnPresenter>(), LearnContract.View {

    /**
     * Overrides the base class's presenter property with an instance made along with the fragment.
     */
    override var mPresenter = LearnPresenter()
    /**
     * Guide dialog from showFirstDialog; once it is non-null, the guide is not shown again by this
     * fragment instance.
     */
    private var alertDialog: AlertDialog?=null
    /**
     * Image URLs for the carousel; onStart and onStop only toggle autoplay when this list is
     * non-empty.
     */
    private val ad_images = ArrayList<String>()
    /**
     * Book list read from MainActivity in initData; checkCourseState uses only its first entry.
     */
    private lateinit var learnLeftBook: List<LearnLeftBook>
    /**
     * Book last passed to getUnitPart; null until that is called.
     */
    var bookId: Int? = null
    /**
     * Month-day pattern used for the unlock date in the locked-part dialog.
     */
    private val sdf = SimpleDateFormat("MM月dd日")

    /**
     * Units of the current book; replaced on each course list response, and indexed in step with
     * modules.
     */
    private var units: List<Unit> = emptyList()
    /**
     * Unit titles given to the tab adapter, in the same order as units.
     */
    private val modules = ArrayList<String>()
    private lateinit var learnPartAdapter: LearnPartAdapter
    private lateinit var courseModuleAdapter: CourseModuleAdapter
    override fun layoutResID(): Int {
        return R.layout.fragment_learn
    }

    /**
     * Left empty; loading is started from initData instead.
     */
    override fun onNetworkLazyLoad() {
    }

    /**
     * Both lists get layout managers that refuse vertical scrolling, and nested scrolling is off,
     * so the outer NestedScrollView handles all vertical movement.
     */
    override fun initView() {
        requireView().findViewById<TitleBar>(R.id.title_bar).leftTv.visibility = View.GONE

        requireView().findViewById<TextView>(R.id.exp_txt).text = (activity as MainActivity).expTxt
        var manager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        manager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_module).layoutManager = manager
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_module).isNestedScrollingEnabled = false
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_module).setHasFixedSize(true)
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_module).isFocusable = false
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_module).addItemDecoration(CourseItemDecoration(mContext!!))
        //moudleAdapter
        courseModuleAdapter = CourseModuleAdapter(null)
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_module).adapter = courseModuleAdapter
        // Binds the adapter to the tab list; the next-unit button later looks up tab views through
        // this list's layout manager.
        courseModuleAdapter.bindToRecyclerView(requireView().findViewById(R.id.rv_module))


        // The part list lays out all of its rows inside scrollView, which lets showLearnCourseList
        // scroll the outer view by a fixed row height.
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_learn_course).layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }

        }
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_learn_course).isNestedScrollingEnabled = false
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_learn_course).setHasFixedSize(true)
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_learn_course).isFocusable = false

        // Starts with no data; rows arrive in showLearnCourseList or from a tab click.
        learnPartAdapter = LearnPartAdapter(null)
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_learn_course).adapter = learnPartAdapter
        learnPartAdapter.bindToRecyclerView(requireView().findViewById(R.id.rv_learn_course))
    }

    override fun initData() {
        // The cast requires the fragment to be hosted by MainActivity.
        learnLeftBook = (mContext as MainActivity).learnLeftBook
        if (CommonUtils.isNetworkConnected(mContext)) {
            checkCourseState()
        } else {
            // Offline, only the no-network state is shown; onLoadRetry runs checkCourseState
            // again.
            showNoNetworkFailed(requireView().findViewById(R.id.root))
        }

    }

    /**
     * Switches the page to another book. With an experience course the carousel is stopped, hidden
     * and its URLs cleared, so onStart will not restart autoplay; otherwise ads are requested
     * again.
     */
    fun getUnitPart(bookId: Int) {
        this.bookId = bookId
        if ((activity as MainActivity).hasExperienceCourse) {
            requireView().findViewById<Banner>(R.id.banner_learn).stopAutoPlay()
            requireView().findViewById<Banner>(R.id.banner_learn).visibility = View.GONE
            ad_images.clear()
        } else {
            mPresenter.getAdvertisement()
        }

        mPresenter.getLearnCourseList(bookId)
        mPresenter.getBanner(bookId)
        // The empty state is hidden and the book layout shown before the responses arrive.
        hideEmpty(requireView().findViewById(R.id.root))
        requireView().findViewById<ConstraintLayout>(R.id.bookLayout).visibility = View.VISIBLE
    }

    override fun initListener() {
        // Finds each module whose title equals the tapped tab's title and loads that unit's parts.
        // Matching is by text, so if two units share a title the body runs for each, and the later
        // match decides what is shown.
        courseModuleAdapter.setOnItemClickListener { adapter, view, i ->
            modules.forEachIndexed { index, module ->
                if (adapter.data[i] == module) {
                    learnPartAdapter.setNewData(units[index].partList)
                    courseModuleAdapter.setModule(i)
                    // Posted so the reset to the top runs after the new rows are laid out.
                    requireView().findViewById<NestedScrollView>(R.id.scrollView).post {
                        requireView().findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)
                    }

                    // Logs the book name and unit title joined by a dash.
                    CommonUtils.buryCustomEvent(mContext, "MyClass_ClassPage_ClassChangeTab_Click", mapOf("name" to "${requireView().findViewById<TextView>(R.id.tv_course_name).text}——${units[index].text}"))

                    // The last part decides the footer. If it is done (state 2 or topScore above
                    // 0) and this is the final tab, choose_book shows; if it is done on an earlier
                    // tab, choose_unit shows; otherwise both are hidden. Example: with 4 units,
                    // tapping tab 3 whose last part has state 2 shows choose_book.
                    val part = learnPartAdapter.data.last()
                    when {
                        //最后一课已做或完成
                        (part.state == 2 || part.topScore > 0) -> {
                            //并且 当前停留模块也是 最后一模块
                            if (i == units.size - 1) {
                                requireView().findViewById<LinearLayout>(R.id.choose_book).visibility = View.VISIBLE
                                requireView().findViewById<RelativeLayout>(R.id.choose_unit).visibility = View.GONE
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.choose_book).visibility = View.GONE
                                requireView().findViewById<RelativeLayout>(R.id.choose_unit).visibility = View.VISIBLE
                            }
                        }
                        else -> {
                            requireView().findViewById<LinearLayout>(R.id.choose_book).visibility = View.GONE
                            requireView().findViewById<RelativeLayout>(R.id.choose_unit).visibility = View.GONE
                        }
                    }

                }
            }
        }


        // The target depends on Config.UNLOCK and, when that is off, on canLock.
        learnPartAdapter.setOnItemClickListener { adapter, view, position ->
            CommonUtils.buryCommonEvent(mContext, "MyClass_ClassPage_ClassList_Click")
            val part = adapter.data[position] as Part
            //是否是解锁版本
            if (Config.UNLOCK) {
                // Parts with hasLevel open BigCustomsPassActivity; other parts open
                // StartPracticeActivity. Both get the part id, plus rateScale as a string.
                if (part.hasLevel) {
                    requireActivity().startActivity<BigCustomsPassActivity>("practiceId" to part.partId, "rateScale" to part.rateScale.toString())
                } else {
                    requireActivity().startActivity<StartPracticeActivity>("practiceId" to part.partId, "rateScale" to part.rateScale.toString())
                }

            } else {
                //canLock 大于1时课程尚未解锁，弹出提示
                if (part.canLock > 1) {
                    val dialogBuilder = android.app.AlertDialog.Builder(mContext, R.style.dialog)
                    var view = layoutInflater.inflate(R.layout.dialog_course_unlock, null)

                    // beginDate is compared with the current epoch milliseconds. A past date shows
                    // a general message; a future one shows that date formatted with sdf.
                    if (part.beginDate < System.currentTimeMillis()) {
                        view.findViewById<TextView>(R.id.txt).text = "每天0点解锁一节新课\n先复习其他课程吧"
                        view.findViewById<ImageView>(R.id.iv_dialog).setImageResource(R.mipmap.dialog_book_3)
                    } else {
                        view.findViewById<TextView>(R.id.txt).text = "本课程将在${sdf.format(Date(part.beginDate))}0点开始解锁，每日学习时间可自行安排哦"
                        view.findViewById<ImageView>(R.id.iv_dialog).setImageResource(R.mipmap.dialog_book_2)
                    }

                    // Dismisses the dialog stored in the field below; it is assigned when show
                    // returns, before any tap can arrive.
                    view.findViewById<TextView>(R.id.confirm).onClick {
                        dialog.dismiss()
                    }
                    dialog = dialogBuilder.setView(view).setCancelable(false).show()
                } else {
                    if (part.hasLevel) {
                        requireActivity().startActivity<BigCustomsPassActivity>("practiceId" to part.partId, "rateScale" to part.rateScale.toString())
                    } else {
                        requireActivity().startActivity<StartPracticeActivity>("practiceId" to part.partId, "rateScale" to part.rateScale.toString())
                    }
                }
            }
        }

        // Opens the host's drawer, where another book is picked; that choice comes back through
        // getUnitPart.
        requireView().findViewById<LinearLayout>(R.id.ll).onClick {
            CommonUtils.buryCommonEvent(mContext, "MyClass_ClassPage_ChangeClass_Click")
            (mContext as MainActivity).showDrawLayout()

        }

        // Opens the free-course link through the shared banner navigation.
        requireView().findViewById<FrameLayout>(R.id.addBook).onClick {
            CommonUtils.bannerGoTO(MainActivity.getFreeCourseUrl, mContext!!)
        }

        requireView().findViewById<RelativeLayout>(R.id.choose_unit).onClick {
            //选择下一模块
            val layoutManager = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_module).layoutManager as LinearLayoutManager
            // Takes the tab view one past courseModuleAdapter.option and clicks it, so the tab
            // logic runs as it would for a tap. If that position has no view, for example on the
            // last tab, findViewByPosition returns null and nothing happens.
            val view = layoutManager.findViewByPosition(courseModuleAdapter.option + 1)

            view?.performClick()
        }

        requireView().findViewById<LinearLayout>(R.id.choose_book).onClick {
            //选择课程
            (mContext as MainActivity).showDrawLayout()
        }
    }

    /**
     * Both branches load the first book's course list and banner, log a view event, then show
     * loading, which showLearnCourseList ends. With an experience course no ads are requested and
     * an empty list shows the empty state; otherwise an empty list shows the add-book layout, and
     * a non-empty one shows the carousel and requests ads.
     */
    private fun checkCourseState() {

        if ((activity as MainActivity).hasExperienceCourse) {

            if (learnLeftBook.isEmpty()) {
                showEmpty(requireView().findViewById(R.id.root))
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.bookLayout).visibility = View.VISIBLE

                mPresenter.getLearnCourseList(learnLeftBook[0].textBookId)
                mPresenter.getBanner(learnLeftBook[0].textBookId)
                CommonUtils.buryCustomEvent(mContext, "MyClass_ClassPage_ClassType_View", mapOf("name" to learnLeftBook[0].textBookName))
                showLoading()
            }
        } else {

            when {
                //是否有课程
                learnLeftBook.isEmpty() -> {
                    requireView().findViewById<RelativeLayout>(R.id.addBookLayout).visibility = View.VISIBLE
                }
                else -> {
                    requireView().findViewById<ConstraintLayout>(R.id.bookLayout).visibility = View.VISIBLE

                    requireView().findViewById<Banner>(R.id.banner_learn).visibility = View.VISIBLE
                    mPresenter.getAdvertisement()

                    mPresenter.getLearnCourseList(learnLeftBook[0].textBookId)
                    mPresenter.getBanner(learnLeftBook[0].textBookId)
                    CommonUtils.buryCustomEvent(mContext, "MyClass_ClassPage_ClassType_View", mapOf("name" to learnLeftBook[0].textBookName))
                    showLoading()
                }
            }
        }
    }

    /**
     * Locked-part dialog, first assigned on the first tap of a locked part.
     */
    private lateinit var dialog: android.app.AlertDialog


    /**
     * Rebuilds the tabs, then selects the tab of latestUnit and scrolls to the row of latestPart.
     */
    override fun showLearnCourseList(unitPart: LearnUnitPart) {

        modules.clear()

        // A null unit list is treated as empty.
        units = unitPart.unitList ?: emptyList()
        requireView().findViewById<TextView>(R.id.tv_course_name).text = "${unitPart.textBookName} "
        // The guide is shown here so it can carry the book name.
        showFirstDialog(unitPart.textBookName)
        units.forEachIndexed { index, unit ->
            modules.add(units[index].text)
        }
        courseModuleAdapter.setNewData(modules)
        // seletor is the chosen tab index, i the running unit index, and scrollY the row index of
        // the latest part.
        var seletor = 0
        var i = 0
        var scrollY = 0
        units.forEach { unit ->
            if (unit.unitId == unitPart.latestUnit.toInt()) {
                seletor = i
                // The labeled run returns the index of the first part whose id matches latestPart,
                // or -1. Example: part ids 5, 6, 7 with latestPart 7 give 2.
                scrollY = run loop@{
                    unit.partList.forEachIndexed { index, part ->
                        if (part.partId.toInt() == unitPart.latestPart.toInt()) {
                            return@loop index
                        }
                    }
                    -1
                }

                if (scrollY == -1) {
                    scrollY = 0
                }

            }
            i++
        }

        // Brings the selected tab into view and marks it in the adapter.
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_module).smoothScrollToPosition(seletor)
        courseModuleAdapter.setModule(seletor)

        // An empty unitList leaves the part list empty. seletor stays 0 when no unit
        // matches latestUnit, so the first unit's parts are shown. The scroll that follows moves
        // down one 130dp row per part before the latest one, plus a 10dp top offset. For example,
        // scrollY = 3 gives 3 × 130 + 10 = 400dp, converted to px. scrollY = 0 stays at the top
        // with no offset.
        if (units.isEmpty()) {
            learnPartAdapter.setNewData(null)
            showLoadSuccess()
            return
        }
        // From here on, units is non-empty and seletor is a valid index.
        learnPartAdapter.setNewData(units[seletor].partList)
        //滚动至某一课程
        requireView().findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, if (scrollY == 0) 0 else scrollY * DisplayUtils.dp2px(mContext, 130f) + DisplayUtils.dp2px(mContext, 10f))


        //是否最后一课
        when {
            //最后一课已做或完成
            learnPartAdapter.data.last().let { it.state == 2 || it.topScore > 0 } -> {
                //并且 当前停留模块也是 最后一模块
                if (seletor == units.size - 1) {
                    requireView().findViewById<LinearLayout>(R.id.choose_book).visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.choose_unit).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.choose_book).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.choose_unit).visibility = View.VISIBLE
                }
            }
            else -> {
                requireView().findViewById<LinearLayout>(R.id.choose_book).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.choose_unit).visibility = View.GONE
            }
        }
        showLoadSuccess()

    }

    /**
     * Shows the full-screen guide only when the fragment is visible, no guide has been created
     * yet, and the stored preference still asks for it.
     */
    private fun showFirstDialog(title: String) {
        if (userVisibleHint && alertDialog == null) {
            if (SPUtils.getShowLearnGuide()) {
                alertDialog = AlertDialog.Builder(mContext, R.style.dialog).apply {
                    var view = layoutInflater.inflate(R.layout.course_lead_view, null)

                    view.findViewById<TextView>(R.id.course_name).text = "${title} "
                    view.findViewById<RelativeLayout>(R.id.guide).onClick {
                        // Clears the stored flag, so later visits skip the guide.
                        SPUtils.setShowLearnGuide(false)
                        alertDialog?.dismiss()
                    }

                    setView(view)
                    setCancelable(false)
                }.show()
                // Window attributes are set after show so the dialog fills the screen.
                val params = alertDialog?.window?.attributes?.apply {
                    width = WindowManager.LayoutParams.MATCH_PARENT
                    height = WindowManager.LayoutParams.MATCH_PARENT
                }
                alertDialog?.window?.attributes = params
            }
        }

    }

    /**
     * Refills the URLs in the same order as the advertisements, so the index the banner listener
     * receives selects the matching link.
     */
    override fun showAdvertisement(advertisements: List<Advertisement>) {
        CommonUtils.buryCommonEvent(mContext, "MyClass_BottomBanner_Whole_View")
        ad_images.clear()
        advertisements.forEach {
            ad_images.add(it.showPictureUrl)
        }
        requireView().findViewById<Banner>(R.id.banner_learn).visibility = View.VISIBLE

        requireView().findViewById<Banner>(R.id.banner_learn)
                .setImages(ad_images).setImageLoader(GlideImageLoader())
                .setOnBannerListener {
                    CommonUtils.bannerGoTO(advertisements[it].linkItem, mContext!!)
                    CommonUtils.buryCommonEvent(mContext, "MyClass_BottomBanner_Whole_Click")
                }
                .start()
    }

    override fun showBookBanner(banner: BookBanner) {
        // A null or empty text hides the whole banner; the go button shows only when jumpUrl is
        // also present.
        if (banner.content.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.book_banner).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.book_banner).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.banner_content).text = banner.content
            if (banner.jumpUrl.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.go).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.go).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.go).onClick {
                    CommonUtils.bannerGoTO(banner.jumpUrl, mContext!!)
                }
            }
        }
    }

    /**
     * Autoplay follows the fragment's start and stop, but only after images have been loaded.
     */
    override fun onStart() {
        super.onStart()

        if (!ad_images.isEmpty()) {
            requireView().findViewById<Banner>(R.id.banner_learn).startAutoPlay()
        }
    }

    override fun onStop() {
        super.onStop()
        if (!ad_images.isEmpty()) {

            requireView().findViewById<Banner>(R.id.banner_learn).stopAutoPlay()
        }
    }

    /**
     * Retrying reruns the full state check, including the first-book requests.
     */
    override fun onLoadRetry() {
        super.onLoadRetry()
        checkCourseState()
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments bundle.
         */
        @JvmStatic
        fun newInstance(): LearnFragment {
            val args = Bundle()
            val fragment = LearnFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
