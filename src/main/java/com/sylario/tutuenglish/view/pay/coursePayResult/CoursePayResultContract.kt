/*
 * Declares empty view and presenter contracts for the course payment result screen, linked through
 * IBasePresenter.
 */
package com.sylario.tutuenglish.view.pay.coursePayResult

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

/**
 * 课程支付结果
 */
object CoursePayResultContract {

    interface View : IBaseView {
    }

    interface Presenter : IBasePresenter<View> {
    }
}
