/*
 * Defines how the home course screen's presenter and view talk. The presenter fetches
 * advertisements, banners, course elements, navigation bags and course lists. Advertisement,
 * banner and course results go to the View's show methods. Course lists and navigation go back
 * through onSuccess lambdas instead.
 */
package com.sylario.tutuenglish.view.course.course

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.course.Advertisement
import com.sylario.tutuenglish.data.course.Bag
import com.sylario.tutuenglish.data.course.Banner
import com.sylario.tutuenglish.data.course.HomeCourseListItem
import com.sylario.tutuenglish.data.course.HomeElement

import java.util.ArrayList

object CourseContract {

    interface Presenter: IBasePresenter<View>{
        /**
         * 获取广告
         */
        fun getAdvertisement(advertisement: String = "home_last")

        /**
         * 获取系统课程和小鹿课程，根据type区分
         */
        fun getCourseList(onSuccess: (list: List<HomeCourseListItem>)->Unit)

        /**
         * 获取首页Banner
         */
        fun getBanner()

        /**
         * 课程列表接口
         */
        fun getCourse()

        /**
         * 导航栏数据
         */
        fun getNavigate(onSuccess: (list: List<Bag>)->Unit)

    }

    /**
     * Has no method for course lists or navigation, because those reach their caller through
     * callbacks.
     */
    interface View: IBaseView{

        /**
         * 展示广告
         */
        fun showAdvertisement(list: ArrayList<Advertisement>)

        /**
         * 展示Banner
         */
        fun showBanner(banner: Banner)

        /**
         * 展示课程列表
         */
        fun showCourse(course: HomeElement)
    }

}
