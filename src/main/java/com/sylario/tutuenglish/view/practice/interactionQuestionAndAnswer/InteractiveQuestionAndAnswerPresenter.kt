/*
 * Uploads a local file for the interactive question-and-answer practice. It first requests an
 * upload token from the service, then hands the file to the shared upload manager, and reports the
 * start, progress and outcome to the view.
 */
package com.sylario.tutuenglish.view.practice.interactionQuestionAndAnswer

import com.sylario.tutuenglish.TuTuApplication
import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.data.mine.UserInfo
import com.sylario.tutuenglish.util.app.SPUtils
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UploadOptions
import org.json.JSONObject
import java.io.File

/**
 * 交互问答练习
 */
class InteractiveQuestionAndAnswerPresenter :
    BasePresenter<InteractiveQuestionAndAnswerContract.View>(),
    InteractiveQuestionAndAnswerContract.Presenter {
    override fun upload(file: String) {
        mView?.startUpload()
        httpRequest(service.getUploadToken(), {
            val userInfo: UserInfo = SPUtils.getUserInfo()
            // The key joins the user's tutuNumber with the file name. For example, /a/b/rec.mp3
            // for user 123 gives android_123_rec.mp3, and this same key is passed back through
            // uploadSuccess.
            val key = "android_${userInfo.tutuNumber}_" + File(file).name
            TuTuApplication.uploadManager.put(file, key, it!!, { _: String, info: ResponseInfo, _: JSONObject? ->
                if (info.isOK) {
                    mView?.uploadSuccess(key)
                } else {
                    mView?.uploadFailed()
                }
            }
                , UploadOptions(null, null, false
                , { _, percent ->
                    mView?.uploading(percent)
                }, null)
            )

        }, {
            // Reached when the token request fails, so the view hears uploadFailed without any
            // upload being attempted.
            mView?.uploadFailed()
        })

    }
}
