/*
 * Implements the course contract by wrapping each service call in httpRequest. Each result goes
 * either to the attached view or to the caller's onSuccess. getCourseList also stores the system
 * course state from the first type-2 item before calling back.
 */
package com.sylario.tutuenglish.view.course.course

import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.data.course.Advertisement
import com.sylario.tutuenglish.data.course.Bag
import com.sylario.tutuenglish.data.course.HomeCourseListItem
import com.sylario.tutuenglish.util.app.SPUtils

import java.util.ArrayList

class CoursePresenter : BasePresenter<CourseContract.View>(), CourseContract.Presenter {

    override fun getAdvertisement(advertisement: String) {
        httpRequest(getService().getAdvertisement(advertisement)) {
            // mView is null-checked, so with no attached view the advertisement list is dropped.
            mView?.showAdvertisement(it as ArrayList<Advertisement>)
        }
    }


    override fun getCourseList(onSuccess: (list: List<HomeCourseListItem>) -> Unit) {
        httpRequest(getService().homeCourseList()){
            // type 2 marks the system course entry
            val item = it!!.firstOrNull { item -> item.type == 2 }
            // When present, the state is saved before onSuccess, so the listener already sees the
            // updated system course state.
            item?.let { sys -> SPUtils.setSystemCourseState(sys.sysCourseUser!!) }
            onSuccess(it)
        }
    }

    override fun getBanner() {
        httpRequest(getService().getBanner()){
            // it!! throws if the banner result is null; getCourse and getNavigate dereference
            // their results the same way.
            mView?.showBanner(it!!)
        }
    }

    override fun getCourse() {
        httpRequest(getService().getHomeElement()){
            mView?.showCourse(it!!)
        }
    }

    override fun getNavigate(onSuccess: (list: List<Bag>) -> Unit) {
        httpRequest(getService().getNavigate()){
            onSuccess(it!!)
        }
    }

}
