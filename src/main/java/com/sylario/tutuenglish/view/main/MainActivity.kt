/*
 * Hosts the app's main screen: four tab fragments share one container, plus a left drawer that
 * lists the user's courses. Switching tabs hides every existing fragment, then shows the chosen
 * one or adds it the first time. initData starts the presenter requests, and their results return
 * through the MainContract.View callbacks (course list, WeChat bind state, ad popups, update
 * dialog). EventBus events reload the course list and can switch tabs. Only the learn tab unlocks
 * the drawer; picking a book there makes the learn fragment load that book's units.
 */
package com.sylario.tutuenglish.view.main

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.ShapeBadgeItem
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.adapter.learn.LearnLeftBookAdapter
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.course.AdPopups
import com.sylario.tutuenglish.data.event.BottomTabEvent
import com.sylario.tutuenglish.data.learn.LearnLeftBook
import com.sylario.tutuenglish.data.learn.StudyCenterCourse
import com.sylario.tutuenglish.data.mine.VersionResp
import com.sylario.tutuenglish.data.mine.VersionUpdateReq
import com.sylario.tutuenglish.util.PlatformUtils
import com.sylario.tutuenglish.util.VersionUpdateUtil
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.SPUtils
import com.sylario.tutuenglish.view.course.course.CourseFragment
import com.sylario.tutuenglish.view.learn.LearnFragment
import com.sylario.tutuenglish.view.mine.my.MyFragment
import com.sylario.tutuenglish.view.primarySchool.PrimarySchoolFragment
import com.sylario.tutuenglish.widgets.BottomNavBar
import com.githang.statusbar.StatusBarCompat
import com.umeng.commonsdk.UMConfigure

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick

class MainActivity : BaseActivity<MainContract.View, MainPresenter>(), MainContract.View {
    /**
     * Each tab fragment stays null until its tab is first selected; after that the same instance
     * is hidden and shown, never recreated.
     */
    private var courseFragment: CourseFragment? = null
    private var myFragment: MyFragment? = null
    private var learnFragment: LearnFragment? = null
    private var primarySchoolFragment: PrimarySchoolFragment? = null
    private lateinit var learnLeftBookAdapter: LearnLeftBookAdapter
    private var mExitTime: Long = 0
    /**
     * Index into the adapter's data of the book last tapped in the drawer; only the item click
     * listener sets it.
     */
    private var bookPosition: Int = 0
    /**
     * The cached ad dialog and the popup id it was built for; showAd rebuilds the dialog when a
     * different id arrives.
     */
    private var adDialog: AlertDialog? = null
    private var adDialogId: Int? = null
    /**
     * Runs the delayed ad popups on the main thread; onDestroy clears its pending callbacks.
     */
    private val adHandler = Handler()
    /**
     * Replaced wholesale by showLeftCourseList rather than edited in place.
     */
    var learnLeftBook: MutableList<LearnLeftBook> = ArrayList()
    /**
     * Stays true until onGetBindWeChatState reports state 1.
     */
    var showBindWeChat: Boolean = true
    var hasExperienceCourse: Boolean = false
    /**
     * Only a non-empty text from getExpTxt replaces this default.
     */
    var expTxt: String = "还没有课程  快去选课吧"

    override var mPresenter: MainPresenter = MainPresenter()

    override fun layoutResID(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        // The isInit guard keeps the analytics SDK from initialising again when the activity is
        // recreated.
        if (!UMConfigure.isInit) {
            UMConfigure.init(
                this,
                UMConfigure.DEVICE_TYPE_PHONE,
                "YOUR_UMENG_APP_KEY"
            )
        }
        StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE)
        // Tab 0 is the default, so the drawer starts locked; only selecting tab 1 unlocks it.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        layout_left.findViewById<RecyclerView>(R.id.rv_book).layoutManager = LinearLayoutManager(mContext)
        // Starts with no data; showLeftCourseList fills it.
        learnLeftBookAdapter = LearnLeftBookAdapter(null)
        layout_left.findViewById<RecyclerView>(R.id.rv_book).adapter = learnLeftBookAdapter
    }

    override fun initData() {
        PlatformUtils.initMainActivity(this)
        val userInfo = SPUtils.getUserInfo()
        SPUtils.putGlobalString("phone", userInfo.mobile)
        setTabSelected(0)
        mPresenter.getExpTxt {
            if (it.isNotEmpty()) {
                expTxt = it
            }
        }
        // At this point only tab 0 exists, so the result only fills the drawer adapter and loads
        // no units.
        mPresenter.getLeftCourseList()
        mPresenter.getUserMark()
        mPresenter.checkBindPrimarySchoolBook()
        mPresenter.getWeChatBindState()
        mPresenter.getDeviceType()
        mPresenter.getTips {
            SPUtils.saveTips(it)
        }
        // The study guide runs first because it decides when ad popups are requested.
        showStudyGuide()
        checkVersion()
    }

    override fun initListener() {

        // Requires learnFragment to exist, because of the !!; it is created the first time tab 1
        // is selected.
        learnLeftBookAdapter.setOnItemClickListener { adapter, _, position ->
            CommonUtils.buryCommonEvent(mContext, "MyClass_ClassChangePage_MainClassList_Click")
            bookPosition = position
            learnFragment!!.getUnitPart((adapter.data[bookPosition] as LearnLeftBook).textBookId)
            drawer_layout.closeDrawer(layout_left)
        }
        // Opens the companion's getSystemCourseUrl, which is empty until something assigns it.
        layout_left.findViewById<Button>(R.id.btn_add_course).onClick {
            drawer_layout.closeDrawer(layout_left)
            CommonUtils.bannerGoTO(getSystemCourseUrl, mContext)
        }
        // Only onTabSelected acts, so tapping the tab that is already current reloads nothing.
        bnb.setTabSelectedListener(object : BottomNavigationBar.OnTabSelectedListener {

            override fun onTabReselected(position: Int) {

            }

            override fun onTabUnselected(position: Int) {

            }

            override fun onTabSelected(position: Int) {
                setTabSelected(position)
            }
        })
    }

    override fun onGetBindWeChatState(state: Int) {
        // State 1 means bound; any other value keeps the red dot.
        showBindWeChat = state != 1
        val userInfo = SPUtils.getUserInfo()
        // Red dot on the "mine" tab while WeChat is unbound or the profile is incomplete
        if (showBindWeChat || TextUtils.isEmpty(userInfo.birthday) || TextUtils.isEmpty(userInfo.mobile) || userInfo.sex == null) {
            val badgeItem = ShapeBadgeItem().apply {
                this.setShapeColor(Color.RED)
                this.setSizeInDp(mContext, 7, 7)
                this.setShape(ShapeBadgeItem.SHAPE_OVAL)
            }
            bnb.mine.setBadgeItem(badgeItem)
        } else {
            // A transparent badge replaces the red one, which hides the dot without removing the
            // badge slot.
            val badgeItem = ShapeBadgeItem().apply {
                this.setShapeColor(Color.TRANSPARENT)
                this.setSizeInDp(mContext, 7, 7)
                this.setShape(ShapeBadgeItem.SHAPE_OVAL)
            }
            bnb.mine.setBadgeItem(badgeItem)
        }
        // The bar is re-initialised so the new badge is drawn, keeping whichever tab is currently
        // selected.
        bnb.setFirstSelectedPosition(bnb.currentSelectedPosition).initialise()
    }

    override fun showUpdateDialog(versionResp: VersionResp) {
        VersionUpdateUtil.updateVersion(this, versionResp)
    }

    private fun setCourse(pos: Int) {
        // Unlike a user tap, this also re-initialises the bar so its highlighted tab follows pos.
        setTabSelected(pos)
        bnb.setFirstSelectedPosition(pos).initialise()
    }

    /**
     * Reloads the course list first, then selects the tab in the callback. Passing true fires
     * onTabSelected, so setTabSelected runs: index 1 opens the learn tab once the list has
     * arrived.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun selectTab(bottomTabEvent: BottomTabEvent) {
        mPresenter.getLeftCourseList {
            bnb.selectTab(bottomTabEvent.index, true)
        }
    }

    /**
     * Refreshes the drawer and, if the learn tab exists and the list is not empty, loads the first
     * book's units. An empty list only clears the drawer.
     */
    override fun showLeftCourseList(learnLeftBook: StudyCenterCourse) {
        hasExperienceCourse = learnLeftBook.hasExperienceCourse
        this.learnLeftBook = learnLeftBook.studyCourseVOS
        learnLeftBookAdapter.setNewData(this.learnLeftBook)
        if (this.learnFragment != null && this.learnLeftBook.isNotEmpty()) {
            learnFragment?.getUnitPart(this.learnLeftBook[0].textBookId)
        }
    }

    private fun checkVersion() {
        // Sends the installed version name; if an update applies, the presenter answers through
        // showUpdateDialog.
        val req = VersionUpdateReq(AppUtils.getAppVersionName())
        mPresenter.checkVersion(req)
    }

    /**
     * Builds one transaction: hide all existing fragments, then add or show the one for position 0
     * to 3. Any other value leaves every fragment hidden. Re-showing tab 0 also refreshes the user
     * mark and the course data.
     */
    fun setTabSelected(position: Int) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        hideFragments(fragmentTransaction)
        when (position) {
            0 -> {
                CommonUtils.buryCommonEvent(mContext, "Homepage_Bar_Home_Click")
                StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE)
                if (courseFragment == null) {
                    courseFragment = CourseFragment.newInstance()
                    fragmentTransaction.add(R.id.fl_container, courseFragment!!)
                } else {
                    fragmentTransaction.show(courseFragment!!)
                    mPresenter.getUserMark()
                    courseFragment?.getData()
                }
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }

            1 -> {
                CommonUtils.buryCommonEvent(mContext, "Homepage_Bar_MyCourse_Click")
                StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE)
                if (learnFragment == null) {
                    learnFragment = LearnFragment.newInstance()
                    fragmentTransaction.add(R.id.fl_container, learnFragment!!)
                } else {
                    fragmentTransaction.show(learnFragment!!)
                }
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }

            2 -> {
                CommonUtils.buryCommonEvent(mContext, "Homepage_Bar_Textbooks_Click")
                StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE)
                if (primarySchoolFragment == null) {
                    primarySchoolFragment = PrimarySchoolFragment.newInstance()
                    fragmentTransaction.add(R.id.fl_container, primarySchoolFragment!!)
                } else {
                    fragmentTransaction.show(primarySchoolFragment!!)
                }
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

            }

            3 -> {
                CommonUtils.buryCommonEvent(mContext, "Homepage_Bar_My_Click")
                // The "mine" tab is the only one with a coloured status bar; the other tabs reset
                // it to white.
                StatusBarCompat.setStatusBarColor(mContext as Activity, Color.parseColor("#ffd544"))
                if (myFragment == null) {
                    myFragment = MyFragment.newInstance()
                    fragmentTransaction.add(R.id.fl_container, myFragment!!)
                } else {
                    fragmentTransaction.show(myFragment!!)
                }
                // Called on both paths, so the gold value is refreshed on every visit to this tab.
                myFragment?.updateGold()
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }
        }
        // Allowing state loss lets a switch that arrives after the state is saved, for example
        // through EventBus, commit without throwing.
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * openDrawer works whatever the lock mode is, so this can open the drawer even while it is
     * locked. When the system course state is 2, the add-course button is hidden.
     */
    fun showDrawLayout() {
        drawer_layout.openDrawer(layout_left)
        if (SPUtils.getSystemCourseState() == 2) {
            layout_left.findViewById<Button>(R.id.btn_add_course).visibility = View.GONE
        } else {
            layout_left.findViewById<Button>(R.id.btn_add_course).visibility = View.VISIBLE
        }
    }

    /**
     * Receives every String posted on the bus; only "book" does anything, reloading the course
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateGold(str: String) {
        when (str) {
            "book" -> {
                mPresenter.getLeftCourseList()
            }
        }
    }

    /**
     * Hiding every existing fragment first keeps only the selected one visible.
     */
    private fun hideFragments(transaction: FragmentTransaction) {
        courseFragment?.let { transaction.hide(it) }
        learnFragment?.let { transaction.hide(it) }
        myFragment?.let { transaction.hide(it) }
        primarySchoolFragment?.let { transaction.hide(it) }
    }

    override fun showAdPopups(adPopups: List<AdPopups>) {
        // Only popups of type 1 are shown, each after a one second delay. Each popup with a new id
        // gets its own dialog with its own image, link and id.
        for (i in adPopups) {
            if (i.type == 1) {
                // The isFinishing check stops a popup from appearing on an activity that is
                // closing during the one-second delay.
                adHandler.postDelayed({ if (!isFinishing) showAd(i.img, i.link, i.id) }, 1000)
            }
        }
    }

    override fun onDestroy() {
        // Pending popup posts are dropped so that none run after the activity is destroyed.
        adHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun showAd(icon: String, url: String, id: Int) {
        // The dialog, its click handlers and its dismiss listener are bound to the arguments of the
        // call that built it; later calls with the same id only show it again.
        if (adDialog == null || adDialogId != id) {
            val view =
                LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_main_ad, null)
            val dialog = AlertDialog.Builder(mContext, R.style.dialog)
                .setView(view)
                .create()
            adDialog = dialog
            adDialogId = id
            // Glide loads the image asynchronously, so the dialog can appear before its picture
            // does.
            Glide.with(mContext).load(icon).into(view.findViewById<ImageView>(R.id.iv_icon))
            view.findViewById<ImageView>(R.id.iv_icon).onClick {
                CommonUtils.bannerGoTO(url, mContext)
                dialog.dismiss()
            }

            view.findViewById<ImageButton>(R.id.ib_close).onClick {
                dialog.dismiss()
            }
            // This fires on every dismissal: the image tap, the close button, or any other way the
            // dialog closes. Each time it reports the popup id through getAdMark.
            adDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(di: DialogInterface) {
                    mPresenter.getAdMark(id)
                    CommonUtils.buryCommonEvent(mContext, "Homepage_FirstPopup_Click")
                }
            })
            adDialog?.show()
        } else {
            adDialog?.show()
        }
        // The view event is logged on every call, whether the dialog was just built or shown
        // again.
        CommonUtils.buryCommonEvent(mContext, "Homepage_FirstPopup_View")
    }

    private fun showStudyGuide() {
        // The flag is cleared before the guide shows, so it appears at most once even if the app
        // closes while it is open.
        if (SPUtils.getShowStudyGuide()) {
            SPUtils.setShowStudyGuide(false)
            var dialog: AlertDialog? = null
            var params: WindowManager.LayoutParams?
            val builder = AlertDialog.Builder(mContext, R.style.dialog)
            val view = layoutInflater.inflate(R.layout.my_course_guide, null)
            // Ad popups are requested only when the guide view is tapped. A dismissal by other
            // means requests none.
            view.onClick {
                dialog?.dismiss()
                mPresenter.getAdPopups()
            }
            dialog = builder.setView(view).show()
            params = dialog?.window?.attributes
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; they are applied after show() because
            // that is when the window and its attributes are available.
            params?.width = -1
            params?.height = -2
            dialog?.window?.attributes = params
        } else {
            mPresenter.getAdPopups()
        }
    }

    override fun onBackPressed() {
        // Exit needs two presses within 2000 ms. A press at 10000 ms stores the time and shows the
        // toast; a press at 11500 ms gives a difference of 1500, so the activity finishes. Because
        // mExitTime starts at 0, the first press always shows the toast.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            mExitTime = System.currentTimeMillis()
            ToastUtils.showLong("再点一次退出应用")
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Shared by every instance and empty until assigned; the add-course button reads
     * getSystemCourseUrl.
     */
    companion object {
        var getFreeCourseUrl = ""
        var getSystemCourseUrl = ""
    }

}
