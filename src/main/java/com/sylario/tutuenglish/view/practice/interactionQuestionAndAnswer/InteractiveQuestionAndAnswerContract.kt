/*
 * Declares the roles for the interactive question-and-answer practice: the presenter takes a file
 * path to upload, and the view is told when the upload starts, how far it has got, and whether it
 * succeeded or failed.
 */
package com.sylario.tutuenglish.view.practice.interactionQuestionAndAnswer

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

/**
 * 交互问答练习
 */
object InteractiveQuestionAndAnswerContract {
    interface Presenter : IBasePresenter<View> {
        /**
         * 上传文件
         */
        fun upload(file: String)
    }

    interface View : IBaseView {

        /**
         * 开始上传
         */
        fun startUpload()

        /**
         * 正在上传
         * @param percent Double
         */
        fun uploading(percent: Double)

        /**
         * 上传成功
         * @param key String
         */
        fun uploadSuccess(key: String)

        /**
         * 上传失败
         */
        fun uploadFailed()
    }
}
