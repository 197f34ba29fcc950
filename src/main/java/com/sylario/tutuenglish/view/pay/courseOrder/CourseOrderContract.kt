/*
 * Declares the callbacks between the course purchase screen and its presenter: the view shows
 * course details and receives order info for each payment channel. The presenter interface
 * declares order creation for only two channels.
 */
package com.sylario.tutuenglish.view.pay.courseOrder

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.course.CourseDetail
import com.sylario.tutuenglish.data.pay.HuaWeiOrderInfo
import com.sylario.tutuenglish.data.pay.OppoOrderInfo
import com.sylario.tutuenglish.data.pay.OrderCreateReq
import com.sylario.tutuenglish.data.pay.VivoOrderInfo
import com.sylario.tutuenglish.data.pay.WXOrderInfo
import com.sylario.tutuenglish.data.pay.ZhiFuBaoOrderInfo

object CourseOrderContract {

    /**
     * One callback per payment channel, each taking the order info returned for that channel, plus
     * one for course details.
     */
    interface View : IBaseView {
        fun showCourseDetail(data: CourseDetail)
        fun payOppoOrder(data: OppoOrderInfo)
        fun payVivoOrder(data: VivoOrderInfo)
        fun payHuaWeiOrder(data: HuaWeiOrderInfo)
        fun payWxOrder(wxOrderInfo: WXOrderInfo)
        fun payZhiFuBaoOrder(fuBaoOrderInfo: ZhiFuBaoOrderInfo)
    }

    interface Presenter : IBasePresenter<View> {
        fun createZhiFuBaoCourseOrder(req: OrderCreateReq)
        fun createWxCourseOrder(req: OrderCreateReq)
    }
}
