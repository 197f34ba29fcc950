/*
 * Creates course orders for five payment channels and fetches course details for a purchase page
 * and package. Each method sends one service request through httpRequest and hands the result to
 * the matching view callback only while mView is non-null. The Oppo, Vivo and HuaWei methods and
 * both detail lookups exist only on this class, not on the contract.
 */
package com.sylario.tutuenglish.view.pay.courseOrder

import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.data.pay.OrderCreateReq

class CourseOrderPresenter : BasePresenter<CourseOrderContract.View>(), CourseOrderContract.Presenter {

    override fun createZhiFuBaoCourseOrder(req: OrderCreateReq) {
        // The callback uses it!!, so a null result throws instead of reaching the view.
        httpRequest(service.zhiFuBaoOrderCreate(req), { mView?.payZhiFuBaoOrder(it!!) })
    }

    override fun createWxCourseOrder(req: OrderCreateReq) {
        httpRequest(service.wxOrderCreate(req), { mView?.payWxOrder(it!!) })
    }

    fun createOppoCourseOrder(req: OrderCreateReq) {
        httpRequest(service.oppoOrderCreate(req), { mView?.payOppoOrder(it!!) })
    }

    fun createVivoCourseOrder(req: OrderCreateReq) {
        httpRequest(service.vivoOrderCreate(req), { mView?.payVivoOrder(it!!) })
    }

    fun createHuaWeiCourseOrder(req: OrderCreateReq) {
        httpRequest(service.huaWeiOrderCreate(req), { mView?.payHuaWeiOrder(it!!) })
    }

    /**
     * Both ids are converted to strings before the request; the result goes to showCourseDetail.
     */
    fun getCourseDetail(buyPageId: Int, pkgId: Int) {
        httpRequest(service.buyCourseConfirm(buyPageId.toString(), pkgId.toString()), { mView?.showCourseDetail(it!!) })
    }

    /**
     * Uses a different service call but feeds the same showCourseDetail callback, so the view
     * cannot tell which lookup produced the details.
     */
    fun getSysContinueCourseDetail(buyPageId: Int, pkgId: Int) {
        httpRequest(service.buySysContinueCourseConfirm(buyPageId.toString(), pkgId.toString()),
                { mView?.showCourseDetail(it!!) })
    }
}
