/*
 * Sends a phone-and-password login through the presenter. The callback re-enables the complete
 * button, ends the loading state and toasts any non-null message.
 */
package com.sylario.tutuenglish.view.mine.login

import android.widget.Button
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.mine.LoginByPwdReq

internal class LoginByPwdAction(private val activity: LoginActivity, private val phone: String, private val pwd: String) : () -> Unit {

    override fun invoke() {
        val res = LoginByPwdReq(phone, pwd)
        activity.mPresenter.login(res) { msg: String? ->
            activity.findViewById<Button>(R.id.btn_complete).isEnabled = true
            activity.showLoadSuccess()
            if (msg != null) activity.toast(msg)
        }
    }

}
