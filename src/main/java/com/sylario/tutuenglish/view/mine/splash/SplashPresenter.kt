/*
 * Fetches the login image and stores its "picture" value, or an empty string when that key is
 * absent, then runs the callback on both the success and failure paths.
 */
package com.sylario.tutuenglish.view.mine.splash

import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.util.app.SPUtils

class SplashPresenter : BasePresenter<SplashContract.View>(), SplashContract.Presenter {

    fun getLoginPicture(callback: () -> Unit) {
        httpRequest(
            service.getLoginImage(), {
                SPUtils.setLoginImg(it!!["picture"] ?: "")
                callback()
            },
            {
                callback()
            }
        )
    }
}
