/*
 * Sends login and SMS requests through httpRequest and reports results to mView, skipping the view
 * call when mView is null. Password, third-party and fast logins share one success path: they save
 * the token, tutuId and user info in SPUtils, then notify the view. SMS send times are stored per
 * mobile number in verificationCodeSp, and checkCodeAvailable reads them.
 */
package com.sylario.tutuenglish.view.mine.login

import com.sylario.tutuenglish.TuTuApplication
import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.data.mine.LoginByPwdReq
import com.sylario.tutuenglish.data.mine.SmsSendReq
import com.sylario.tutuenglish.data.mine.ThirdLoginReq
import com.sylario.tutuenglish.util.app.SPUtils

class LoginPresenter : BasePresenter<LoginContract.View>(), LoginContract.Presenter {

    override fun login(loginByPwdReq: LoginByPwdReq, onError: (message: String?) -> Unit) {
        httpRequest(
            service.login(loginByPwdReq)
        , {
            // A null result body throws here, so nothing is saved.
            SPUtils.saveToken(it!!.token)
            // tutuNumber is an Integer, so a missing value throws here.
            SPUtils.putString("tutuId", it.tutuNumber.toInt().toString())
            SPUtils.saveUserInfo(it)
            bindDevice()
            mView?.showLoginByPwdSuccess()
        }, error = {
            onError.invoke(it?.message)
        })
    }

    override fun sendVerificationCode(phone: SmsSendReq) {
        httpRequest(
            service.smsSend(phone)
        , {
            mView?.smsSendSuccess(phone.mobile)
            // The time is recorded only after a successful send, so after a failure the next check
            // sends again.
            TuTuApplication.verificationCodeSp.edit().putLong(phone.mobile, System.currentTimeMillis()).apply()
        }, error = {
            mView?.smsSendError(it?.message)
        })
    }

    override fun loginByThird(req: ThirdLoginReq) {
        httpRequest(
            service.thirdLogin(req)
        , {
            SPUtils.saveToken(it!!.token)
            SPUtils.putString("tutuId", it.tutuNumber.toInt().toString())
            SPUtils.saveUserInfo(it)
            bindDevice()
            mView?.showLoginByThirdSuccess(req.thirdType)
        })
    }

    override fun checkCodeAvailable(req: SmsSendReq) {
        val time = TuTuApplication.verificationCodeSp.getLong(req.mobile, 0)
        // A missing key reads as 0. For example, with a send at t, a check at t+45000 ms reports
        // success because 45000 < 60000, while a check at t+61000 ms sends a new code.
        if(time == 0L) sendVerificationCode(req)
        else {
            //如果距离记录的发送时间仅60s，那么直接成功
            if(System.currentTimeMillis() - time < 60 * 1000) mView?.smsSendSuccess(req.mobile)
            else sendVerificationCode(req)
        }
    }

    private fun bindDevice() {
    }

    /**
     * The phone number returned here can go to fastLogin along with the same token.
     */
    fun getFastLoginMobile(token: String, onSuccess: (phone: String) -> Unit) {
        httpRequest(
            service.getFastLoginMobile(mapOf(
                "loginToken" to token
            )), {
                onSuccess.invoke(it!!)
            }
        )
    }

    fun fastLogin(phone: String, token: String) {
        httpRequest(
            service.fastLogin(mapOf(
                "mobile" to phone,
                "loginToken" to token
            ))
        , {
            SPUtils.saveToken(it!!.token)
            SPUtils.putString("tutuId", it.tutuNumber.toInt().toString())
            SPUtils.saveUserInfo(it)
            bindDevice()
            mView?.showFastLoginSuccess(it)
        })
    }

}
