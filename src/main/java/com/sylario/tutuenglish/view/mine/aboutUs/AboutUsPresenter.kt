/*
 * Presenter that AboutUsActivity calls through aboutUs() from initData.
 */
package com.sylario.tutuenglish.view.mine.aboutUs

import com.sylario.tutuenglish.base.BasePresenter

class AboutUsPresenter : BasePresenter<AboutUsContract.View>(), AboutUsContract.Presenter {

    override fun aboutUs() {
    }
}
