/*
 * Receives third-party sign-in results from the UMeng social SDK and passes them to LoginActivity.
 * A completed authorization becomes a ThirdLoginReq, which the presenter sends only once the
 * protocol dialog's callback runs. Errors and cancellations end the loading state and show a
 * toast.
 */
package com.sylario.tutuenglish.view.mine.login

import android.util.Log
import com.blankj.utilcode.util.ToastUtils
import com.sylario.tutuenglish.data.mine.ThirdLoginReq
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA

class AuthorizationListener(private val activity: LoginActivity) : UMAuthListener {

    override fun onStart(shareMedia: SHARE_MEDIA) {
        Log.d(activity.TAG, "onStart 授权开始")

    }

    override fun onComplete(shareMedia: SHARE_MEDIA, i: Int, map: Map<String, String>) {
        Log.d(activity.TAG, "onComplete 授权完成")
        val iconUrl = map["iconurl"]
        val name = map["name"]
        // Any gender other than exactly 男, including a missing key, becomes 2.
        val gender = if (map["gender"] == "男") 1 else 2
        val uId = map["uid"]
        // QQ logins are sent as type 2; every other platform is sent as 1.
        val type = if (shareMedia == SHARE_MEDIA.QQ) 2 else 1
        val res = ThirdLoginReq(iconUrl, name, gender, uId, type)
        // The uid must be present, or the non-null assertion throws before the dialog is shown.
        activity.showProtocolDialog(uId!!) {
            activity.mPresenter.loginByThird(res)
        }
    }

    override fun onError(shareMedia: SHARE_MEDIA, i: Int, throwable: Throwable) {
        activity.showLoadSuccess()
        Log.d(activity.TAG, "onError 授权失败")
        ToastUtils.showShort("授权失败")
    }

    override fun onCancel(shareMedia: SHARE_MEDIA, i: Int) {
        activity.showLoadSuccess()
        Log.d(activity.TAG, "onCancel 授权取消")
        ToastUtils.showShort("授权取消")
    }
}
