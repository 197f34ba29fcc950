/*
 * Declares an empty sound-spell view interface and a presenter interface typed to that view.
 */
package com.sylario.tutuenglish.view.practice.soundSpell

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView

object SoundSpellContract {
    interface View : IBaseView

    interface Presenter : IBasePresenter<View>
}
