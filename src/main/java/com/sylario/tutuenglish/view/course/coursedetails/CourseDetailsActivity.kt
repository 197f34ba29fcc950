/*
 * Shows a course purchase page that combines a remote H5 detail page in a WebView with a native
 * buy bar whose buttons depend on the course type and on what the user already owns. initData asks
 * the presenter for the course, and showCourseDetails routes it to one of three type handlers that
 * set visibility and click listeners. The handlers share the selection field index and the current
 * Course in mCourse. Buying always goes through toBuy, which opens the order screen and finishes
 * this one. The H5 page can call back through the "android" JavaScript bridge only while a page
 * from the app's base URL is loaded.
 */
package com.sylario.tutuenglish.view.course.coursedetails

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.sylario.common_library.utils.ActivityManager
import com.sylario.tutuenglish.Config
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.course.Course
import com.sylario.tutuenglish.data.course.CourseDetail
import com.sylario.tutuenglish.data.course.CourseLevel
import com.sylario.tutuenglish.data.event.BottomTabEvent
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.SPUtils
import com.sylario.tutuenglish.view.pay.courseOrder.CourseOrderActivity
import com.sylario.tutuenglish.view.practice.bigCustomsPass.BigCustomsPassActivity
import com.sylario.tutuenglish.view.practice.startPractice.StartPracticeActivity
import com.sylario.tutuenglish.view.practice.studyGuide.StudyGuideActivity
import com.githang.statusbar.StatusBarCompat
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

import kotlinx.android.synthetic.main.activity_course_details.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.json.JSONException
import org.json.JSONObject

/**
 * Button listeners are set with Anko onClick, which replaces the view's previous click listener,
 * so re-running a handler such as showTypeThreeCourse resets a button instead of stacking actions.
 */
class CourseDetailsActivity : BaseActivity<CourseDetailsContract.View, CourseDetailsPresenter>(), CourseDetailsContract.View {

    /**
     * Set in showCourseDetails and read later by the exchange button, which reopens the level grid
     * for this detail.
     */
    private lateinit var mLevel: CourseDetail
    /**
     * Course whose price is on screen and whose iconDetail is the share link; chooseCourseOne or
     * chooseCourseTwo must run before showShare reads it, or the lateinit access throws.
     */
    private lateinit var mCourse: Course
    private lateinit var partId: String
    private lateinit var shareDialog: Dialog
    /**
     * Selected position in coursePages, in the courses list or in pageLevels, depending on which
     * screen is showing; it starts at 0 and the buy, learn and next buttons all read
     * coursePages[index], courses[index] or pageLevels[index].
     */
    var index = 0
    /**
     * Countdown state, starting at 10 days 10 hours 30 minutes 0 seconds; computeTime lowers it
     * one second per tick of timeHandler.
     */
    private var mDay: Long = 10
    private var mHour: Long = 10
    private var mMin: Long = 30
    private var mSecond: Long = 0
    /**
     * Cleared once all four countdown fields reach zero.
     */
    private var isRun: Boolean = true

    override var mPresenter: CourseDetailsPresenter = CourseDetailsPresenter()

    override fun layoutResID(): Int {
        return R.layout.activity_course_details
    }

    override fun initView() {
        StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE)
        showLoading()
        // The course detail and every purchase request are keyed by this extra.
        partId = intent.getStringExtra("partId")
        initWebView()

        // The countdown block starts hidden.
        cl_count_down.visibility = View.GONE

        swipe_refresh.setHeaderMaxDragRate(1.3f)
    }

    override fun initData() {
        mPresenter.getCourseDetails(partId)
    }

    override fun initListener() {
        // Back in the title bar walks WebView history first and only closes the screen when there
        // is none, the same as onBackPressed.
        title_bar.leftTv.onClick {
            if (web_view.canGoBack())
                web_view.goBack()
            else
                finish()
        }

        // Pull-to-refresh reloads the H5 page; the refresh header is closed in onProgressChanged
        // when loading reaches 100.
        swipe_refresh.setOnRefreshListener {
            web_view.reload()
        }

        // Returning true consumes every touch on ll, so touches there stop at this layout and do
        // not fall through to the views behind it.
        ll.setOnTouchListener { _, _ -> true }
    }

    override fun showCourseDetails(course: CourseDetail) {
        mLevel = course
        // Types other than 1, 2 or 3 set up no buy buttons, but the page and title still load.
        when (course.type) {
            1 -> showTypeOneCourse(course)
            2 -> showTypeTwoCourse(course)
            3 -> showTypeThreeCourse(course)
        }

        // The H5 page receives the buy page id and the user's tutuNumber as query parameters, so
        // it can show state for this user and course.
        web_view.loadUrl(course.h5Page + "?version=2.5.7" + "&buyPageId=" + partId + "&userId=" + SPUtils.getUserInfo().tutuNumber)
        title_bar.centerTv.text = course.name
    }

    /**
     * 显示级别课程列表
     */
    override fun showLevelCourse(level: CourseLevel?, courses: List<Course>) {
        showLoadSuccess()
        // Empty list: only a toast. One course: go straight to the order page. With a level, the
        // level's buyPageId is used and isSysContinue is false; without one, the course's own
        // buyPageId is used and isSysContinue is true.
        if (courses.isEmpty()) {
            toast("暂无套餐信息")
        } else if (courses.size == 1) {
            if (level == null) {
                toBuy(true, courses[0].buyPageId, courses[0].id, courses[0])
            } else {
                toBuy(false, level.buyPageId, courses[0].id, courses[0])
            }
        } else {
            // Preselects the first course not yet ordered; indexOfFirst returns -1 when all are
            // ordered, and coerceAtLeast turns that into 0.
            index = courses.indexOfFirst {
                !it.isHasOrdered
            }.coerceAtLeast(0)
            rv1.visibility = View.VISIBLE
            rv2.visibility = View.GONE
            buyLayout3.visibility = View.GONE
            buyLayout1.visibility = View.VISIBLE
            chooseCourseLayout.visibility = View.VISIBLE
            buy1.text = "去支付"
            chooseCourseTwo(courses[0])

            //选择级别
            if (level != null) {
                CommonUtils.buryCommonEvent(mContext, "ClassDetails_SysClass_SysBuyButton_View")
                levelTv.text = level.bookName
                exchange.visibility = View.VISIBLE
            } else {
                exchange.visibility = View.GONE
            }

            // The first tap reopens the course chooser if it was closed; a tap while it is open
            // buys courses[index], with the same level or no-level split as the single-course
            // case.
            buy1.onClick {
                if (chooseCourseLayout.visibility == View.GONE) {
                    chooseCourseLayout.visibility = View.VISIBLE
                    buy1.text = "去支付"
                } else {
                    CommonUtils.buryCommonEvent(mContext, "ClassDetails_SysClass_SysBuyButton_Click")
                    if (level != null) {
                        toBuy(false, level.buyPageId, courses[index].id, courses[index])
                    } else {
                        toBuy(true, courses[index].buyPageId, courses[index].id, courses[index])
                    }
                }
            }
            tv.text = "请选择您需要的课程"
            levelInfo.visibility = View.GONE
            rv1.layoutManager = GridLayoutManager(mContext, 2)
            rv1.adapter = ShowLevelCourseAdapter(this, courses, R.layout.item_buy_choose_one, courses)
            // Switching level sets index to this level's position in pageLevels, then shows the
            // level grid for the whole detail.
            exchange.onClick {
                index = mLevel.pageLevels.indexOf(level)
                chooseLevel(mLevel)
            }
            // Closing the chooser shows buy2 for the other-levels path and relabels buy1.
            chooseCourseLayout.onClick {
                chooseCourseLayout.visibility = View.GONE
                buy2.visibility = View.VISIBLE
                buy2.text = "购买其他级别"
                buy1.text = "立即购买"
            }
        }
    }

    /**
     * 显示1类型系统课程
     * @param course 系统课程详情
     */
    private fun showTypeOneCourse(course: CourseDetail) {
        //表示用户购买过此系统课程
        if (course.coursePages.any {
                    it.isHasOrdered
                }) {
            CommonUtils.buryCommonEvent(mContext, "ClassDetails_SysClass_ExpStudyButton_View")
            buyLayout3.visibility = View.VISIBLE
            buy2.visibility = View.GONE
            learn.onClick {
                CommonUtils.buryCommonEvent(mContext, "ClassDetails_SysClass_ExpStudyButton_Click")
                EventBus.getDefault().post(BottomTabEvent(1))
                finish()
            }
        } else {
            //多个课程时 一级多个类型的课程
            if (course.coursePages.size > 1) {
                rv1.visibility = View.VISIBLE
                rv2.visibility = View.GONE
                exchange.visibility = View.GONE
                rv1.layoutManager = GridLayoutManager(mContext, 2)
                rv1.adapter = ShowTypeOneCourseAdapter(this, course, R.layout.item_buy_choose_one, course.coursePages)
            }
            chooseCourseLayout.onClick {
                chooseCourseLayout.visibility = View.GONE
                buy4.text = "直接购买"
                buy2.text = "直接购买"
                buy3.backgroundColor = Color.WHITE
                price.textColor = Color.parseColor("#333333")
                buy4.textColor = Color.parseColor("#333333")
            }
            // With several pages, a tap while the chooser is closed reopens it and resets the
            // button styling; a tap while it is open, or any tap when there is one page, buys
            // coursePages[index] with no package id.
            listOf(buy2, buy3).forEach {
                it.onClick {
                    CommonUtils.buryCommonEvent(mContext, "ClassDetails_SysClass_SysBuyButton_Click")
                    if (course.coursePages.size > 1) {
                        if (chooseCourseLayout.visibility == View.GONE) {
                            chooseCourseLayout.visibility = View.VISIBLE
                            buy4.text = "直接购买"
                            buy2.text = "直接购买"
                            buy3.setBackgroundColor(Color.WHITE)
                            price.textColor = Color.parseColor("#333333")
                            buy4.textColor = Color.parseColor("#333333")
                        } else {
                            toBuy(true, course.coursePages[index].buyPageId, null, course.coursePages[index])
                        }
                    } else {
                        toBuy(true, course.coursePages[index].buyPageId, null, course.coursePages[index])
                    }
                }
            }
            listOf(learn, freeGet).forEach {
                it.onClick {
                    CommonUtils.buryCommonEvent(mContext, "ClassDetails_SysClass_FreeGetButton_Click")
                    //当前一级课程中的二级课程为今日分享时 跳转领取使用详情页
                    //s=1 as ->跳转大关卡页面||倒数第二步 跳转答案界面
                    //s=1 as ->跳转首次闯关引导页
                    //s=2 领取 分享课程
                    if (course.coursePages[index].type == 1) {
                        EventBus.getDefault().post(BottomTabEvent(1))
                        finish()
                    } else {
                        if (course.coursePages[index].s == 1) {
                            goPracticeTopicList(course.coursePages[index].practiceId, 3)
                        } else if (course.coursePages[index].s == 0) {
                            startActivity<StudyGuideActivity>("practiceId" to course.coursePages[index].practiceId.toString(), "rateScale" to "3")
                        } else if (course.coursePages[index].s == 2) {
                            showShare()
                        }
                    }
                }
            }
            //1-只显示直接购买  2-免费领取  3-直接购买和免费领取
            when (course.buttonType) {
                1 -> {
                    buyLayout3.visibility = View.VISIBLE
                    buy3.visibility = View.VISIBLE
                    freeGet.visibility = View.GONE
                    learn.visibility = View.GONE
                }
                2 -> {
                    buyLayout3.visibility = View.VISIBLE
                    buy3.visibility = View.GONE
                    freeGet.visibility = View.VISIBLE
                    buy2.visibility = View.GONE
                    learn.text = "免费领取"
                    findViewById<TextView>(R.id.learn).setBackgroundResource(R.drawable.background_41d55b_22)
                }
                3 -> {
                    buyLayout2.visibility = View.VISIBLE //选择课程容器
                    // Only button type 3 fills in price and level info for the selected page
                    // through chooseCourseOne.
                    chooseCourseOne(course.coursePages[index])   //一级课程购买信息
                    buy3.visibility = View.VISIBLE
                    freeGet.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 显示2类型系统课程
     * @param course 系统课程详情
     */
    private fun showTypeTwoCourse(course: CourseDetail) {

        //是否购买了所有的级别
        val sysAll = course.coursePages.all {
            it.isHasOrdered
        }

        // When every level is owned, only the learn bar shows and no purchase listeners are set;
        // the learn listener at the end is still attached.
        if (sysAll) {
            buyLayout3.visibility = View.VISIBLE
            buy2.visibility = View.GONE
            CommonUtils.buryCommonEvent(mContext, "ClassDetails_SysClass_SysGetButton_View")
        } else {
            if (course.coursePages.any {
                        it.isHasOrdered
                    }) {
                CommonUtils.buryCommonEvent(mContext, "ClassDetails_SysClass_SysGetButton_View")
                CommonUtils.buryCommonEvent(mContext, "ClassDetails_SysClass_SysBuyButton_View")
                buyLayout3.visibility = View.VISIBLE
                buy2.text = "购买其他级别"
            } else {
                CommonUtils.buryCommonEvent(mContext, "ClassDetails_SysClass_SysBuyButton_View")
                buyLayout1.visibility = View.VISIBLE
                buy1.text = "立即购买"
            }
            // Outside the all-owned branch at least one page is unordered, so this is never -1.
            // For example, pages [ordered, unordered, unordered] give index 1.
            index = course.coursePages.indexOfFirst {
                !it.isHasOrdered
            }
            val page = course.coursePages[index]
            // Setting type 2 on the page object makes chooseCourseTwo also show the age and level
            // text for its bookId.
            page.type = 2
            chooseCourseTwo(page)
            if (course.coursePages.size > 1) {
                rv1.visibility = View.VISIBLE
                rv2.visibility = View.GONE
                exchange.visibility = View.GONE
                rv1.layoutManager = GridLayoutManager(mContext, 2)
                rv1.adapter = ShowTypeTwoCourseAdapter(this, course, R.layout.item_buy_choose_one, course.coursePages)
            }

            chooseCourseLayout.onClick {
                chooseCourseLayout.visibility = View.GONE

                if (course.coursePages.any {
                            it.isHasOrdered
                        }) {
                    buy2.text = "购买其他级别"
                } else {
                    buy1.text = "立即购买"
                }
            }

            //立即购买  购买其他级别
            listOf(buy1, buy2).forEach {
                it.onClick {
                    CommonUtils.buryCommonEvent(mContext, "ClassDetails_SysClass_SysBuyButton_Click")
                    if (chooseCourseLayout.visibility == View.GONE) {
                        chooseCourseLayout.visibility = View.VISIBLE
                        if (course.coursePages.any {
                                    it.isHasOrdered
                                }) {
                            buy2.text = "购买其他级别"
                        } else {
                            buy1.text = "立即购买"
                        }
                    } else {
                        toBuy(true, course.coursePages[index].buyPageId, course.coursePages[index].id, course.coursePages[index])
                    }
                }
            }
        }

        //免费领取
        learn.onClick {
            CommonUtils.buryCommonEvent(mContext, "ClassDetails_SysClass_SysGetButton_Click")
            EventBus.getDefault().post(BottomTabEvent(1))
            finish()
        }
    }

    /**
     * 显示3类型系统课程
     * @param course 系统课程详情
     */
    private fun showTypeThreeCourse(course: CourseDetail) {

        buyLayout3.visibility = View.VISIBLE //显示课程状态

        //0-没购买课程（显示购买） 1-购买了其他级别（显示续购课程） 2-购买了新课程（显示领取课程）
        when (course.sysCourseUser) {
            0 -> {
                buy2.visibility = View.VISIBLE
                learn.visibility = View.GONE
                CommonUtils.buryCommonEvent(mContext, "ClassDetails_SysClass_SysBuyButton_View")
            }
            1 -> {
                buy2.visibility = View.VISIBLE
                buy2.text = "续购课程"
                learn.visibility = View.GONE
                CommonUtils.buryCommonEvent(mContext, "ClassDetails_SysClass_SysBuyButton_View")
            }
            2 -> {
                buy2.visibility = View.GONE
                learn.visibility = View.VISIBLE
                CommonUtils.buryCommonEvent(mContext, "ClassDetails_SysClass_SysGetButton_View")
            }

        }

        learn.onClick {
            CommonUtils.buryCommonEvent(mContext, "ClassDetails_SysClass_SysGetButton_Click")
            EventBus.getDefault().post(BottomTabEvent(1))
            finish()
        }
        // A new buyer first picks a starting level; a buyer who owns another level gets the
        // continue-buy course list from the presenter.
        buy2.onClick {
            when (course.sysCourseUser) {
                0 -> {
                    chooseLevel(course)
                }
                1 -> {
                    mPresenter.getContinueBuyCourseDetails(partId)
                }
            }
        }
    }

    /**
     * Replaces the buy bar with a grid of pageLevels and turns learn into a next button. Next
     * shows the loader and asks the presenter for the courses of pageLevels[index]. Closing the
     * chooser rebuilds the type 3 bar through showTypeThreeCourse, which also puts back its learn
     * and buy2 listeners.
     */
    private fun chooseLevel(course: CourseDetail) {
        buyLayout1.visibility = View.GONE
        buyLayout3.visibility = View.VISIBLE
        rv1.visibility = View.GONE
        rv2.visibility = View.VISIBLE
        chooseCourseLayout.visibility = View.VISIBLE
        tv.text = "请选择起始级别"
        buy2.visibility = View.GONE
        learn.visibility = View.VISIBLE
        learn.text = "下一步"
        learn.setBackgroundResource(R.drawable.background_ffd544_22)
        learn.setTextColor(Color.parseColor("#333333"))
        exchange.visibility = View.GONE
        levelInfo.visibility = View.GONE

        rv2.layoutManager = GridLayoutManager(mContext, 2)
        rv2.adapter = ChooseLevelAdapter(this, course, R.layout.item_buy_choose_two, course.pageLevels)

        chooseCourseLayout.onClick {
            chooseCourseLayout.visibility = View.GONE
            showTypeThreeCourse(course)
        }
        learn.onClick {
            showLoading()
            mPresenter.getLevelCourse(course.pageLevels[index])
        }
        buy2.onClick {
            chooseLevel(course)
        }
    }

    @SuppressLint("SetTextI18n")
    fun chooseCourseOne(course: Course) {
        mCourse = course
        // salePrice is in cents; for example 19900 gives 199.00.
        price.text = "¥${String.format("%.02f", course.salePrice.toFloat() / 100)}元"
        // Looks up the course's bookId in info. With no match the level text is emptied and
        // hidden; with a match it is shown. bookId must parse as an Int.
        levelInfo.text = if (info.filter {
                    mCourse.bookId.toInt() == it.key
                }.isEmpty()) {
            levelInfo.visibility = View.GONE
            ""
        } else {
            levelInfo.visibility = View.VISIBLE
            info.filter {
                mCourse.bookId.toInt() == it.key
            }.values.first()

        }
    }

    /**
     * Fixed texts keyed by bookId, read by chooseCourseOne and chooseCourseTwo.
     */
    private val info = mapOf(157 to "Pre1体验课：适合2-4岁零基础的孩子", 158 to "Pre4体验课：适合4-6岁有半年基础的孩子", 107 to "L1体验课：适合6-7岁有一年基础的孩子", 156 to "L4体验课：适合7岁以上有两年基础的孩子")

    @SuppressLint("SetTextI18n")
    fun chooseCourseTwo(course: Course) {
        mCourse = course
        // totalSaved is already in yuan and is taken off the converted price; for example a
        // salePrice of 29900 with totalSaved 50.0 shows 249.00.
        tv_now_price.text = String.format("%.02f", course.salePrice.toFloat() / 100 - course.totalSaved)
        tv_old_price.text = "原价${String.format("%.02f", course.originalPrice.toFloat() / 100)}"
        // Strikes through the original price by adding the flag to the existing paint flags.
        tv_old_price.paintFlags = tv_old_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // The savings line is emptied when nothing has been saved.
        if (course.totalSaved == 0f) {
            save.text = ""
        } else {
            save.text = "已购级别自动减${String.format("%.02f", course.totalSaved)}元"
        }
        if (course.type == 2) {
            levelInfo.text = if (info.filter {
                        mCourse.bookId.toInt() == it.key
                    }.isEmpty()) {
                levelInfo.visibility = View.GONE
                ""
            } else {
                levelInfo.visibility = View.VISIBLE
                info.filter {
                    mCourse.bookId.toInt() == it.key
                }.values.first()

            }

        }
    }

    /**
     * 跳转大关卡页面
     */
    private fun goPracticeTopicList(practiceId: Int, rateScale: Int) {
        startActivity<BigCustomsPassActivity>("practiceId" to practiceId.toString(), "rateScale" to rateScale.toString())
    }

    /**
     * 跳转订单页购买课程
     */
    fun toBuy(isSysContinue: Boolean, buyPageId: Int, pkgId: Int?, course: Course) {
        startActivity<CourseOrderActivity>("isSysContinue" to isSysContinue, "buyPageId" to buyPageId, "pkgId" to pkgId, "course" to course)
        finish()
    }

    @SuppressLint("JavascriptInterface")
    private fun initWebView() {
        // The bridge exposes this activity's @JavascriptInterface methods under the name
        // "android"; each method also checks bridgeAllowed itself.
        web_view.addJavascriptInterface(this, "android")
        web_view.webChromeClient = webChromeClient
        web_view.webViewClient = web_view_client
        //启用JavaScript
        web_view.settings.javaScriptEnabled = true
        web_view.settings.useWideViewPort = true
        web_view.settings.loadWithOverviewMode = true
        // Compatibility mode lets a secure page load some insecure subresources under the
        // WebView's own rules.
        web_view.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }

    //js调用方法
    @JavascriptInterface
    @Throws(JSONException::class)
    fun webLink(str: String) {
        if (!bridgeAllowed) return
        val json = JSONObject(str)
        val uri = json.getString("link")
        CommonUtils.bannerGoTO(uri, mContext)
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun goPart(data: String) {
        if (!bridgeAllowed) return
        val json = JSONObject(data)
        val partId = json.getInt("partId")
        val rateScale = json.getInt("rateScale")
        if (partId != 0) {
            val hasLevel = json.getBoolean("hasLevel")
            if (hasLevel) {
                startActivity<BigCustomsPassActivity>("practiceId" to partId.toString(), "rateScale" to rateScale.toString())
            } else {
                ActivityManager.closeActivity(BigCustomsPassActivity::class.java)
                startActivity<StartPracticeActivity>("practiceId" to partId.toString(), "rateScale" to rateScale.toString())
            }
        }
        finish()
    }

    private val webChromeClient = object : WebChromeClient() {
        // Confirms script alerts at once and returns true, so the page goes on and no dialog is
        // shown.
        override fun onJsAlert(web_view: WebView, url: String, message: String, result: JsResult): Boolean {
            result.confirm()
            return true
        }

        // Only full progress ends the loading state and the pull-to-refresh animation.
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (newProgress == 100) {
                //网页加载完毕
                showLoadSuccess()
                swipe_refresh.finishRefresh()
            }
        }
    }
    @Volatile
    private var bridgeAllowed = false

    private val web_view_client = object : CourseDetailsWebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // Only the app's own pages may call the "android" bridge.
            bridgeAllowed = url?.startsWith(Config.BASE_URL) == true
            super.onPageStarted(view, url, favicon)
        }
    }
    private val shareListener = CourseDetailsShareListener()

    /**
     * Builds a bottom dialog the width of the screen and its height minus the status bar. Only the
     * WeChat friend and WeChat Moments entries stay visible. Both share mCourse.iconDetail as a
     * web link if the client is installed; otherwise they show a toast.
     */
    private fun showShare() {
        shareDialog = Dialog(mContext, R.style.BottomDialog)
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_share, null)
        val context = this
        val width = context.windowManager.defaultDisplay.width
        val height = context.windowManager.defaultDisplay.height - context.getStatusBarHeight()
        shareDialog.setContentView(contentView)
        contentView.findViewById<TextView>(R.id.tv_save).visibility = View.GONE //保存
        val tv_wx = contentView.findViewById<TextView>(R.id.tv_wx) //微信好友
        tv_wx.onClick {
            if (UMShareAPI.get(mContext).isInstall(mContext as Activity, SHARE_MEDIA.WEIXIN)) {
                val web = UMWeb(mCourse.iconDetail)
                ShareAction(mContext as Activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(shareListener).share()
            } else {
                ToastUtils.showShort("没有检测到微信客户端")
            }

        }
        val tv_circle = contentView.findViewById<TextView>(R.id.tv_circle) //微信朋友圈
        tv_circle.onClick {
            if (UMShareAPI.get(mContext).isInstall(mContext as Activity, SHARE_MEDIA.WEIXIN)) {
                val web = UMWeb(mCourse.iconDetail)
                ShareAction(mContext as Activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(shareListener).share()
            } else {
                ToastUtils.showShort("没有检测到微信客户端")
            }
        }
        contentView.findViewById<TextView>(R.id.tv_qq).visibility = View.GONE //qq
        contentView.findViewById<TextView>(R.id.tv_z).visibility = View.GONE //qq空间
        val btn_share_cancel = contentView.findViewById<Button>(R.id.btn_share_cancel)
        // Cancel dismisses and then cancels the dialog.
        btn_share_cancel.onClick { shareDialog.dismiss();shareDialog.cancel() }
        val lp = ViewGroup.LayoutParams(width, height)
        shareDialog.setContentView(contentView, lp)
        shareDialog.show()
    }

    /**
     * Lowers the countdown by one second, borrowing from the next unit whenever a unit goes below
     * zero. For example 0 d 2 h 0 m 0 s becomes 0 d 1 h 59 m 59 s, and the initial 10 d 10 h 30 m
     * 0 s becomes 10 d 10 h 29 m 59 s.
     */
    private fun computeTime() {
        mSecond--
        if (mSecond < 0) {
            mMin--
            mSecond = 59
            if (mMin < 0) {
                mMin = 59
                mHour--
                if (mHour < 0) {
                    mHour = 23
                    mDay--
                }
            }
        }
    }

    private var timeHandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only message code 1 ticks the countdown. Views are written only when all four exist,
            // and at zero buy1 is disabled and the countdown block is hidden.
            if (msg.what == 1) {
                computeTime()
                if (findViewById<TextView>(R.id.tv_day) != null && findViewById<TextView>(R.id.tv_hour) != null && findViewById<TextView>(R.id.tv_min) != null && findViewById<TextView>(R.id.tv_second) != null) {
                    findViewById<TextView>(R.id.tv_day).text = mDay.toString()
                    findViewById<TextView>(R.id.tv_hour).text = mHour.toString()
                    findViewById<TextView>(R.id.tv_min).text = mMin.toString()
                    findViewById<TextView>(R.id.tv_second).text = mSecond.toString()
                    if (mDay == 0L && mHour == 0L && mMin == 0L && mSecond == 0L) {
                        isRun = false
                        buy1.isEnabled = false
                        buy1.text = "活动结束"
                        // 倒计时结束
                        cl_count_down.visibility = View.GONE
                    }
                }
            }
        }
    }


    /**
     * The system back key also steps back through WebView history before it closes the screen.
     */
    override fun onBackPressed() {
        if (web_view.canGoBack()) web_view.goBack()
        else finish()
    }

    override fun onDestroy() {
        // Releases the share API and drops pending tick messages before the handler is nulled, so
        // no tick runs after the activity is gone.
        UMShareAPI.get(this).release()
        timeHandler!!.removeMessages(1)
        timeHandler = null
        super.onDestroy()
    }
}
