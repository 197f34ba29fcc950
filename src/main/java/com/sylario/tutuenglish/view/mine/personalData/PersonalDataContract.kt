/*
 * Declares the presenter and view pair for the personal data screen. The presenter takes a profile
 * update request or an avatar file, and reports back through the view's update success callback,
 * the uploaded avatar string, or an upload error message.
 */
package com.sylario.tutuenglish.view.mine.personalData

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.mine.UpdateUserInfoReq

import java.io.File

object PersonalDataContract {
    interface Presenter : IBasePresenter<View> {
        /**
         * 修改用户信息
         */
        fun updateUserInfo(updateUserInfoReq: UpdateUserInfoReq)

        /**
         * 上传头像
         */
        fun upLoadHeadPortraits(headFile: File)

    }

    interface View : IBaseView {
        /**
         * 用户信息修改成功
         */
        fun showUpdateSuccess()

        /**
         * 上传头像成功
         */
        fun showUpLoadHeadPortraits(data: String)

        /**
         * 上传头像失败
         */

        fun showUpLoadHeadPortraitsError(msg: String)
    }
}
