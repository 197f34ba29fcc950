/*
 * Declares the empty view and presenter interfaces for the sound statement selection screen.
 */
package com.sylario.tutuenglish.view.practice.soundStatementSelection

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

object SoundStatementSelectionContract {
    interface View : IBaseView
    interface Presenter : IBasePresenter<View>
}
