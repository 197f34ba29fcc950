/*
 * Declares the login and registration contract, in which the Presenter starts password, SMS code,
 * third-party and fast logins and the View receives their results.
 */
package com.sylario.tutuenglish.view.mine.login

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.mine.LoginByPwdReq
import com.sylario.tutuenglish.data.mine.SmsSendReq
import com.sylario.tutuenglish.data.mine.ThirdLoginReq
import com.sylario.tutuenglish.data.mine.UserInfo

/**登录/注册
 *
 */
object LoginContract {
    interface View: IBaseView {
        fun showLoginByPwdSuccess()

        fun smsSendSuccess(phone: String)

        /**第三方账号登录
         */
        fun showLoginByThirdSuccess(thirdType: Int)

        fun smsSendError(message: String?)

        fun showFastLoginSuccess(userInfo: UserInfo)
    }

    interface Presenter: IBasePresenter<View> {
        /**
         * Errors from this call go to the onError lambda passed with it, not to a View method.
         */
        fun login(loginByPwdReq: LoginByPwdReq, onError: (message: String?) -> Unit)

        fun sendVerificationCode(phone: SmsSendReq)

        /**第三方账号登录
         *
         */
        fun loginByThird(req: ThirdLoginReq)

        /**
         * This can report success without sending a request.
         */
        fun checkCodeAvailable(req: SmsSendReq)
        
    }
}
