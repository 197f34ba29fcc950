/*
 * Handles the result of the one-tap verification login page. On success it closes that page and
 * shows loading. It then passes the same token through LoginActivity's presenter twice: once to
 * look up the phone number and, after the protocol dialog, once to log in.
 */
package com.sylario.tutuenglish.view.mine.login

import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.VerifyListener

class JgLoginVerifyListener(private val activity: LoginActivity) : VerifyListener {

    // code 为 6000 时表示成功，content 为登录 token
    override fun onResult(code: Int, content: String, extra: String) {
        // Any other code is ignored, so the auth page stays open and no loading is shown.
        if(code == 6000) {
            JVerificationInterface.dismissLoginAuthActivity()
            activity.showLoading()
            // Order matters: fetch the phone number with the token, ask for protocol consent, then
            // log in with the same token.
            activity.mPresenter.getFastLoginMobile(content) {
                activity.showProtocolDialog(it) {
                    activity.mPresenter.fastLogin(it, content)
                }
            }
        }
    }
}
