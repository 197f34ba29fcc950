/*
 * Sends and checks SMS verification codes through the inherited httpRequest and reports each
 * outcome to the attached view. A successful send saves the send time under the mobile number, and
 * getCountDownTime reads that time back for the resend countdown. A successful check saves the
 * session for types 1 and 4 before notifying the view.
 */
package com.sylario.tutuenglish.view.mine.verificationCode

import com.sylario.tutuenglish.TuTuApplication
import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.data.mine.SmsCheckReq
import com.sylario.tutuenglish.data.mine.SmsSendReq
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.SPUtils

class VerificationCodePresenter : BasePresenter<VerificationCodeContract.View>(), VerificationCodeContract.Presenter {

    override fun smsSend(phone: SmsSendReq) {
        httpRequest(service.smsSend(phone), {
            mView?.sendSuccess()
            // remember when the code was sent to this number, for the resend countdown
            TuTuApplication.verificationCodeSp.edit().putLong(phone.mobile, System.currentTimeMillis()).apply()
        })
    }


    override fun smsCheck(req: SmsCheckReq) {
        httpRequest(service.smsCheck(req), {
            CommonUtils.buryCommonEvent(mContext!!, "Login_Code_Success_Count")
            // Type 1 saves token, id and user info, binds the device and reports a login; type 4
            // saves the same data but reports a plain check success; any other type only reports
            // success.
            when (req.type) {
                //登录
                1 -> {
                    SPUtils.saveToken(it!!.token)
                    SPUtils.putString("tutuId", it.tutuNumber.toString())
                    SPUtils.saveUserInfo(it)
                    bindDevice()
                    mView?.smsLoginSuccess()
                }
                4 -> {
                    SPUtils.saveToken(it!!.token)
                    SPUtils.putString("tutuId", it.tutuNumber.toString())
                    SPUtils.saveUserInfo(it)
                    mView?.checkSuccess()
                }
                else -> mView?.checkSuccess()
            }
        })
    }


    private fun bindDevice() {
    }


    override fun getCountDownTime(phone: String, callback: (time: Long) -> Unit) {
        // Passes 0 when no send time was stored for this number.
        callback.invoke(TuTuApplication.verificationCodeSp.getLong(phone, 0L))
    }

}
