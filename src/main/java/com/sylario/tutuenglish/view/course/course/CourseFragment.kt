/*
 * Builds the course home screen: an auto-playing image banner, a row of entry images below it, and
 * three lists for flags, featured courses and course cards. initView fixes each list's layout and
 * attaches empty adapters, initData starts loading when the network is up, and getData sends four
 * presenter requests. The results arrive through showBanner, showCourse and callbacks that refill
 * the adapters. The adapters are lateinit, so initView must run before any result arrives.
 * topBanner is shared between showBanner and the banner click listener.
 */
package com.sylario.tutuenglish.view.course.course

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.adapter.course.CourseBoutiqueAdapter
import com.sylario.tutuenglish.adapter.course.CourseFlagAdapter
import com.sylario.tutuenglish.adapter.course.CourseListAdapter
import com.sylario.tutuenglish.base.BaseFragment
import com.sylario.tutuenglish.data.course.Advertisement
import com.sylario.tutuenglish.data.course.Banner
import com.sylario.tutuenglish.data.course.Banners
import com.sylario.tutuenglish.data.course.HomeElement
import com.sylario.tutuenglish.data.course.HomeEntry
import com.sylario.tutuenglish.util.GlideImageLoader
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.SPUtils
import com.sylario.tutuenglish.util.image.RoundedCornersCenterCropTransformation
import com.sylario.tutuenglish.view.main.MainActivity
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import kotlinx.android.synthetic.main.fragment_course.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class CourseFragment : BaseFragment<CourseContract.View, CoursePresenter>(), CourseContract.View {

    private lateinit var courseBoutiqueAdapter: CourseBoutiqueAdapter
    private lateinit var courseListAdapter: CourseListAdapter
    private lateinit var bagListAdapter: CourseFlagAdapter
    /**
     * Last banner passed to showBanner; until one arrives the click listener has nothing to act
     * on.
     */
    private var topBanner: Banner? = null

    /**
     * Cleared and refilled on each showBanner call, so repeated calls never pile up old image
     * URLs.
     */
    private val banner_images = arrayListOf<String>()  //banner图片zu
    private val boutique = arrayListOf<Banners>()

    override var mPresenter: CoursePresenter? = CoursePresenter()

    companion object {
        // Attaches an empty Bundle as the arguments.
        fun newInstance(): CourseFragment {
            val args = Bundle()
            val fragment = CourseFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Advertisements are received but nothing is shown.
     */
    override fun showAdvertisement(advertisements: ArrayList<Advertisement>) {
    }

    override fun layoutResID(): Int {
        return R.layout.fragment_course
    }

    override fun initView() {
        // Round indicator centred under the images, pages advance every 3000 ms.
        banner_course.apply {
            setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
            setImageLoader(GlideImageLoader())
            setBannerAnimation(Transformer.Default)
            isAutoPlay(true)
            setDelayTime(3000)
            setIndicatorGravity(BannerConfig.CENTER)
        }

        //标签列表
        rv_course_flag.apply {
            // A horizontal list whose manager also refuses vertical scrolling.
            val linearLayoutManager = object : LinearLayoutManager(mContext) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            layoutManager = linearLayoutManager
        }

        //精品课程列表
        rv_course_boutique.apply {
            val linearLayoutManager = object : LinearLayoutManager(mContext) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            layoutManager = linearLayoutManager
        }

        //课程列表
        rv_course.apply {
            val linearLayoutManager = object : LinearLayoutManager(mContext) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            layoutManager = linearLayoutManager
        }

        // All three lists have nested scrolling turned off.
        rv_course_flag.isNestedScrollingEnabled = false
        rv_course.isNestedScrollingEnabled = false
        rv_course_boutique.isNestedScrollingEnabled = false

        // Adapters start with no data and are filled later by setNewData from the presenter
        // results.
        courseBoutiqueAdapter = CourseBoutiqueAdapter(null)
        rv_course_boutique.adapter = courseBoutiqueAdapter

        courseListAdapter = CourseListAdapter(null)
        rv_course.adapter = courseListAdapter

        bagListAdapter = CourseFlagAdapter(R.layout.item_course_flag, listOf())
        rv_course_flag.adapter = bagListAdapter
    }

    override fun initData() {
        // Page-view event is logged on every call, whether or not the network is up.
        CommonUtils.buryCommonEvent(mContext, "Homepage_Page_Whole_View")
        if (CommonUtils.isNetworkConnected(mContext)) {
            showLoading()
            getData()
        } else {
            // No request is made offline; onLoadRetry is what later runs showLoading and getData.
            showNoNetworkFailed(root)
        }

    }

    override fun initListener() {
        // it is the clicked page index into topBanner's bannerList; the logged type is 1-based, so
        // page 0 becomes "banner1".
        banner_course.setOnBannerListener {
            topBanner?.apply {
                val hashMap = HashMap<String, String>()
                hashMap["banner"] =
                    String.format(
                        "%s/%s",
                        SPUtils.getUserInfo().tutuNumber.toInt().toString(),
                        bannerList[it].itemMess
                    )
                CommonUtils.bannerGoTO(bannerList[it].itemMess, mContext)
                CommonUtils.buryCustomEvent(
                    mContext,
                    "Homepage_Banner__Click",
                    mapOf("type" to "banner${it + 1}")
                )
            }
        }

        banner_course.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Logs a view event each time a page is selected, using the same 1-based naming as
            // clicks.
            override fun onPageSelected(position: Int) {
                CommonUtils.buryCustomEvent(
                    mContext,
                    "Homepage_Banner__View",
                    mapOf("type" to "banner${position + 1}")
                )
            }
        })
    }

    /**
     * getBanner and getCourse take no callback here; the course-list callback keeps the jumpUrl of
     * the first item with type 1 and with type 2, or "" when none matches, and the navigate result
     * replaces the flag list.
     */
    fun getData() {
        mPresenter!!.getBanner()
        mPresenter!!.getCourseList() {
            MainActivity.getFreeCourseUrl = it.find { id ->
                id.type == 1
            }?.jumpUrl ?: ""
            MainActivity.getSystemCourseUrl = it.find { id ->
                id.type == 2
            }?.jumpUrl ?: ""
        }
        mPresenter!!.getNavigate() {
            bagListAdapter.setNewData(it)
        }
        mPresenter!!.getCourse()
    }

    override fun onNetworkLazyLoad() {
    }


    /**
     * Autoplay runs only between onStart and onStop.
     */
    override fun onStart() {
        super.onStart()
        banner_course.startAutoPlay()

    }

    override fun onStop() {
        super.onStop()
        banner_course.stopAutoPlay()
    }

    /**
     * Replaces the banner images and restarts the banner, then rebuilds the entry images in view5
     * from scratch.
     */
    override fun showBanner(banner: Banner) {
        topBanner = banner
        banner_images.clear()

        banner.bannerList.forEach {
            banner_images.add(it.showPictureUrl)
        }

        banner_course.setImages(banner_images)
        banner_course.start()


        view5.removeAllViews()
        if (banner.entryList != null) {
            var index = 0
            banner.entryList?.forEach {
                // Type 1 shows only when SPUtils.getISHow() is true, type 2 only when
                // getTeaching() is true, type 3 always, and any other type never.
                val show: Boolean = when (it.itemType) {
                    1 -> SPUtils.getISHow()
                    2 -> SPUtils.getTeaching()
                    3 -> true
                    else -> false
                }
                if (show) {
                    // index counts only shown entries, so views go in without gaps; for types 1
                    // (hidden), 3, 2 the type 3 image lands at 0 and type 2 at 1.
                    addImage(index, it)
                    index++
                }
            }
        }
    }

    private fun addImage(index: Int, homeEntry: HomeEntry) {
        val image = ImageView(context)
        // Height follows screen width at 11/36; a 1080 px wide screen gives 330 px.
        val params =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (DisplayUtils.getWidth(mContext) * (11 / 36f)).toInt()
            )
        // 20 dp margins on top, start and end, with none below.
        params.topMargin = DisplayUtils.dp2px(context, 20f)
        params.marginStart = DisplayUtils.dp2px(context, 20f)
        params.marginEnd = DisplayUtils.dp2px(context, 20f)
        image.layoutParams = params

        // The load is tied to this fragment's lifecycle and cropped with 20 dp rounded corners.
        Glide.with(this)
            .load(homeEntry.picUrl)
            .transform(
                RoundedCornersCenterCropTransformation(
                    DisplayUtils.dp2px(
                        context,
                        20f
                    ), 0
                )
            )
            .into(image)

        // Tapping opens the entry's link through the same routing the banner uses.
        image.onClick {
            CommonUtils.bannerGoTO(homeEntry.link, context)
        }
        view5.addView(image, index)
    }

    /**
     * Ends the loading state; an empty bannersList or cardsList leaves that list's previous data
     * in place.
     */
    override fun showCourse(data: HomeElement) {
        showLoadSuccess()
        if (data.bannersList.isNotEmpty()) {
            boutique.clear()
            boutique.addAll(data.bannersList)
            // The event fires at most once per call if any featured name contains the substring; a
            // null name counts as empty.
            if (data.bannersList.any {
                    (it.name ?: "").contains("体验课")
                }) {
                CommonUtils.buryCommonEvent(mContext, "Homepage_Class_Exp_View")
            }
            if (data.bannersList.any {
                    (it.name ?: "").contains("系统课")
                }) {
                CommonUtils.buryCommonEvent(mContext, "Homepage_Class_Sys_View")
            }

            courseBoutiqueAdapter.setNewData(boutique)
        }
        if (data.cardsList.isNotEmpty()) {
            courseListAdapter.setNewData(data.cardsList)
        }
    }

    /**
     * Reloads without checking the network first, unlike initData.
     */
    override fun onLoadRetry() {
        super.onLoadRetry()
        showLoading()
        getData()
    }

}
