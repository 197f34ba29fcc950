/*
 * Pairs the learning screen's view and presenter: each presenter call takes a book id or placement
 * name and answers through the matching view method.
 */
package com.sylario.tutuenglish.view.learn

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.course.Advertisement
import com.sylario.tutuenglish.data.learn.BookBanner
import com.sylario.tutuenglish.data.learn.LearnUnitPart

object LearnContract {
    interface View : IBaseView {
        fun showBookBanner(banner:BookBanner)
        fun showLearnCourseList(unitPart: LearnUnitPart)
        fun showAdvertisement(advertisement: List<Advertisement>)
    }

    interface Presenter : IBasePresenter<View> {
        fun getBanner(bookId:Int)
        fun getLearnCourseList(bookId: Int)
        /**
         * Callers that omit the name get study_center; overrides inherit this default.
         */
        fun getAdvertisement(advertisement: String="study_center")
    }
}
