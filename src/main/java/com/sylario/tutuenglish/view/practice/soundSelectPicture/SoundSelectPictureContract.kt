/*
 * Declares this screen's view and presenter contracts, neither adding anything beyond the shared
 * base interfaces.
 */
package com.sylario.tutuenglish.view.practice.soundSelectPicture

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

object SoundSelectPictureContract {
    interface View : IBaseView
    interface Presenter : IBasePresenter<View>
}
