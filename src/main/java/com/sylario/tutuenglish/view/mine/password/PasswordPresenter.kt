/*
 * Decides whether a new verification SMS is needed for a mobile. checkCodeAvailable reads that
 * number's last send time from verificationCodeSp and calls the service only when none is stored
 * or it is older than 60 seconds; otherwise it reports success at once. A successful send notifies
 * the view and then records the current time under the mobile.
 */
package com.sylario.tutuenglish.view.mine.password

import com.sylario.tutuenglish.TuTuApplication
import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.data.mine.SmsSendReq

class PasswordPresenter : BasePresenter<PasswordContract.View>(), PasswordContract.Presenter {

    /**
     * The parameter named phone holds the whole request; only its mobile is used for callbacks and
     * the stored timestamp.
     */
    private fun sendVerificationCode(phone: SmsSendReq) {
        httpRequest(getService().smsSend(phone), {
            mView?.smsSendSuccess(phone.mobile)
            // Only successes are timestamped, so after a failure the next attempt sends again
            // instead of reusing.
            TuTuApplication.verificationCodeSp.edit().putLong(phone.mobile, System.currentTimeMillis()).apply()
        }, {
            mView?.smsSendError(it?.message)
        })
    }

    fun checkCodeAvailable(req: SmsSendReq) {
        // A code sent to this number within the last minute is reused instead of requesting a new one
        val time = TuTuApplication.verificationCodeSp.getLong(req.mobile, 0)
        if (time == 0L) {
            sendVerificationCode(req)
        } else {
            val diff = System.currentTimeMillis() - time
            // Stored 1000 with now 45000 gives 44000, under 60000, so the code is reused; at now
            // 70000 the gap is 69000 and a new code is sent.
            if (diff < 60000) {
                mView?.smsSendSuccess(req.mobile)
            } else {
                sendVerificationCode(req)
            }
        }
    }
}
