/*
 * Sends SMS verification requests through the shared httpRequest helper. On success it notifies
 * the view and records the send time. On failure it forwards the result's message, which may be
 * null, to the view.
 */
package com.sylario.tutuenglish.view.mine.accountCancellation

import com.sylario.tutuenglish.TuTuApplication
import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.data.Result
import com.sylario.tutuenglish.data.mine.SmsSendReq

class AccountCancellationPresenter: BasePresenter<AccountCancellationContract.View>(), AccountCancellationContract.Presenter {

    /**
     * 发送验证码
     */
    fun sendVerificationCode(phone : SmsSendReq) {
        httpRequest(
            service.smsSend(phone),
            {mView?.smsSendSuccess(phone.mobile)
            // The current time in milliseconds is stored in verificationCodeSp, keyed by the
            // mobile number, so a later send to the same number overwrites it.
            TuTuApplication.verificationCodeSp.edit().putLong(phone.mobile, System.currentTimeMillis()).apply() },
            { result: Result<String>? -> mView?.smsSendError(result?.message)}
        )
    }


    fun cancelAccount(mobile: String) {

    }


}
