/*
 * Pairs the set-password presenter, which creates or replaces a password from a PasswordReq, with
 * a view told of creation success or failure and of a successful update.
 */
package com.sylario.tutuenglish.view.mine.setPassword

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.mine.PasswordReq

object SetPasswordContract {
    interface Presenter : IBasePresenter<View> {
        /**
         * 设置密码
         */
        fun setPassword(req: PasswordReq)

        /**
         * 修改密码
         */
        fun updatePassword(req: PasswordReq)
    }

    interface View : IBaseView {
        /**
         * 创建成功
         */
        fun setPasswordSuccess()

        /**
         * 创建失败
         */
        fun setPasswordFail()

        /**
         *
         * 更新密码成功
         */
        fun updateSuccess()
    }
}
