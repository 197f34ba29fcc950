/*
 * Declares what the vacation activity asks of its presenter and the callbacks it expects back.
 * getSummerSpree feeds showSummerSpree, unlockSummerSpree leads to onSummerSpreeUnlock, and
 * getGift leads to onGetGift. The unlock and gift callbacks receive the same VacationCourse
 * instance that was sent, which the activity then looks up in its adapter.
 */
package com.sylario.tutuenglish.view.course.vacationgift

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.course.VacationCourse
import com.sylario.tutuenglish.data.course.VacationGiftResp

/**
 * Contract
 *
 */
object VacationGiftContract {
    interface View : IBaseView {
        /**
         * 获取暑假活动
         */
        fun showSummerSpree(data: VacationGiftResp)

        /**
         * 解锁
         */
        fun onSummerSpreeUnlock(course: VacationCourse)

        /**
         * 获得了礼物
         */
        fun onGetGift(course: VacationCourse)
    }

    interface Presenter : IBasePresenter<View> {
        /**
         * 获取暑假活动
         */
        fun getSummerSpree()

        /**
         * 解锁具体的课程
         */
        fun unlockSummerSpree(course: VacationCourse)

        /**
         * 领取礼物
         */
        fun getGift(course: VacationCourse)

    }
}
