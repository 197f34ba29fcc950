/*
 * Declares the main screen's view and presenter contract. The course list, WeChat bind state,
 * version info and ad popups have view methods, while getTips returns its list through a caller
 * callback, and getLeftCourseList and getAdMark take an optional completion callback.
 */
package com.sylario.tutuenglish.view.main

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.course.AdPopups
import com.sylario.tutuenglish.data.learn.StudyCenterCourse
import com.sylario.tutuenglish.data.mine.VersionResp
import com.sylario.tutuenglish.data.mine.VersionUpdateReq

object MainContract {
    interface View : IBaseView {
        fun showLeftCourseList(learnLeftBook: StudyCenterCourse)
        fun onGetBindWeChatState(state: Int)
        fun showUpdateDialog(versionResp: VersionResp)
        fun showAdPopups(adPopups:List<AdPopups>)
    }

    interface Presenter : IBasePresenter<View> {
        /**
         * The callback defaults to null, so callers may omit it.
         */
        fun getLeftCourseList(onSuccess:(()->Unit)?=null)
        fun getWeChatBindState()
        fun checkBindPrimarySchoolBook()
        fun getTips(onSuccess:(List<String>)->Unit)
        fun getUserMark()
        fun getAdMark(id:Int,onSuccess:(()->Unit)?=null)
        fun getAdPopups()
        fun checkVersion(req:VersionUpdateReq)
    }
}
