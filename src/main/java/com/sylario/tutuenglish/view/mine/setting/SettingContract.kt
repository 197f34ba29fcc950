/*
 * Declares the contract between the settings screen and its presenter: the presenter runs a
 * version check and an account cancellation, and reports each outcome back through the view's
 * success or failure callbacks.
 */
package com.sylario.tutuenglish.view.mine.setting

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.mine.VersionResp
import com.sylario.tutuenglish.data.mine.VersionUpdateReq

object SettingContract {
    interface View : IBaseView {

        fun showCheckVersionSuccess(versionResp: VersionResp)

        fun showCheckVersionFailure(tips:String?)

        fun accountCancellationSuccess()

        fun accountCancellationFail()
    }

    interface Presenter : IBasePresenter<View> {

        fun checkVersion(req: VersionUpdateReq)

        fun accountCancellation()

    }
}
