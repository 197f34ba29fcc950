/*
 * Pairs a view and a presenter for choosing a spoken phrase from a picture; neither adds members
 * to its base.
 */
package com.sylario.tutuenglish.view.practice.lookPictureChooseSound

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

/**
 * 看图选说法
 */
object LookPictureChooseSoundContract {
    interface Presenter : IBasePresenter<View>

    interface View : IBaseView
}
