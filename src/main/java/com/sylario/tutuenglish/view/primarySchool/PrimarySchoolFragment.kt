/*
 * Shows the bound textbook's course list: a horizontal strip of units above a two-column grid of
 * parts, with an optional ad banner on top. initData reads the bound book id from SPUtils. If
 * there is none it shows the add-book layout; otherwise it asks the presenter for ads and the
 * course list, and their callbacks feed showAdvertisement and showLearnCourseList. The units field
 * is shared state: showLearnCourseList stores it, and the module click listener indexes into it to
 * swap the grid. A PrimarySchoolBook event on EventBus rebinds the book, saves it and reloads.
 */
package com.sylario.tutuenglish.view.primarySchool

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.Config
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.adapter.course.CourseItemAdapter
import com.sylario.tutuenglish.adapter.course.CourseModuleAdapter
import com.sylario.tutuenglish.base.BaseFragment
import com.sylario.tutuenglish.data.course.Advertisement
import com.sylario.tutuenglish.data.course.CourseListUnitAndPart
import com.sylario.tutuenglish.data.learn.Part
import com.sylario.tutuenglish.data.primarySchool.PrimarySchoolBook
import com.sylario.tutuenglish.util.GlideImageLoader
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.SPUtils
import com.sylario.tutuenglish.util.decoration.CourseItemDecoration
import com.sylario.tutuenglish.view.practice.bigCustomsPass.BigCustomsPassActivity
import com.sylario.tutuenglish.view.practice.startPractice.StartPracticeActivity
import com.youth.banner.listener.OnBannerListener

import java.text.SimpleDateFormat
import java.util.Date

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.fragment_primary_school.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

/**
 * 小学课程表
 */
class PrimarySchoolFragment : BaseFragment<PrimarySchoolContract.View, PrimarySchoolPresenter>(), PrimarySchoolContract.View {

    override var mPresenter: PrimarySchoolPresenter? = PrimarySchoolPresenter()
    private lateinit var learnPartAdapter: CourseItemAdapter       // 右边部分对应的Adapter
    private lateinit var courseModuleAdapter: CourseModuleAdapter
    /**
     * Last course list from the presenter; the module strip is built from it in the same order, so
     * module position n maps to units[n].
     */
    private var units = emptyList<CourseListUnitAndPart>()

    /**
     * Stays 0 until a book is bound; set in initData or onBindBook and passed to every
     * getCourseList call.
     */
    private var bookId: Long = 0
    /**
     * Picture URLs of the current banner; onStart and onStop check whether it is empty to decide
     * whether the banner auto-plays.
     */
    private var ad_images = arrayListOf<String>()
    /**
     * Unit titles shown in the module strip, rebuilt on each list load.
     */
    private val modules = ArrayList<String>()
    /**
     * Assigned only when the lock dialog is shown; the confirm listener reads it, and that click
     * can only happen after show() has returned and the field is set.
     */
    lateinit var dialog: AlertDialog
    /**
     * Formats the unlock date as month and day for the lock dialog text.
     */
    val sdf = SimpleDateFormat("MM月dd日")
    /**
     * Left empty; loading runs in initData, onLoadRetry and onResume instead.
     */
    override fun onNetworkLazyLoad() {
    }

    override fun layoutResID(): Int {
        return R.layout.fragment_primary_school
    }

    companion object {
        /**
         * Attaches an empty Bundle, so the fragment has no arguments to read.
         */
        fun newInstance(): PrimarySchoolFragment {
            val args = Bundle()
            val fragment = PrimarySchoolFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun initView() {
        // Rounds only the top corners of the add-book image, using a 20dp radius converted to
        // pixels.
        Glide.with(mContext)
                .load(R.mipmap.add_primary_book)
                .transform(RoundedCornersTransformation(DisplayUtils.dp2px(mContext, 20f), 0, RoundedCornersTransformation.CornerType.TOP))
                .into(img)
        title_bar.leftTv.visibility = View.GONE
        //horizontal  list
        rv_module.layoutManager = object : androidx.recyclerview.widget.LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }.apply {
            this.orientation = androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL
        }
        rv_module.isNestedScrollingEnabled = false
        rv_module.setHasFixedSize(true)
        rv_module.isFocusable = false
        rv_module.addItemDecoration(CourseItemDecoration(mContext))
        courseModuleAdapter = CourseModuleAdapter(null)
        rv_module.adapter = courseModuleAdapter
        courseModuleAdapter.bindToRecyclerView(rv_module)

        //vertical   grid
        rv_learn_course.layoutManager = GridLayoutManager(mContext, 2)
        rv_learn_course.setHasFixedSize(true)
        rv_learn_course.isFocusable = false

        learnPartAdapter = CourseItemAdapter(null)
        rv_learn_course.adapter = learnPartAdapter
        learnPartAdapter.bindToRecyclerView(rv_learn_course)
    }


    @SuppressLint("SetTextI18n")
    override fun initListener() {
        // This view and addBook both open ChooseBookActivity but log different event names.
        ll.onClick {
            CommonUtils.buryCommonEvent(mContext, "Homepage_Bar_Textbooks_Click")

            startActivity<ChooseBookActivity>()
        }
        img.onClick {
            val url = Config.BASE_PART_URL + "synchronization"
            CommonUtils.bannerGoTO(url, mContext)
        }
        addBook.onClick {
            CommonUtils.buryCommonEvent(mContext, "Textbooks_FirstEntry_GetTextBooksButton_Click")

            startActivity<ChooseBookActivity>()
        }
        // Marks the tapped module, replaces the grid with that unit's parts and resets the grid to
        // its top.
        courseModuleAdapter.setOnItemClickListener { _, _, position ->
            courseModuleAdapter.setModule(position)
            learnPartAdapter.setNewData(units[position].partList)
            rv_learn_course.scrollToPosition(0)
        }

        // With Config.UNLOCK set, every part starts directly; otherwise a part whose canLock is
        // above 1 shows the lock dialog instead. hasLevel picks BigCustomsPassActivity over
        // StartPracticeActivity, and both receive partId as practiceId and rateScale as a string.
        learnPartAdapter.setOnItemClickListener { adapter, _, position ->
            (adapter.data[position] as Part).run {
                if (Config.UNLOCK) {
                    if (hasLevel) {
                        startActivity<BigCustomsPassActivity>("practiceId" to partId, "rateScale" to rateScale.toString())
                    } else {
                        startActivity<StartPracticeActivity>("practiceId" to partId, "rateScale" to rateScale.toString())
                    }
                } else {
                    if (canLock > 1) {
                        val builder = AlertDialog.Builder(mContext, R.style.dialog)
                        val inflate = layoutInflater.inflate(R.layout.dialog_course_unlock, null)
                        // If beginDate has already passed, the daily-unlock message and
                        // dialog_book_3 are shown; if it lies ahead, the message names that date
                        // through sdf and dialog_book_2 is shown.
                        if (beginDate < System.currentTimeMillis()) {
                            inflate.findViewById<TextView>(R.id.txt).text = "每天0点解锁一节新课\n先复习其他课程吧"
                            inflate.findViewById<ImageView>(R.id.iv_dialog).setImageResource(R.mipmap.dialog_book_3)
                        } else {
                            inflate.findViewById<TextView>(R.id.txt).text = "本课程将在" + sdf.format(Date(beginDate)) + "0点开始解锁，每日学习时间可自行安排哦"
                            inflate.findViewById<ImageView>(R.id.iv_dialog).setImageResource(R.mipmap.dialog_book_2)
                        }
                        inflate.findViewById<TextView>(R.id.confirm).onClick {
                            dialog.dismiss()
                        }
                        // Because the dialog is not cancelable, only the confirm button closes it.
                        dialog = builder.setView(inflate)
                                .setCancelable(false)
                                .show()
                    } else {
                        if (hasLevel) {
                            startActivity<BigCustomsPassActivity>("practiceId" to partId, "rateScale" to rateScale.toString())
                        } else {
                            startActivity<StartPracticeActivity>("practiceId" to partId, "rateScale" to rateScale.toString())
                        }
                    }


                }

            }
        }
    }


    @SuppressLint("SetTextI18n")
    override fun initData() {
        CommonUtils.buryCommonEvent(mContext, "Textbooks_FirstEntry_page_View")

        // Registration lets onBindBook receive events; onDetach unregisters.
        EventBus.getDefault().register(this)
        // A saved id of 0 means no book is bound yet.
        if (SPUtils.getBookBindId() == 0) {
            addBookLayout.visibility = View.VISIBLE
        } else {
            bookId = SPUtils.getBookBindId().toLong()
            bookLayout.visibility = View.VISIBLE
            if (CommonUtils.isNetworkConnected(mContext)) {
                // Ads and the course list are requested separately. Only showLearnCourseList calls
                // showLoadSuccess, so the loading state ends when the course list arrives, not
                // when the ads do.
                showLoading()
                mPresenter!!.getAdvertisement {
                    showAdvertisement(it)
                }
                mPresenter!!.getCourseList(bookId) { units, unit, part ->
                    LogUtils.i("返回数据：$units $unit  $part")
                    showLearnCourseList(units, unit, part)
                }
            } else {
                // Offline, the failure view is shown and nothing is requested until onLoadRetry.
                showNoNetworkFailed(root)
            }
        }
    }

    @SuppressLint("PrivateResource", "RestrictedApi")
    private fun showAdvertisement(data: List<Advertisement>) {
        // An empty ad list hides the whole collapsing header.
        if (data.any()) {
            collapsingToolbarLayout.visibility = View.VISIBLE

            // Clearing first keeps repeated loads from appending old URLs.
            ad_images.clear()
            for (advertisement in data) {
                ad_images.add(advertisement.showPictureUrl)
            }
            banner_learn.setImages(ad_images)
                    .setImageLoader(GlideImageLoader()).setOnBannerListener(object : OnBannerListener {
                        // The banner position indexes data directly, since ad_images was filled in
                        // the same order.
                        override fun OnBannerClick(position: Int) {

                            //跳转页面
                            CommonUtils.bannerGoTO(data[position].linkItem, mContext)
                            CommonUtils.buryCommonEvent(mContext, "Textbooks_FirstEntry_GetTextBooks_Click")
                        }

                    })
                    .start()
        } else {
            collapsingToolbarLayout.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showLearnCourseList(units: List<CourseListUnitAndPart>, latestUnit: Long, latestPart: Long) {
        // This ends the loading state started in initData or onLoadRetry.
        showLoadSuccess()
        modules.clear()
        this.units = units
        tv_course_name.text = SPUtils.getBookBindName()

        for (part in units) {
            modules.add(part.text)
        }

        courseModuleAdapter.setNewData(modules)
        var index = 0
        var position = 0



        // Finds the unit whose unitId equals latestUnit. position becomes that unit's index, and
        // index becomes the place of latestPart in its partList, or 0 if the part is missing. For
        // example, a match at units[2] with latestPart as its third part gives position 2 and
        // index 2. With no match both stay 0, and if several units match, the last one wins.
        for (i0 in 0 until units.size) {
            if (units[i0].unitId == latestUnit.toInt()) {
                index = units[i0].partList.indexOfFirst {
                    it.id.toInt() == latestPart.toInt()
                }
                if (index == -1) {
                    index = 0;
                }
                position = i0
            }
        }
        rv_module.smoothScrollToPosition(position)
        courseModuleAdapter.setModule(position)

        // A latestUnit of -1 expands the app bar; any other value collapses it.
        appBarLayout.setExpanded(if (latestUnit == -1L) {
            true
        } else {
            false
        })
        // An empty units list leaves the grid empty, since there is no unit at position 0.
        learnPartAdapter.setNewData(units.getOrNull(position)?.partList ?: emptyList())
        // Waits 300 ms after setNewData, then scrolls the grid so part index sits at the top with
        // zero offset.
        rv_learn_course.postDelayed({
            val layoutManager = rv_learn_course.layoutManager as GridLayoutManager
            layoutManager.scrollToPositionWithOffset(index, 0)
        }, 300)
    }


    /**
     * Repeats the network branch of initData without the page-view event or the bound-book check;
     * onBindBook also relies on it.
     */
    override fun onLoadRetry() {
        super.onLoadRetry()
        if (CommonUtils.isNetworkConnected(mContext)) {
            showLoading()
            mPresenter!!.getAdvertisement {
                showAdvertisement(it)
            }
            mPresenter!!.getCourseList(bookId) { units, unit, part ->
                showLearnCourseList(units, unit, part)
            }
        } else {
            showNoNetworkFailed(root)
        }
    }


    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindBook(book: PrimarySchoolBook) {
        // The id is stored in SPUtils as an Int, so the Long is converted with toInt.
        bookId = book.id
        tv_course_name.text = book.name
        SPUtils.saveBookBindId(bookId.toInt())
        SPUtils.saveBookBindName(book.name)

        // Switches from the add-book prompt to the course layout before reloading.
        addBookLayout.visibility = View.GONE
        bookLayout.visibility = View.VISIBLE


        // Reloads both ads and the course list for the newly bound book.
        onLoadRetry()
    }

    override fun onResume() {
        super.onResume()
        // bookLayout is visible only once a book is bound, so the list is refetched only then, and
        // without calling showLoading.
        if (bookLayout.visibility == View.VISIBLE) {
            mPresenter!!.getCourseList(bookId) { units, unit, part ->
                showLearnCourseList(units, unit, part)
            }
        }

    }

    override fun onStart() {
        super.onStart()
        //开始轮播
        if (ad_images.isNotEmpty()) banner_learn.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        // Auto-play stops here, matching the start in onStart.
        if (ad_images.isNotEmpty()) banner_learn.stopAutoPlay()  //停止轮播
    }

    override fun onDetach() {
        // Unregisters before super.onDetach, pairing with the register call in initData.
        EventBus.getDefault().unregister(this)
        super.onDetach()
    }

}
