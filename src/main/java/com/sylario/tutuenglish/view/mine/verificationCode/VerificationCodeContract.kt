/*
 * Links the verification code screen with its presenter. The view receives success callbacks for
 * SMS login, code sending and code checking. The presenter sends and checks codes and returns the
 * millisecond timestamp from which the resend countdown is measured.
 */
package com.sylario.tutuenglish.view.mine.verificationCode

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.mine.SmsCheckReq
import com.sylario.tutuenglish.data.mine.SmsSendReq

object VerificationCodeContract {
    interface View : IBaseView {

        fun smsLoginSuccess()

        fun sendSuccess()

        fun checkSuccess()
    }

    interface Presenter : IBasePresenter<View> {

        fun smsCheck(req: SmsCheckReq)

        fun smsSend(phone: SmsSendReq)

        fun getCountDownTime(phone: String, callback: (time: Long) -> Unit)
    }
}
