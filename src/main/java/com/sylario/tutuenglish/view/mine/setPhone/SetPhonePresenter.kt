/*
 * Rate-limits SMS codes per mobile, using last send times kept in shared preferences.
 */
package com.sylario.tutuenglish.view.mine.setPhone

import com.sylario.tutuenglish.TuTuApplication
import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.data.mine.SmsSendReq

class SetPhonePresenter : BasePresenter<SetPhoneContract.View>(), SetPhoneContract.Presenter {

    override fun smsSend(req: SmsSendReq) {
        // The time is recorded only on success, so a failed send starts no cooldown.
        httpRequest(service.smsSend(req), onSuccess = {
            mView?.showSmsSendSuccess(req.mobile)
            TuTuApplication.verificationCodeSp.edit().putLong(req.mobile, System.currentTimeMillis()).apply()
        })
    }

    override fun checkCodeAvailable(req: SmsSendReq) {
        val verificationCodeSendTime = TuTuApplication.verificationCodeSp.getLong(req.mobile, 0L)
        // 0 means no recorded send; a retry 45000 ms after a send is under 60000, so no new SMS
        // goes out.
        if (verificationCodeSendTime == 0L) {
            smsSend(req)
        } else if (System.currentTimeMillis() - verificationCodeSendTime < 60 * 1000) {
            // A code was sent less than a minute ago; go straight to code entry
            mView?.showSmsSendSuccess(req.mobile)
        } else {
            smsSend(req)
        }
    }
}
