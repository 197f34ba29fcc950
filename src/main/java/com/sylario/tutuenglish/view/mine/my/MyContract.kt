/*
 * Pairs a screen's view with its presenter: getUserInfo and getGold return nothing, so their
 * results reach the screen only through showUserInfo and showGold.
 */
package com.sylario.tutuenglish.view.mine.my

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.mine.ExchangeCourse
import com.sylario.tutuenglish.data.mine.ExchangeQuestion
import com.sylario.tutuenglish.data.mine.UserInfo

object MyContract {

    interface View: IBaseView {

        fun showUserInfo(userInfo: UserInfo)

        fun showGold(count: Int)
    }

    interface Presenter: IBasePresenter<View> {

        fun getUserInfo()

        fun getGold()

        /**
         * Unlike the loaders, this returns its result directly and may return null, so callers
         * must handle a missing course.
         */
        fun chooseLevel(type: Int, data: ExchangeQuestion): ExchangeCourse?
    }
}
